/*
 * Holds the views of a half-screen layout with a list, a title and two text actions as final
 * fields; a subclass finds the views in the inflated layout and passes them in.
 */
package account.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.account.widget.AccountHalfScreenTitleView;

public abstract class AccountHalfScreenBinding extends ViewDataBinding {

  public final RecyclerView recyclerView;

  public final AccountHalfScreenTitleView titleView;

  public final TextView clearHistoryText;

  public final TextView loginOtherText;

  /**
   * Arguments are positional, so their order must match the cast order in the subclass
   * constructor; two TextViews share a type, and swapping them would still compile.
   */
  public AccountHalfScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View centerLine, ConstraintLayout bottomLayout, FrameLayout agreeRuleContent,
      RecyclerView recyclerView, AccountHalfScreenTitleView titleView, TextView clearHistoryText,
      TextView loginOtherText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.titleView = titleView;
    this.clearHistoryText = clearHistoryText;
    this.loginOtherText = loginOtherText;
  }
}
