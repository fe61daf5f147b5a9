/*
 * Binds the login layout with a LinearLayout root, taking seven child views from mapBindings and
 * passing them to LoginBinding. No variables are declared, so binding only toggles one dirty bit:
 * invalidateAll sets it and requests a rebind, and executeBindings clears it.
 */
package account.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountCustomPressedTextView;
import com.renvozo.library.account.widget.AccountHalfScreenTitleView;
import com.renvozo.library.account.widget.AccountNoticeContentTextView;

public class LoginFragmentBinding extends LoginBinding  {

    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each id maps to a slot in the 8-entry array, and the slot decides which constructor
        // argument receives the view. For example, btn_login_sso goes to slot 5 and becomes
        // btnLoginSso.
        sViewsWithIds.put(R.id.accountsdk_topbar, 1);
        sViewsWithIds.put(R.id.iv_login_pic, 2);
        sViewsWithIds.put(R.id.tv_login_name, 3);
        sViewsWithIds.put(R.id.tv_sso_title, 4);
        sViewsWithIds.put(R.id.btn_login_sso, 5);
        sViewsWithIds.put(R.id.tv_login_switch, 6);
        sViewsWithIds.put(R.id.fragment_agree_rule_content, 7);
    }
    // views
    public final LinearLayout mboundView0;

    public LoginFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 8 is the slot count: the root at slot 0 plus the seven ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private LoginFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // Slots are not passed in numeric order because LoginBinding takes titleView first, then
        // the button, content frame, picture, name, switch and SSO title.
        super(bindingComponent, root, 0
                , (AccountHalfScreenTitleView) bindings[1]
                , (AccountCustomButton) bindings[5]
                , (FrameLayout) bindings[7]
                , (ImageView) bindings[2]
                , (AccountNoticeContentTextView) bindings[3]
                , (AccountCustomPressedTextView) bindings[6]
                , (TextView) bindings[4]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Runs after the field initializers, so the all-ones dirty value becomes 0x1 before the
        // first rebind.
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

        // Every id reports success, and nothing is stored.
        return true;
    }


    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
