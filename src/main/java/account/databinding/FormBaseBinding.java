/*
 * Declares the typed view fields of an account form with a top bar, email and password inputs, a
 * login button, a register link and a checkbox. A subclass constructor passes views from its
 * mapped array in the parameter order below. Only the six @NonNull fields are kept for callers;
 * ViewDataBinding handles rebinding.
 */
package account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract: a concrete binding must supply the mapped views and implement the rebind methods.
 */
public abstract class FormBaseBinding extends ViewDataBinding {

    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkNewTopBar topBar;
    @NonNull
    public final com.renvozo.library.account.widget.AccountCustomPressedTextView registerText;
    @NonNull
    public final com.renvozo.library.account.widget.AccountCustomButton loginButton;
    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkClearEditText emailInput;
    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkClearEditText passwordInput;
    @NonNull
    public final android.widget.CheckBox agreeCheckBox;

    /**
     * Eight views follow the three standard arguments, and subclasses must cast their bindings
     * slots to exactly these types in this order.
     */
    public FormBaseBinding(@NonNull Object _bindingComponent, @NonNull View _root, int _localFieldCount
        , com.renvozo.library.account.widget.AccountSdkNewTopBar topBar
        , com.renvozo.library.account.widget.AccountCustomPressedTextView registerText
        , com.renvozo.library.account.widget.AccountCustomButton loginButton
        , androidx.constraintlayout.widget.ConstraintLayout clyPassword
        , com.renvozo.library.account.widget.AccountSdkClearEditText emailInput
        , com.renvozo.library.account.widget.AccountSdkClearEditText passwordInput
        , android.widget.FrameLayout extraContainer
        , android.widget.CheckBox agreeCheckBox
    ) {
        // The base binding is built first, then each field is assigned once; the fields are final,
        // so they cannot be swapped later.
        super(_bindingComponent, _root, _localFieldCount);
        this.topBar = topBar;
        this.registerText = registerText;
        this.loginButton = loginButton;
        this.emailInput = emailInput;
        this.passwordInput = passwordInput;
        this.agreeCheckBox = agreeCheckBox;
    }
}
