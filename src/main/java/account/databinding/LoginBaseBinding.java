/*
 * Declares the view fields of an email login form, from slogan and top bar to inputs, buttons, a
 * checkbox and a background image. A subclass constructor passes twelve views from its mapped
 * array in parameter order. Eight of them are stored in final fields for callers, and
 * ViewDataBinding supplies the rebind machinery.
 */
package account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract: a subclass must map the layout and implement executeBindings and the related methods.
 */
public abstract class LoginBaseBinding extends ViewDataBinding {

    @NonNull
    public final com.renvozo.library.account.widget.AccountSloganView sloganView;
    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkNewTopBar topBar;
    @NonNull
    public final com.renvozo.library.account.widget.AccountCustomButton loginButton;
    @NonNull
    public final com.renvozo.library.account.widget.AccountCustomPressedTextView registerText;
    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkClearEditText emailInput;
    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkClearEditText passwordInput;
    /**
     * Typed as a CheckBox, so the subclass must cast the slot it passes to that type.
     */
    @NonNull
    public final android.widget.CheckBox rememberCheckBox;
    @NonNull
    public final android.widget.ImageView backgroundImage;

    /**
     * The order of the twelve views here fixes the order in which a subclass must cast and pass
     * its slots.
     */
    public LoginBaseBinding(@NonNull Object _bindingComponent, @NonNull View _root, int _localFieldCount
        , com.renvozo.library.account.widget.AccountSloganView sloganView
        , com.renvozo.library.account.widget.AccountSdkNewTopBar topBar
        , com.renvozo.library.account.widget.AccountCustomButton loginButton
        , com.renvozo.library.account.widget.AccountCustomPressedTextView registerText
        , androidx.constraintlayout.widget.ConstraintLayout clyPassword
        , com.renvozo.library.account.widget.AccountSdkClearEditText emailInput
        , com.renvozo.library.account.widget.AccountSdkClearEditText passwordInput
        , android.widget.FrameLayout flyEmail
        , android.widget.FrameLayout flyPlatformLogin
        , android.widget.FrameLayout agreeRuleContent
        , android.widget.CheckBox rememberCheckBox
        , android.widget.ImageView backgroundImage
    ) {
        // The superclass is set up before any field, as Java requires.
        super(_bindingComponent, _root, _localFieldCount);
        this.sloganView = sloganView;
        this.topBar = topBar;
        this.loginButton = loginButton;
        this.registerText = registerText;
        this.emailInput = emailInput;
        this.passwordInput = passwordInput;
        this.rememberCheckBox = rememberCheckBox;
        this.backgroundImage = backgroundImage;
    }
}
