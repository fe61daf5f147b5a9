/*
 * Holds the views of a login screen with a top bar and its login, cancel, image and text views as
 * final fields; a subclass maps them from the layout and passes them in a fixed order.
 */
package account.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountCustomCancelButton;
import com.renvozo.library.account.widget.AccountCustomSubTitleTextView;
import com.renvozo.library.account.widget.AccountNoticeContentTextView;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

public abstract class AccountTopBarBinding extends ViewDataBinding {

  public final AccountSdkNewTopBar topBar;

  public final AccountCustomButton loginButton;

  public final ImageView sloganBg;

  public final ImageView loginPic;

  public final AccountNoticeContentTextView noticeText;

  public final AccountCustomCancelButton cancelButton;

  public final AccountCustomSubTitleTextView subTitleText;

  /**
   * Parameters are positional and several share a type, such as the two ImageViews, so a subclass
   * that swaps sloganBg and loginPic still compiles but binds each field to the other's view.
   */
  public AccountTopBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AccountSdkNewTopBar topBar, AccountCustomButton loginButton,
      FrameLayout agreeRuleContent, ImageView sloganBg, ImageView loginPic,
      AccountNoticeContentTextView noticeText, AccountCustomCancelButton cancelButton,
      AccountCustomSubTitleTextView subTitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.topBar = topBar;
    this.loginButton = loginButton;
    this.sloganBg = sloganBg;
    this.loginPic = loginPic;
    this.noticeText = noticeText;
    this.cancelButton = cancelButton;
    this.subTitleText = subTitleText;
  }
}
