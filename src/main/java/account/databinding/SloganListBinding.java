/*
 * Binds the slogan list layout, where slot 1 holds the binding of an included layout and slots 2
 * to 6 hold plain views. The public constructor gives mapBindings both the include table and
 * VIEW_IDS. The private constructor passes the slots to SloganListBaseBinding, tags the root and
 * requests a first rebind. Invalidating, executing and checking pending state all cascade to
 * platformContent, so the outer binding counts as clean only when the nested one is too.
 */
package account.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.dreamavatar.R;

public class SloganListBinding extends SloganListBaseBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray VIEW_IDS;

    static {
        // Sized 7, the same count passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        // The include sits under the root slot 0 and is bound into slot 1 from the
        // account_platform_expandable_fragment layout.
        sIncludes.setIncludes(0, new String[]{"account_platform_expandable_fragment"}, new int[]{1}, new int[]{R.layout.account_platform_expandable_fragment});

        VIEW_IDS = new SparseIntArray();
        // Plain view ids start at 2 because slot 1 holds the include.
        VIEW_IDS.put(R.id.iv_slogan_bg, 2);
        VIEW_IDS.put(R.id.accountsdk_login_top_bar, 3);
        VIEW_IDS.put(R.id.account_slogan_view, 4);
        VIEW_IDS.put(R.id.recycler_view, 5);
        VIEW_IDS.put(R.id.fragment_agree_rule_content, 6);
    }
    // non-zero while a rebind is pending
    public long mDirtyFlags = -1L;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public SloganListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root, the included binding and five views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, VIEW_IDS));
    }

    private SloganListBinding(DataBindingComponent bindingComponent, View root,
                              Object[] bindings) {
        // A local field count of 1 is passed, as in the other layout with an include; slot 2,
        // iv_slogan_bg, becomes backgroundImage, and slot 6, fragment_agree_rule_content, is
        // passed as platformContentWrapper.
        super(bindingComponent, root, 1
                , (com.renvozo.library.account.widget.AccountSloganView) bindings[4]
                , (com.renvozo.library.account.widget.AccountSdkNewTopBar) bindings[3]
                , (BaseTextLayoutBinding) bindings[1]
                , (android.widget.FrameLayout) bindings[6]
                , (android.widget.ImageView) bindings[2]
                , (androidx.recyclerview.widget.RecyclerView) bindings[5]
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
        // Executes the nested binding in the same pass after the own flag is cleared.
        executeBindingsOn(platformContent);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value marks this binding dirty; 0x2 is used here.
            mDirtyFlags = 0x2L;
        }
        // Invalidates the nested binding first, so both are pending when the rebind runs.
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
        // With the own flag at 0, pending state still comes from the nested binding.
        if (platformContent.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Keeps nothing and returns true for every id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
