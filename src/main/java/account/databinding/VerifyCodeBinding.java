/*
 * Binds a verification-code layout: a hidden input, four code text views, four dividers and a
 * cursor line, all passed to AccountInputFormBinding. The public constructor maps the layout into
 * eleven slots by id, with slot 0 for the root. The private constructor hands slots to the
 * superclass in its parameter order, tags the root and requests a first rebind. No variables or
 * observed fields are handled, so executeBindings only clears mDirtyFlags.
 */
package account.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.renvozo.dreamavatar.R;

public class VerifyCodeBinding extends AccountInputFormBinding {

    @Nullable
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        // Slots 1 to 10 must match the indices read below; slot 0 is the root layout.
        VIEW_IDS.put(R.id.et_input_code, 1);
        VIEW_IDS.put(R.id.tv_verify_code_1, 2);
        VIEW_IDS.put(R.id.tv_verify_code_2, 3);
        VIEW_IDS.put(R.id.tv_verify_code_3, 4);
        VIEW_IDS.put(R.id.tv_verify_code_4, 5);
        VIEW_IDS.put(R.id.view_divide_1, 6);
        VIEW_IDS.put(R.id.view_divide_2, 7);
        VIEW_IDS.put(R.id.view_divide_3, 8);
        VIEW_IDS.put(R.id.view_divide_4, 9);
        VIEW_IDS.put(R.id.cursor_line, 10);
    }
    // non-zero while a rebind is pending
    public long mDirtyFlags = -1L;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public VerifyCodeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots: the root plus the ten ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, VIEW_IDS));
    }

    private VerifyCodeBinding(DataBindingComponent bindingComponent, View root,
                              Object[] bindings) {
        // The cursor line from slot 10 is passed first, then the input from slot 1, the four code
        // views from slots 2 to 5 and the four dividers from slots 6 to 9.
        super(bindingComponent, root, 0
                , (android.view.View) bindings[10]
                , (android.widget.EditText) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.view.View) bindings[6]
                , (android.view.View) bindings[7]
                , (android.view.View) bindings[8]
                , (android.view.View) bindings[9]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root sits at slot 0 after mapping; its plain tag is then cleared.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Only the flag is reset, since there are no bound values.
            mDirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Value 1 keeps hasPendingBindings true until the scheduled rebind runs.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True right after construction because the field starts at -1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id without storing the value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
