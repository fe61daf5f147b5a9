/*
 * Binds a quick-login screen whose root LinearLayout includes a second login layout. A view model
 * given through setVariable is forwarded to the included binding, and a full invalidate also sets
 * that binding's two alpha values from a dimension resource. Dirty bits record what changed;
 * executeBindings reads and clears them under the lock, applies only the affected parts, then runs
 * the included binding's own pending work.
 */
package account.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel;
import com.renvozo.library.account.widget.AccountHalfScreenTitleView;

public class AccountQuickLoginScreenBindingImpl extends AccountQuickLoginBinding {

  public static final ViewDataBinding.IncludedLayouts sIncludes;
  public static final SparseIntArray sViewsWithIds;

  static {
    // Three slots: the root at 0, the included layout's binding at 1 and the title view at 2; the
    // include is declared inside the root, index 0.
    sIncludes = new ViewDataBinding.IncludedLayouts(3);
    sIncludes.setIncludes(0,
        new String[]{"account_layout_quick_login"},
        new int[]{1},
        new int[]{R.layout.account_layout_quick_login});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title_view, 2);
  }

  public final LinearLayout rootLayout;

  // dirty bits: 0x2 viewModel, 0x4 all
  public long mDirtyFlags = -1;

  public AccountQuickLoginScreenBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private AccountQuickLoginScreenBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot 1 holds the child binding created for the include, not a plain view.
    super(bindingComponent, root, 1,
        (QuickLoginBinding) bindings[1],
        (AccountHalfScreenTitleView) bindings[2]);
    rootLayout = (LinearLayout) bindings[0];
    rootLayout.setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    AccountQuickLoginViewModel viewModel = this.viewModel;
    // Mask 6 covers the viewModel bit 0x2 and the full-invalidate bit 0x4. After invalidateAll
    // (flags 4), both the alphas and the view model are pushed; after setVariable alone (flags 2),
    // only the view model is pushed.
    long viewModelDirty = 6L & dirtyFlags;
    if ((dirtyFlags & 4L) != 0) {
      // Both values come from the same dimension resource, which getDimension returns in pixels
      // for the current density.
      includedLoginLayout.setPrimaryAlpha(
          getRoot().getResources().getDimension(R.dimen.account_sdk_20_dp));
      includedLoginLayout.setSecondaryAlpha(
          getRoot().getResources().getDimension(R.dimen.account_sdk_20_dp));
    }
    if (viewModelDirty != 0) {
      includedLoginLayout.setViewModel(viewModel);
    }
    executeBindingsOn(includedLoginLayout);
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet;
    if (9 == variableId) {
      viewModel = (AccountQuickLoginViewModel) variable;
      synchronized (this) {
        mDirtyFlags |= 2L;
      }
      notifyPropertyChanged(9);
      requestRebind();
      variableSet = true;
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (includedLoginLayout.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x4L;
    }
    includedLoginLayout.invalidateAll();
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
