/*
 * Base for half-screen layouts that keeps the title view as a field. The fragmentContent argument
 * is accepted but not stored, so no field here refers to that container.
 */
package account.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.widget.AccountHalfScreenTitleView;

public abstract class HalfScreenBinding extends ViewDataBinding {
  public final AccountHalfScreenTitleView titleView;

  public HalfScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout fragmentContent, AccountHalfScreenTitleView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
  }
}
