/*
 * Holds a title text view and two linear containers as final fields, each set once from views that
 * a subclass locates in its layout.
 */
package account.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class BaseTextLayoutBinding extends ViewDataBinding {

  public final TextView title;

  public final LinearLayout leftContainer;

  public final LinearLayout rightContainer;

  /**
   * The argument order is title, left, right; a subclass decides which mapped view fills each one.
   */
  public BaseTextLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView title, LinearLayout leftContainer, LinearLayout rightContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
    this.leftContainer = leftContainer;
    this.rightContainer = rightContainer;
  }
}
