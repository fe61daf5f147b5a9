/*
 * Base for the quick-login layout that stores five views plus the last values set for two alpha
 * levels and the view model. QuickLoginFragmentBinding implements the three setters, and each
 * stores its value and triggers a rebind.
 */
package account.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel;
import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountCustomCancelButton;

public abstract class QuickLoginBinding extends ViewDataBinding {
  public final AccountCustomButton btnLoginQuick;

  public final AccountCustomCancelButton btnNoLogin;

  public final FrameLayout fragmentAgreeRlContent;

  public final TextView tvLoginAgreement;

  public final TextView tvOperator;

  /**
   * QuickLoginFragmentBinding applies this to the cancel button, and applies mPrimaryAlpha to the
   * agreement content frame.
   */
  public float mSecondaryAlpha;

  public AccountQuickLoginViewModel mViewModel;

  public float mPrimaryAlpha;

  /**
   * fragmentAgreeRuleContent is taken but not stored; only fragmentAgreeRlContent is kept.
   */
  public QuickLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AccountCustomButton btnLoginQuick, AccountCustomCancelButton btnNoLogin,
      FrameLayout fragmentAgreeRlContent, FrameLayout fragmentAgreeRuleContent,
      TextView tvLoginAgreement, TextView tvOperator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLoginQuick = btnLoginQuick;
    this.btnNoLogin = btnNoLogin;
    this.fragmentAgreeRlContent = fragmentAgreeRlContent;
    this.tvLoginAgreement = tvLoginAgreement;
    this.tvOperator = tvOperator;
  }

  public abstract void setSecondaryAlpha(float secondaryAlpha);

  public abstract void setViewModel(AccountQuickLoginViewModel viewModel);

  public abstract void setPrimaryAlpha(float primaryAlpha);
}
