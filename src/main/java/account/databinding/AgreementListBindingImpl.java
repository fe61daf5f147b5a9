/*
 * Concrete binding for the agreement-list layout, with no variables or observed fields.
 * Construction maps the inflated view tree into a 13-slot array using the id table, hands the
 * slots to the parent constructor, tags the root with this binding and then marks everything
 * dirty. After that, executeBindings only clears the dirty flag, so a rebind pass does no view
 * work. hasPendingBindings reports whether that clear has happened yet.
 */
package account.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.widget.AccountCustomSubTitleTextView;
import com.renvozo.library.account.widget.AccountCustomTitleTextView;
import com.renvozo.library.account.widget.AccountMaxHeightRecyclerView;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

public class AgreementListBindingImpl extends AgreementListBinding {

    /**
     * Maps each child view id to its slot in the bindings array. Slot 0 is kept for the root, so
     * the ids use slots 1 through 12 of the 13.
     */
    public static final SparseIntArray sViewsWithIds;
    public final ConstraintLayout rootLayout;
    /**
     * A nonzero value means a rebind is pending. invalidateAll sets it to 1 and executeBindings
     * resets it to 0, both under the instance lock.
     */
    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_slogan_bg, 1);
        sViewsWithIds.put(R.id.accountsdk_login_top_bar, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.tv_sub_title, 4);
        sViewsWithIds.put(R.id.cly_content, 5);
        sViewsWithIds.put(R.id.recycler_view, 6);
        sViewsWithIds.put(R.id.recent_mask, 7);
        sViewsWithIds.put(R.id.fragment_agree_rule_content, 8);
        sViewsWithIds.put(R.id.cly_bottom, 9);
        sViewsWithIds.put(R.id.tv_clear_history, 10);
        sViewsWithIds.put(R.id.center_line, 11);
        sViewsWithIds.put(R.id.tv_login_other, 12);
    }

    public AgreementListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 13, null, sViewsWithIds));
    }
    private AgreementListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slot indexes here must agree with sViewsWithIds. For example, slot 2 holds the view with
        // id accountsdk_login_top_bar and becomes topBar.
        super(bindingComponent, view, 0
            , (AccountSdkNewTopBar) bindings[2]
            , (View) bindings[11]
            , (ConstraintLayout) bindings[9]
            , (ConstraintLayout) bindings[5]
            , (FrameLayout) bindings[8]
            , (ImageView) bindings[1]
            , (View) bindings[7]
            , (AccountMaxHeightRecyclerView) bindings[6]
            , (TextView) bindings[10]
            , (TextView) bindings[12]
            , (AccountCustomSubTitleTextView) bindings[4]
            , (AccountCustomTitleTextView) bindings[3]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Registering the binding under the dataBinding tag lets the library find it again from
        // the root view.
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }
    @Override
    public void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0L;
        }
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
            mDirtyFlags = 1L;
        }
        requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts any variable id and stores nothing, reporting every variable as set.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
