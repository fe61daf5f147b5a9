/*
 * Holds the views of an input form as final fields: one editable field, four text views and five
 * divider views, all supplied by a subclass that locates them in the inflated layout.
 */
package account.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AccountInputFormBinding extends ViewDataBinding {

  public final View dividerTop;

  public final EditText inputField;

  public final TextView tvCountryCode;

  public final TextView tvSendCode;

  public final TextView tvSubmit;

  public final TextView tvTip;

  public final View dividerBottom;

  public final View divider1;

  public final View divider2;

  public final View divider3;

  /**
   * Arguments are stored by position, so a subclass must pass the views in exactly this order;
   * swapping two views of the same type would compile and bind the wrong view.
   */
  public AccountInputFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View dividerTop, EditText inputField, TextView tvCountryCode, TextView tvSendCode,
      TextView tvSubmit, TextView tvTip, View dividerBottom, View divider1, View divider2,
      View divider3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dividerTop = dividerTop;
    this.inputField = inputField;
    this.tvCountryCode = tvCountryCode;
    this.tvSendCode = tvSendCode;
    this.tvSubmit = tvSubmit;
    this.tvTip = tvTip;
    this.dividerBottom = dividerBottom;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
  }
}
