/*
 * Binds the phone login screen and fills the thirteen view slots of PhoneLoginBaseBinding. The
 * public constructor has mapBindings place each view at the slot given in VIEW_IDS, with slot 0
 * for the root. The private constructor casts the slots in the base class's parameter order, tags
 * the root and requests a first rebind. Because no variables or observed fields are handled, a
 * rebind only clears mDirtyFlags, and hasPendingBindings is true exactly while that flag is
 * non-zero.
 */
package account.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.renvozo.dreamavatar.R;

public class PhoneLoginBinding extends PhoneLoginBaseBinding {

    @Nullable
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        // Slots 1 to 13 must match the indices read in the private constructor; reordering an
        // entry here moves a view into a different field.
        VIEW_IDS.put(R.id.iv_slogan_bg, 1);
        VIEW_IDS.put(R.id.accountsdk_login_top_bar, 2);
        VIEW_IDS.put(R.id.account_slogan_view, 3);
        VIEW_IDS.put(R.id.cly_content, 4);
        VIEW_IDS.put(R.id.fly_phone_number, 5);
        VIEW_IDS.put(R.id.tv_login_phone_areacode, 6);
        VIEW_IDS.put(R.id.et_login_phone_num, 7);
        VIEW_IDS.put(R.id.cly_password, 8);
        VIEW_IDS.put(R.id.iv_login_Phone_password, 9);
        VIEW_IDS.put(R.id.et_login_phone_password, 10);
        VIEW_IDS.put(R.id.btn_login, 11);
        VIEW_IDS.put(R.id.fly_platform_login, 12);
        VIEW_IDS.put(R.id.fragment_agree_rule_content, 13);
    }
    // non-zero while a rebind is pending
    public long mDirtyFlags = -1L;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public PhoneLoginBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Fourteen slots: the root plus the thirteen ids, with no included layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, null, VIEW_IDS));
    }

    private PhoneLoginBinding(DataBindingComponent bindingComponent, View root,
                              Object[] bindings) {
        // Slots are read out of order to match the base parameters: slot 7, et_login_phone_num,
        // becomes phoneInput, slot 6, tv_login_phone_areacode, becomes areaCodeText, and slot 11,
        // btn_login, becomes loginButton.
        super(bindingComponent, root, 0
                , (com.renvozo.library.account.widget.AccountSloganView) bindings[3]
                , (com.renvozo.library.account.widget.AccountSdkNewTopBar) bindings[2]
                , (com.renvozo.library.account.widget.AccountCustomButton) bindings[11]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
                , (com.renvozo.library.account.widget.AccountSdkClearEditText) bindings[7]
                , (com.renvozo.library.account.widget.AccountSdkClearEditText) bindings[10]
                , (android.widget.FrameLayout) bindings[5]
                , (android.widget.FrameLayout) bindings[12]
                , (android.widget.FrameLayout) bindings[13]
                , (android.widget.CheckBox) bindings[9]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[6]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root was located at slot 0 during mapping; its plain tag is then cleared.
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so it can be looked up from there.
        setRootTag(root);
        // Runs last, after every field is assigned, so the scheduled rebind sees a complete
        // binding.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Only the flag is reset, since there are no values to push into views.
            mDirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Value 1 marks the binding dirty; the rebind request then schedules executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Starts true because the field begins at -1; it turns false only after
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id and does not store the value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so this never asks for a rebind.
        return false;
    }
}
