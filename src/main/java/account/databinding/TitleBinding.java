/*
 * Base for a title bar layout that stores the back button and the title text view given by a
 * concrete binding.
 */
package account.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.widget.AccountCustomTitleTextView;

public abstract class TitleBinding extends ViewDataBinding {
  public final ImageView ivBack;

  public final AccountCustomTitleTextView tvTitle;

  /**
   * Takes tvTitle before ivBack, the reverse of the field order.
   */
  public TitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AccountCustomTitleTextView tvTitle, ImageView ivBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.tvTitle = tvTitle;
  }
}
