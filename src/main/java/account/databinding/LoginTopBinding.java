/*
 * Binds the login top layout with a ConstraintLayout root, pulling five child views out of a
 * six-slot array and giving them to SloganBinding. With no variables, executeBindings only clears
 * the single dirty bit that invalidateAll sets.
 */
package account.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.AccountSloganView;

public class LoginTopBinding extends SloganBinding  {

    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_slogan_bg, 1);
        sViewsWithIds.put(R.id.accountsdk_login_top_bar, 2);
        sViewsWithIds.put(R.id.account_slogan_view, 3);
        sViewsWithIds.put(R.id.space, 4);
        // fragment_content sits in slot 5 and is passed as SloganBinding's loginTop argument, so
        // that view must be a ConstraintLayout or the cast below fails.
        sViewsWithIds.put(R.id.fragment_content, 5);
    }
    // views
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public LoginTopBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private LoginTopBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // Slot 3 becomes the slogan view, slot 2 the top bar, slot 1 the background image and slot
        // 4 the Space. SloganBinding keeps only its first, second and fourth arguments.
        super(bindingComponent, root, 0
                , (AccountSloganView) bindings[3]
                , (AccountSdkNewTopBar) bindings[2]
                , (ConstraintLayout) bindings[5]
                , (ImageView) bindings[1]
                , (Space) bindings[4]
        );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Called after field initialization, so the starting dirty value is replaced by 0x1 and a
        // rebind is queued.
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

        // Ignores the variable and still returns true.
        return true;
    }


    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
