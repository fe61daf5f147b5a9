/*
 * Concrete quick-login binding that forwards a view model and two alpha values into the included
 * layout's binding. The constructor maps a 5-slot array: the root, the include at slot 1 and three
 * views. invalidateAll then marks the one-time setup and invalidates the include. setVariable
 * stores the model and flags it. executeBindings snapshots and clears the flags under the lock,
 * pushes the values the flags call for, then runs the include's own bindings.
 */
package account.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.AccountSloganView;

public class QuickLoginBindingImpl extends QuickLoginBinding2 {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    public final ConstraintLayout rootLayout;
    public long mDirtyFlags = -1L;

    static {
        // Declares one include inside the root (slot 0), whose binding goes into slot 1. The size
        // matches the 5 slots given to mapBindings.
        sIncludes = new IncludedLayouts(5);
        sIncludes.setIncludes(0, new String[]{"account_layout_quick_login"}, new int[]{1}, new int[]{R.layout.account_layout_quick_login});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_slogan_bg, 2);
        sViewsWithIds.put(R.id.accountsdk_login_top_bar, 3);
        sViewsWithIds.put(R.id.account_slogan_view, 4);
    }

    public QuickLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
    }
    private QuickLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 1
            , (AccountSloganView) bindings[4]
            , (AccountSdkNewTopBar) bindings[3]
            , (QuickLoginBinding) bindings[1]
            , (ImageView) bindings[2]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include also counts, because executeBindings drives it through
        // executeBindingsOn.
        if (includedLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 4 forces the one-time setup of the include in executeBindings(); bit 2, set by setVariable(), marks a
            // new view model.
            mDirtyFlags = 4L;
        }
        // The include is invalidated together with this binding, so a full refresh reaches both.
        includedLayout.invalidateAll();
        requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 9 is the variable id of the view model
        if (9 == variableId) {
            this.viewModel = (AccountQuickLoginViewModel) variable;
            synchronized(this) {
                // OR-ing keeps any pending bit 4 from an earlier invalidateAll, so the next pass
                // still runs the alpha setup.
                mDirtyFlags |= 0x2L;
            }
            notifyPropertyChanged(9);
            requestRebind();
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // The flags are copied and zeroed under the lock. A setVariable on another thread
            // during the pass therefore sets a fresh bit for the next rebind rather than being
            // cleared here.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AccountQuickLoginViewModel viewModel = this.viewModel;
        // This runs only after invalidateAll(); it passes two dimension resources to the alpha setters.
        if ((dirtyFlags & 0x4L) != 0) {
            includedLayout.setPrimaryAlpha(getRoot().getResources().getDimension(R.dimen.account_sdk_40_dp));
            includedLayout.setSecondaryAlpha(getRoot().getResources().getDimension(R.dimen.account_sdk_32_dp));
        }
        // Mask 0x6 covers both bits. After setVariable alone the flags are 2, so the model is set
        // but the alphas are not. After invalidateAll they are 4, so both blocks run, even though
        // assigning 4 replaced a pending 2.
        if ((dirtyFlags & 0x6L) != 0) {
            includedLayout.setViewModel(viewModel);
        }
        executeBindingsOn(includedLayout);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
