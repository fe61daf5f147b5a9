/*
 * Binds a title-bar layout that has several top-level views, so it takes an array of roots instead
 * of one root. mapBindings fills five slots: ids place three views at slots 2 to 4, and the
 * container and title text at slots 0 and 1 are found by their tags. The constructor clears the
 * tags on the two tag-found views, stores this binding on every root and requests a first rebind;
 * executing only clears the dirty flag.
 */
package account.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.renvozo.dreamavatar.R;

public class IconTitleBarBinding extends IconTitleBarBaseBinding {

    @Nullable
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        // No entries for slots 0 and 1; those views are found by tag instead of id.
        VIEW_IDS.put(R.id.iv_left, 2);
        VIEW_IDS.put(R.id.tv_title, 3);
        VIEW_IDS.put(R.id.iv_right, 4);
    }
    // non-zero while a rebind is pending
    public long mDirtyFlags = -1L;

    public IconTitleBarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // Five slots: two tag-found views and three id-mapped ones.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 5, null, VIEW_IDS));
    }

    private IconTitleBarBinding(DataBindingComponent bindingComponent, View[] root,
                                Object[] bindings) {
        // root[0] serves as the binding's root view; slot 2, iv_left, becomes leftButton, and slot
        // 1, with no id entry, becomes titleText.
        super(bindingComponent, root[0], 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.ImageButton) bindings[2]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.TextView) bindings[1]
                , (com.renvozo.library.account.widget.AccountCustomTitleTextView) bindings[3]
        );
        // Only the two tag-found views are untagged; the id-mapped ones keep their tags.
        this.container.setTag(null);
        this.titleText.setTag(null);
        // The array overload tags each root with this binding.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Marks the binding dirty; any non-zero value keeps hasPendingBindings true until
            // executeBindings resets it to 0.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Accepts every id without storing a value.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
