/*
 * Binds a half-screen list layout with a LinearLayout root, mapping seven id-tagged views into the
 * holder it extends. It has no variables, so a rebind only clears the dirty mark that
 * invalidateAll set.
 */
package account.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.widget.AccountHalfScreenTitleView;

public class AccountRecyclerScreenBindingImpl extends AccountHalfScreenBinding {

  /**
   * These are slots 1 to 7 of the mapBindings array; this order decides which cast in the
   * constructor receives each view.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.title_view, 1);
    sViewsWithIds.put(R.id.recycler_view, 2);
    sViewsWithIds.put(R.id.cly_bottom, 3);
    sViewsWithIds.put(R.id.tv_clear_history, 4);
    sViewsWithIds.put(R.id.center_line, 5);
    sViewsWithIds.put(R.id.tv_login_other, 6);
    sViewsWithIds.put(R.id.fragment_agree_rule_content, 7);
  }

  public final LinearLayout headerLayout;

  /**
   * Begins at -1 and becomes 1 in the constructor, so the binding reports pending work until the
   * first executeBindings.
   */
  public long mDirtyFlags = -1;

  public AccountRecyclerScreenBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
  }

  private AccountRecyclerScreenBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot 5, the center line, fills the first View parameter, slot 3 fills the bottom
    // ConstraintLayout and slot 7 fills the agreement FrameLayout; slots 2, 1, 4 and 6 follow in
    // the holder's parameter order.
    super(bindingComponent, root, 0, (View) bindings[5],
        (ConstraintLayout) bindings[3],
        (FrameLayout) bindings[7],
        (RecyclerView) bindings[2],
        (AccountHalfScreenTitleView) bindings[1],
        (TextView) bindings[4],
        (TextView) bindings[6]);
    // Slot 0 is the inflated root itself.
    this.headerLayout = (LinearLayout) bindings[0];
    this.headerLayout.setTag(null);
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
