/*
 * Binds the half-screen layout, whose slot 1 is an included layout with its own binding rather
 * than a plain view. The public constructor passes sIncludes and VIEW_IDS to mapBindings, which
 * creates that nested binding and places views in slots 2 to 4. The private constructor hands the
 * slots to HalfScreenBaseBinding and requests a first rebind. Invalidating, executing and checking
 * pending state each forward to platformContent, so the outer binding counts as clean only when
 * the nested one is too.
 */
package account.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.dreamavatar.R;

public class HalfScreenBinding2 extends HalfScreenBaseBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray VIEW_IDS;

    static {
        // Sized 5, matching the binding count passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // Under parent slot 0 the included layout named account_platform_expandable_fragment is
        // bound into slot 1 with the given layout resource.
        sIncludes.setIncludes(0, new String[]{"account_platform_expandable_fragment"}, new int[]{1}, new int[]{R.layout.account_platform_expandable_fragment});

        VIEW_IDS = new SparseIntArray();
        // Plain views start at slot 2 because slot 1 is taken by the include.
        VIEW_IDS.put(R.id.title_view, 2);
        VIEW_IDS.put(R.id.recycler_view, 3);
        VIEW_IDS.put(R.id.fragment_agree_rule_content, 4);
    }
    // non-zero while a rebind is pending
    public long mDirtyFlags = -1L;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public HalfScreenBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root, the included binding and three views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, VIEW_IDS));
    }

    private HalfScreenBinding2(DataBindingComponent bindingComponent, View root,
                               Object[] bindings) {
        // A local field count of 1 is passed here, whereas bindings with no include pass 0; slot 1
        // is cast to BaseTextLayoutBinding, and slot 4, fragment_agree_rule_content, becomes
        // platformContentWrapper.
        super(bindingComponent, root, 1
                , (BaseTextLayoutBinding) bindings[1]
                , (android.widget.FrameLayout) bindings[4]
                , (androidx.recyclerview.widget.RecyclerView) bindings[3]
                , (com.renvozo.library.account.widget.AccountHalfScreenTitleView) bindings[2]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
        // After the own flag is cleared, the nested binding is executed too, so its views update
        // in the same pass.
        executeBindingsOn(platformContent);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Uses 0x2 instead of 0x1; any non-zero value marks the binding dirty.
            mDirtyFlags = 0x2L;
        }
        // The nested binding is invalidated as well, so one call refreshes both.
        platformContent.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reaches here only when the own flag is 0; the nested binding can still keep this binding
        // pending.
        if (platformContent.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id and keeps nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
