/*
 * Holds a layout that consists of a single text view, supplied by a subclass and kept as a final
 * field.
 */
package account.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AccountSimpleTextBinding extends ViewDataBinding {

  public final TextView textView;

  public AccountSimpleTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
  }
}
