/*
 * Binds a title layout that has several top-level views instead of one root, with no id map and no
 * variables. Its dirty handling is a single bit that invalidateAll sets and executeBindings
 * clears.
 */
package account.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.widget.AccountCustomTitleTextView;

public class TitleItemBinding extends TitleBinding  {

    public TitleItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View[] roots) {
        // mapBindings walks all the roots and fills two slots from binding tags: slot 0 is the
        // back button and slot 1 the title.
        this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 2, null, null));
    }

    private TitleItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {

        // roots[0] serves as the binding's root view.
        super(bindingComponent, roots[0], 0
                , (AccountCustomTitleTextView) bindings[1]
                , (ImageView) bindings[0]
        );
        this.tvTitle.setTag(null);
        this.ivBack.setTag(null);
        // Tags every root with this binding, so it can be looked up from any of them.
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void executeBindings() {

        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {

        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {

        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {

        return true;
    }


    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
