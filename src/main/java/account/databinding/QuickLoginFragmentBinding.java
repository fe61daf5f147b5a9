/*
 * Binds the quick-login layout; it is the only binding here with variables: two alpha values and a
 * view model. Each setter stores its value, sets its dirty bit, notifies observers and requests a
 * rebind. executeBindings later reads the flags once and updates only the views whose inputs
 * changed. The alphas go to the cancel button and the agreement frame, and the view model supplies
 * the operator tag and the service name texts.
 */
package account.databinding;

import android.app.Application;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountCustomCancelButton;

import account.sdk.util.AccountSdkUtils;
import account.quicklogin.PrefetcherRegistry;

public class QuickLoginFragmentBinding extends QuickLoginBinding  {

    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only slots 5 and 6 are found by id. Slots 0 to 4 are views that carry binding tags,
        // which is why the constructor clears their tags.
        sViewsWithIds.put(R.id.btn_login_quick, 5);
        sViewsWithIds.put(R.id.fragment_agree_rule_content, 6);
    }
    // views
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public QuickLoginFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private QuickLoginFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {

        super(bindingComponent, root, 0
                , (AccountCustomButton) bindings[5]
                , (AccountCustomCancelButton) bindings[3]
                , (FrameLayout) bindings[4]
                , (FrameLayout) bindings[6]
                , (TextView) bindings[2]
                , (TextView) bindings[1]
        );
        // Views found through tags have those tags cleared; btnLoginQuick, found by id, is left
        // alone.
        this.btnNoLogin.setTag(null);
        this.fragmentAgreeRlContent.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvLoginAgreement.setTag(null);
        this.tvOperator.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {

        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {

        synchronized(this) {
            // 0x8 is flag 3, which every dirty mask in executeBindings includes, so a full
            // invalidation refreshes all three groups of views.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public  boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // The ids match the values each setter passes to notifyPropertyChanged. The float casts
        // unbox, so a value that is not a Float throws ClassCastException. Unknown ids return
        // false.
        if (8 == variableId) {

            setSecondaryAlpha((float) variable);

            return true;
        }
        else if (9 == variableId) {

            setViewModel((AccountQuickLoginViewModel) variable);

            return true;
        }
        else if (5 == variableId) {

            setPrimaryAlpha((float) variable);

            return true;
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSecondaryAlpha(float secondaryAlpha) {

        this.mSecondaryAlpha = secondaryAlpha;
        synchronized(this) {
            // Sets the dirty bit before requesting a rebind so that executeBindings() sees this change.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setViewModel(AccountQuickLoginViewModel ViewModel) {

        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public void setPrimaryAlpha(float primaryAlpha) {

        this.mPrimaryAlpha = primaryAlpha;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags under the lock means a setter called during this pass
            // sets bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        float secondaryAlpha = mSecondaryAlpha;
        AccountQuickLoginViewModel viewModel = mViewModel;
        float primaryAlpha = mPrimaryAlpha;
        // Each mask combines its own bit with flag 3, giving 0x9, 0xa and 0xc. Example: after
        // setPrimaryAlpha only 0x4 is set, so only the agreement frame's alpha is updated.
        long secondaryAlphaDirty = dirtyFlags & 0x9L;
        long viewModelDirty = dirtyFlags & 0xaL;
        String serviceText = null;
        String operatorText;
        if (viewModelDirty != 0 && viewModel != null) {
            MobileOperator currentOperator = viewModel.getMobileOperator();
            // With no operator the tag is empty; otherwise the registry's prefetcher for that
            // operator supplies it.
            operatorText = currentOperator != null ? PrefetcherRegistry.getPrefetcher(currentOperator).prefetchTag : "";
            Application application = viewModel.getApplication();
            MobileOperator operator = viewModel.getMobileOperator();
            if (operator != null) {
                serviceText = operator.getOperatorName();
            }
            // The operator name, or null when there is no operator, is passed on, and the returned
            // value becomes the agreement text.
            serviceText = AccountSdkUtils.getOperatorServiceName(application, serviceText);
        } else {
            // A dirty but null view model also lands here, so both texts below are set to null.
            operatorText = null;
        }
        long primaryAlphaDirty = dirtyFlags & 0xcL;
        if (secondaryAlphaDirty != 0) {
            AccountSdkUtils.setAlpha(this.btnNoLogin, secondaryAlpha);
        }
        if (primaryAlphaDirty != 0) {
            AccountSdkUtils.setAlpha(this.fragmentAgreeRlContent, primaryAlpha);
        }
        if (viewModelDirty != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLoginAgreement, serviceText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvOperator, operatorText);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): secondaryAlpha
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): primaryAlpha
        flag 3 (0x8L): null
    flag mapping end*/

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
