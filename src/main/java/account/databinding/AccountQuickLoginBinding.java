/*
 * Holds a quick-login screen: an included login layout binding, a title view and a view model
 * field that a subclass pushes into the included binding.
 */
package account.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel;
import com.renvozo.library.account.widget.AccountHalfScreenTitleView;

public abstract class AccountQuickLoginBinding extends ViewDataBinding {

  public final QuickLoginBinding includedLoginLayout;

  public final AccountHalfScreenTitleView titleView;

  public AccountQuickLoginViewModel viewModel;

  public AccountQuickLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      QuickLoginBinding includedLoginLayout, AccountHalfScreenTitleView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.includedLoginLayout = includedLoginLayout;
    // Registers the included binding as a child, so that it follows this binding's lifecycle owner
    // and rebinding.
    setContainedBinding(this.includedLoginLayout);
    this.titleView = titleView;
  }
}
