/*
 * Binds a top-bar layout made of several top-level views, taking an array of roots. No id table is
 * given, so mapBindings finds all five views by their tags. The constructor then clears each tag,
 * stores this binding on every root and requests a first rebind. A rebind only clears the dirty
 * flag because no variables are handled.
 */
package account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class TopBarBinding extends TopBarBaseBinding {

    // non-zero while a rebind is pending
    public long mDirtyFlags = -1L;

    public TopBarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // Both tables are null: no includes, and every slot comes from a view tag.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 5, null, null));
    }

    private TopBarBinding(DataBindingComponent bindingComponent, View[] root,
                          Object[] bindings) {
        // Slot 0 is the spacer, slots 1 and 2 the left and right buttons, slot 3 the title view
        // and slot 4 the label; root[0] is the binding's root.
        super(bindingComponent, root[0], 0
                , (android.widget.ImageButton) bindings[1]
                , (android.widget.ImageButton) bindings[2]
                , (android.widget.Space) bindings[0]
                , (android.widget.TextView) bindings[4]
                , (com.renvozo.library.account.widget.AccountCustomTitleTextView) bindings[3]
        );
        // Each view was found by its tag, so all five tags are cleared after mapping.
        this.leftButton.setTag(null);
        this.rightButton.setTag(null);
        this.spacer.setTag(null);
        this.label.setTag(null);
        this.titleView.setTag(null);
        // Tags every root in the array with this binding.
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
            // Marks the binding dirty; the flag stays 1 until executeBindings sets it to 0.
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
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
