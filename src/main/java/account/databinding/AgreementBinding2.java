/*
 * Binds an agreement layout whose root is a ConstraintLayout and exposes three of its views
 * through AgreementBaseBinding. The public constructor maps the view tree into a four-slot array,
 * and the private constructor hands those slots to the base class, tags the root and schedules a
 * first rebind. No variables or observed fields are handled, so a rebind only clears mDirtyFlags;
 * hasPendingBindings reports whether that clear is still outstanding.
 */
package account.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.renvozo.dreamavatar.R;

public class AgreementBinding2 extends AgreementBaseBinding {

    @Nullable
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        // Each id is paired with the array slot mapBindings puts that view in; slot 0 is kept for
        // the root.
        VIEW_IDS.put(R.id.lly_login_agreement, 1);
        VIEW_IDS.put(R.id.tv_login_agreement, 2);
        VIEW_IDS.put(R.id.chb_agree_rule, 3);
    }
    // non-zero while a rebind is pending
    public long mDirtyFlags = -1L;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public AgreementBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 4 covers the root slot plus the three ids above; null means the layout has no
        // included layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, VIEW_IDS));
    }

    private AgreementBinding2(DataBindingComponent bindingComponent, View root,
                              Object[] bindings) {
        // A local field count of 0 means nothing is observed; slot 3, the view with id
        // chb_agree_rule, becomes checkIcon, and slot 2 becomes agreementText.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[3]
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.TextView) bindings[2]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the plain tag once mapping has used it to place the root at slot 0.
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so it can later be fetched from that view.
        setRootTag(root);
        // Sets mDirtyFlags to 1 and requests a rebind, so hasPendingBindings stays true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Only the flag is reset; no view values are written here.
            mDirtyFlags = 0L;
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
    public boolean hasPendingBindings() {
        synchronized (this) {
            // mDirtyFlags starts at -1, becomes 1 after invalidateAll and 0 after executeBindings,
            // so only the last state reports nothing pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores nothing and returns true for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
