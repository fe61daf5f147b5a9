/*
 * Binds a login screen layout whose root is a ConstraintLayout, mapping eight id-tagged views into
 * the top-bar holder it extends. No variables or observable fields exist, so invalidateAll only
 * sets a dirty mark and requests a rebind, and executeBindings only clears that mark.
 */
package account.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountCustomCancelButton;
import com.renvozo.library.account.widget.AccountCustomSubTitleTextView;
import com.renvozo.library.account.widget.AccountNoticeContentTextView;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

public class AccountLoginMainBindingImpl extends AccountTopBarBinding {

  /**
   * Slot numbers index the array from mapBindings; slot 0 is reserved for the root.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {

    sViewsWithIds.put(R.id.iv_slogan_bg, 1);

    sViewsWithIds.put(R.id.accountsdk_login_top_bar, 2);

    sViewsWithIds.put(R.id.tv_sub_title, 3);

    sViewsWithIds.put(R.id.iv_login_pic, 4);

    sViewsWithIds.put(R.id.tv_login_name, 5);

    sViewsWithIds.put(R.id.btn_login_sso, 6);

    sViewsWithIds.put(R.id.tv_login_switch, 7);

    sViewsWithIds.put(R.id.fragment_agree_rule_content, 8);
  }

  public final ConstraintLayout rootLayout;

  /**
   * Starts at -1, so it reads as pending before the constructor's invalidateAll sets it to 1.
   */
  public long mDirtyFlags = -1;

  public AccountLoginMainBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
  }

  private AccountLoginMainBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Each slot is cast to the type the holder expects; for example, slot 2 from the top bar id
    // becomes topBar, and slot 8, the agreement container, fills the FrameLayout parameter.
    super(bindingComponent, root, 0, (AccountSdkNewTopBar) bindings[2],
        (AccountCustomButton) bindings[6],
        (FrameLayout) bindings[8],
        (ImageView) bindings[4],
        (ImageView) bindings[1],
        (AccountNoticeContentTextView) bindings[5],
        (AccountCustomCancelButton) bindings[7],
        (AccountCustomSubTitleTextView) bindings[3]);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Registers this binding on the root so that it can be looked up from the view later.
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
    // Stores nothing for any id.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
