/*
 * Base for the login layout that stores six views handed in by a concrete binding. Its constructor
 * takes titleView first and accountsdkLoginSsoTitle last, an order that differs from the field
 * order, so subclasses must match arguments by position.
 */
package account.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountCustomPressedTextView;
import com.renvozo.library.account.widget.AccountHalfScreenTitleView;
import com.renvozo.library.account.widget.AccountNoticeContentTextView;

public abstract class LoginBinding extends ViewDataBinding {
  public final TextView accountsdkLoginSsoTitle;

  public final AccountCustomButton btnLoginSso;

  public final ImageView ivLoginPic;

  public final AccountNoticeContentTextView tvLoginName;

  public final AccountCustomPressedTextView tvLoginSwitch;

  public final AccountHalfScreenTitleView titleView;

  /**
   * fragmentAgreeRuleContent is accepted but not kept as a field.
   */
  public LoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AccountHalfScreenTitleView titleView, AccountCustomButton btnLoginSso,
      FrameLayout fragmentAgreeRuleContent, ImageView ivLoginPic,
      AccountNoticeContentTextView tvLoginName, AccountCustomPressedTextView tvLoginSwitch,
      TextView accountsdkLoginSsoTitle) {
    // Every field is final and is assigned only here.
    super(_bindingComponent, _root, _localFieldCount);
    this.accountsdkLoginSsoTitle = accountsdkLoginSsoTitle;
    this.btnLoginSso = btnLoginSso;
    this.ivLoginPic = ivLoginPic;
    this.tvLoginName = tvLoginName;
    this.tvLoginSwitch = tvLoginSwitch;
    this.titleView = titleView;
  }
}
