/*
 * Concrete binding for a register-by-email form layout whose views are typed by FormBaseBinding.
 * The constructor maps a 9-slot view array through the id table, passes eight child views to the
 * parent in its parameter order, tags the root with this binding and marks it dirty. There are no
 * variables or observed fields, so a rebind pass only clears the dirty flag.
 */
package account.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountCustomPressedTextView;
import com.renvozo.library.account.widget.AccountSdkClearEditText;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

public class RegisterEmailBindingImpl extends FormBaseBinding {

    public static final SparseIntArray sViewsWithIds;
    public final ConstraintLayout rootLayout;
    public long mDirtyFlags = -1L;

    static {
        // Slot 0 is the root, and the ids take slots 1 through 8 of the 9 handed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.accountsdk_login_top_bar, 1);
        sViewsWithIds.put(R.id.et_register_email, 2);
        sViewsWithIds.put(R.id.cly_password, 3);
        sViewsWithIds.put(R.id.iv_register_email_password, 4);
        sViewsWithIds.put(R.id.et_register_email_password, 5);
        sViewsWithIds.put(R.id.btn_register_email, 6);
        sViewsWithIds.put(R.id.btn_login, 7);
        sViewsWithIds.put(R.id.fragment_agree_rule_content, 8);
    }

    public RegisterEmailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 9, null, sViewsWithIds));
    }
    private RegisterEmailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Each slot's cast must match the parent's parameter types. For example, slot 4, from
        // iv_register_email_password, is passed as a CheckBox, and slot 8 as the FrameLayout.
        super(bindingComponent, view, 0
            , (AccountSdkNewTopBar) bindings[1]
            , (AccountCustomPressedTextView) bindings[7]
            , (AccountCustomButton) bindings[6]
            , (ConstraintLayout) bindings[3]
            , (AccountSdkClearEditText) bindings[2]
            , (AccountSdkClearEditText) bindings[5]
            , (FrameLayout) bindings[8]
            , (CheckBox) bindings[4]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        view.setTag(R.id.dataBinding, this);
        // Sets the flag to 1 and requests a rebind, so hasPendingBindings stays true until the
        // first executeBindings.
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
            mDirtyFlags = 1L;
        }
        requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports any variable id as accepted without storing the value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
