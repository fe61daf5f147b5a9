/*
 * Binds the email login screen and fills the twelve view slots of LoginBaseBinding from one mapped
 * array. The public constructor lets mapBindings walk the layout and place each view at the slot
 * given in VIEW_IDS. The private constructor then casts every slot to the type the base expects,
 * tags the root and requests a first rebind. With no variables or observed fields, executeBindings
 * only clears the dirty flag, and hasPendingBindings reports whether that has happened since the
 * last invalidateAll.
 */
package account.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.renvozo.dreamavatar.R;

public class EmailLoginBinding extends LoginBaseBinding {

    @Nullable
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        // Slot numbers run 1 to 12 and must match the indices read in the private constructor;
        // slot 0 holds the root layout.
        VIEW_IDS.put(R.id.iv_slogan_bg, 1);
        VIEW_IDS.put(R.id.accountsdk_login_top_bar, 2);
        VIEW_IDS.put(R.id.account_slogan_view, 3);
        VIEW_IDS.put(R.id.fly_email, 4);
        VIEW_IDS.put(R.id.et_login_email, 5);
        VIEW_IDS.put(R.id.cly_password, 6);
        VIEW_IDS.put(R.id.iv_login_email_password, 7);
        VIEW_IDS.put(R.id.et_login_email_password, 8);
        VIEW_IDS.put(R.id.btn_login_email, 9);
        VIEW_IDS.put(R.id.btn_register, 10);
        VIEW_IDS.put(R.id.fly_platform_login, 11);
        VIEW_IDS.put(R.id.fragment_agree_rule_content, 12);
    }
    // non-zero while a rebind is pending
    public long mDirtyFlags = -1L;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public EmailLoginBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 13 is the root plus the twelve ids; changing VIEW_IDS without changing this
        // leaves the array too short.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, VIEW_IDS));
    }

    private EmailLoginBinding(DataBindingComponent bindingComponent, View root,
                              Object[] bindings) {
        // Argument order follows the base constructor, not slot order: slot 7, the view with id
        // iv_login_email_password, is cast to CheckBox and becomes rememberCheckBox, and slot 1,
        // iv_slogan_bg, becomes backgroundImage.
        super(bindingComponent, root, 0
                , (com.renvozo.library.account.widget.AccountSloganView) bindings[3]
                , (com.renvozo.library.account.widget.AccountSdkNewTopBar) bindings[2]
                , (com.renvozo.library.account.widget.AccountCustomButton) bindings[9]
                , (com.renvozo.library.account.widget.AccountCustomPressedTextView) bindings[10]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
                , (com.renvozo.library.account.widget.AccountSdkClearEditText) bindings[5]
                , (com.renvozo.library.account.widget.AccountSdkClearEditText) bindings[8]
                , (android.widget.FrameLayout) bindings[4]
                , (android.widget.FrameLayout) bindings[11]
                , (android.widget.FrameLayout) bindings[12]
                , (android.widget.CheckBox) bindings[7]
                , (android.widget.ImageView) bindings[1]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root was placed at slot 0 during mapping; its plain tag is cleared afterwards.
        this.rootLayout.setTag(null);
        // Attaches this binding to the root so it can be retrieved from that view.
        setRootTag(root);
        // The first rebind is requested while the binding is being built, so it becomes pending
        // immediately.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Clearing to 0 is the only effect, which is what makes hasPendingBindings turn false.
            mDirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value marks the binding dirty; requestRebind then schedules
            // executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, because the field starts at
            // -1 and invalidateAll sets it to 1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports success for every id without keeping the value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change ever triggers a rebind.
        return false;
    }
}
