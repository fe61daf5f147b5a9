/*
 * Holds the views of a phone login form with a password toggle, together with four state values:
 * loading, agreement checked, scene type and password visibility. Subclasses supply the views and
 * must implement the four abstract setters for those values.
 */
package account.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountCustomDividerLine;
import com.renvozo.library.account.widget.AccountHighLightTextView;
import com.renvozo.library.account.widget.AccountSdkClearEditText;

public abstract class AccountPhoneLoginBinding extends ViewDataBinding {

  public final AccountCustomButton loginButton;

  public final AccountSdkClearEditText phoneInput;

  public final FrameLayout clearLayout;

  public final FrameLayout passwordToggleLayout;

  public final TextView hintText;

  public final AccountHighLightTextView forgotPasswordText;

  /**
   * These are plain fields with no change tracking here; the abstract setters below are where a
   * subclass can react to a change.
   */
  public boolean loading;

  public boolean agreeChecked;

  public SceneType sceneType;

  public boolean passwordVisible;

  public final TextView agreementHintText;

  /**
   * Views arrive in a fixed order from a subclass; the fields are final, so each view is set once
   * here and cannot be replaced later.
   */
  public AccountPhoneLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AccountCustomButton loginButton, AccountCustomDividerLine loginVisibilityLine,
      AccountSdkClearEditText phoneInput, FrameLayout clearLayout,
      FrameLayout passwordToggleLayout, TextView hintText,
      AccountHighLightTextView forgotPasswordText, TextView agreementHintText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loginButton = loginButton;
    this.phoneInput = phoneInput;
    this.clearLayout = clearLayout;
    this.passwordToggleLayout = passwordToggleLayout;
    this.hintText = hintText;
    this.forgotPasswordText = forgotPasswordText;
    this.agreementHintText = agreementHintText;
  }

  /**
   * Each setter is left to the subclass, which decides how the value reaches the views.
   */
  public abstract void setLoading(boolean loading);

  public abstract void setAgreeChecked(boolean agreeChecked);

  public abstract void setSceneType(SceneType sceneType);

  public abstract void setPasswordVisible(boolean passwordVisible);
}
