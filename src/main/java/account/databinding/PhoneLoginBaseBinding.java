/*
 * Declares the view fields of a phone login form: slogan, top bar, login button, phone and
 * password inputs, a checkbox, an icon and an area-code text. A subclass constructor passes
 * thirteen views from its mapped array in parameter order. Eight of them are kept in final fields
 * for callers, and ViewDataBinding handles rebinding.
 */
package account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract: the concrete binding maps the layout and provides the rebind methods.
 */
public abstract class PhoneLoginBaseBinding extends ViewDataBinding {

    @NonNull
    public final com.renvozo.library.account.widget.AccountSloganView sloganView;
    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkNewTopBar topBar;
    @NonNull
    public final com.renvozo.library.account.widget.AccountCustomButton loginButton;
    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkClearEditText phoneInput;
    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkClearEditText passwordInput;
    @NonNull
    public final android.widget.CheckBox agreeCheckBox;
    @NonNull
    public final android.widget.ImageView passwordToggleIcon;
    @NonNull
    public final android.widget.TextView areaCodeText;

    /**
     * Three containers and two frame layouts come between the stored views, so subclasses must
     * keep this exact order when casting their slots.
     */
    public PhoneLoginBaseBinding(@NonNull Object _bindingComponent, @NonNull View _root, int _localFieldCount
        , com.renvozo.library.account.widget.AccountSloganView sloganView
        , com.renvozo.library.account.widget.AccountSdkNewTopBar topBar
        , com.renvozo.library.account.widget.AccountCustomButton loginButton
        , androidx.constraintlayout.widget.ConstraintLayout contentContainer
        , androidx.constraintlayout.widget.ConstraintLayout passwordContainer
        , com.renvozo.library.account.widget.AccountSdkClearEditText phoneInput
        , com.renvozo.library.account.widget.AccountSdkClearEditText passwordInput
        , android.widget.FrameLayout flyPhoneNumber
        , android.widget.FrameLayout flyPlatformLogin
        , android.widget.FrameLayout agreeRuleContent
        , android.widget.CheckBox agreeCheckBox
        , android.widget.ImageView passwordToggleIcon
        , android.widget.TextView areaCodeText
    ) {
        // Each stored field is assigned exactly once after the superclass is initialised.
        super(_bindingComponent, _root, _localFieldCount);
        this.sloganView = sloganView;
        this.topBar = topBar;
        this.loginButton = loginButton;
        this.phoneInput = phoneInput;
        this.passwordInput = passwordInput;
        this.agreeCheckBox = agreeCheckBox;
        this.passwordToggleIcon = passwordToggleIcon;
        this.areaCodeText = areaCodeText;
    }
}
