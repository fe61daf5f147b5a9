/*
 * Binds a layout whose root is itself the single text view and which has no variables, so
 * invalidateAll only marks it dirty and executeBindings only clears the mark.
 */
package account.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.renvozo.dreamavatar.R;

public class AccountSimpleTextBindingImpl extends AccountSimpleTextBinding {

  public long mDirtyFlags = -1;

  public AccountSimpleTextBindingImpl(DataBindingComponent bindingComponent, View root) {
    // With one slot and no id table, mapBindings fills only slot 0 with the root; that root is
    // cast to TextView, so the layout root must be a TextView or the cast fails.
    super(bindingComponent, root, 0, (TextView) mapBindings(bindingComponent, root,
        1, null, null)[0]);
    this.textView.setTag(null);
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
