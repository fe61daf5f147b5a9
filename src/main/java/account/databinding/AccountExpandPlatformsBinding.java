/*
 * Binds a layout with a ConstraintLayout root and three id-tagged views, handing them to the
 * shared title and container holder; with no variables or expressions, a rebind only clears its
 * dirty mark.
 */
package account.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.renvozo.dreamavatar.R;

public class AccountExpandPlatformsBinding extends BaseTextLayoutBinding {

  /**
   * Maps view ids to slots in the array filled by mapBindings; slot 0 is reserved for the root.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.lly_expand, 1);
    sViewsWithIds.put(R.id.btn_expand, 2);
    sViewsWithIds.put(R.id.other_platforms, 3);
  }

  public final ConstraintLayout rootLayout;

  public long mDirtyFlags = -1;

  public AccountExpandPlatformsBinding(DataBindingComponent bindingComponent, View root) {
    // Four slots: the root plus the three ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private AccountExpandPlatformsBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot 2 becomes the title, and slots 1 and 3 become the left and right containers.
    super(bindingComponent, root, 0, (TextView) bindings[2], (LinearLayout) bindings[1],
        (LinearLayout) bindings[3]);
    rootLayout = (ConstraintLayout) bindings[0];
    rootLayout.setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
      return false;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Any nonzero value makes hasPendingBindings true until executeBindings resets it to zero.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
