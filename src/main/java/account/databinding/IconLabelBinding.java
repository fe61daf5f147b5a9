/*
 * Base for layouts with an icon and a name label. It stores both views passed in by a concrete
 * binding so callers can reach them directly.
 */
package account.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class IconLabelBinding extends ViewDataBinding {
  public final ImageView iconView;

  public final TextView tvName;

  public IconLabelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconView, TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
    this.tvName = tvName;
  }
}
