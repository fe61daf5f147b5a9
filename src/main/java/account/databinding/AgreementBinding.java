/*
 * Binds a layout whose root is a ScrollView and exposes the title view through HalfScreenBinding.
 * It has no binding variables, so its dirty flag only records that a rebind was requested:
 * invalidateAll sets it, executeBindings clears it, and hasPendingBindings reports it.
 */
package account.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.widget.AccountHalfScreenTitleView;

public class AgreementBinding extends HalfScreenBinding  {

    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Maps view ids to slots in the array that mapBindings returns. Slot 0 is the root, and
        // the total of 3 slots must cover the highest index used here.
        sViewsWithIds.put(R.id.title_view, 1);
        sViewsWithIds.put(R.id.fragment_content, 2);
    }
    // views
    public final ScrollView mboundView0;

    public AgreementBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private AgreementBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {

        super(bindingComponent, root, 0
                , (FrameLayout) bindings[2]
                , (AccountHalfScreenTitleView) bindings[1]
        );
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Field initializers run after super and before this body, so this call replaces the
        // all-ones initial flags with 0x1 and requests a first rebind.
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

        // Accepts and ignores every variable id, and still reports it as set.
        return true;
    }


    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
