/*
 * Base for the slogan header layout that keeps the slogan view, top bar and background image
 * passed in by a concrete binding. The loginTop and space arguments are accepted but not stored,
 * so no field refers to them.
 */
package account.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.AccountSloganView;

public abstract class SloganBinding extends ViewDataBinding {
  public final AccountSloganView accountSloganView;

  public final AccountSdkNewTopBar accountsdkLoginTopBar;

  public final ImageView ivSloganBg;

  /**
   * This argument order drives the casts in LoginTopBinding, which passes slots 3, 2, 5, 1 and 4
   * in turn.
   */
  public SloganBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AccountSloganView accountSloganView, AccountSdkNewTopBar accountsdkLoginTopBar,
      ConstraintLayout loginTop, ImageView ivSloganBg, Space space) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountSloganView = accountSloganView;
    this.accountsdkLoginTopBar = accountsdkLoginTopBar;
    this.ivSloganBg = ivSloganBg;
  }
}
