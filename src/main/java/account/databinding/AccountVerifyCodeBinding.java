/*
 * Holds a verification-code screen: its code input, timer and voice-code texts, a subtitle and an
 * error hint, plus the phone, code, scene type and agreement state that drive them. A subclass
 * supplies the views and implements the four abstract setters.
 */
package account.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.widget.AccountCustomPressedTextView;
import com.renvozo.library.account.widget.AccountCustomSubTitleTextView;
import com.renvozo.library.account.widget.AccountHighLightTextView;
import com.renvozo.library.account.widget.AccountVerifyCodeView;

public abstract class AccountVerifyCodeBinding extends ViewDataBinding {

  public final AccountVerifyCodeView verifyCodeView;

  public final AccountHighLightTextView remainTimeText;

  public final AccountHighLightTextView loginVoiceCodeText;

  public final AccountCustomSubTitleTextView subTitleText;

  public String phone;

  public boolean agreeChecked;

  public SceneType sceneType;

  public String code;

  public final AccountCustomPressedTextView errorHintText;

  /**
   * Views arrive by position from a subclass; the two AccountHighLightTextView parameters share a
   * type, so their order must match the subclass's casts.
   */
  public AccountVerifyCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AccountVerifyCodeView verifyCodeView, AccountHighLightTextView remainTimeText,
      AccountHighLightTextView loginVoiceCodeText, AccountCustomSubTitleTextView subTitleText,
      AccountCustomPressedTextView errorHintText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.verifyCodeView = verifyCodeView;
    this.remainTimeText = remainTimeText;
    this.loginVoiceCodeText = loginVoiceCodeText;
    this.subTitleText = subTitleText;
    this.errorHintText = errorHintText;
  }

  public abstract void setPhone(String phone);

  public abstract void setEnabled(boolean agreeChecked);

  public abstract void setCode(String code);

  public abstract void setSceneType(SceneType sceneType);
}
