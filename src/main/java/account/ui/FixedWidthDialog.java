/*
 * A Dialog whose single-argument setContentView fixes the content at 288dp wide with wrapped
 * height. Its dismiss swallows any framework error and, when keepShowing is set, writes the
 * framework's private mShowing field afterward.
 */
package account.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.library.account.util.AccountSdkLog;

import java.lang.reflect.Field;

import app.language.DensityUtils;

public class FixedWidthDialog extends Dialog {
    /**
     * One-shot flag: dismiss clears it before the reflective write, so it affects only the next
     * dismiss.
     */
    public boolean keepShowing;

    public FixedWidthDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Throwable e) {
        }

        if (keepShowing) {
            keepShowing = false;
            // Sets the framework's private showing flag back to true after dismissal
            try {
                Class<?> cls = getClass().getClassLoader().loadClass(Dialog.class.getName());
                Field field = cls.getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(this, true);
            } catch (Exception e) {
                AccountSdkLog.logErrorWithThrowable(e.toString(), e);
            }
        }
    }

    @Override
    public void setContentView(View view) {
        // Only this overload is replaced; setContentView with a layout id or explicit params keeps
        // the framework's sizing.
        super.setContentView(view, new ViewGroup.LayoutParams(DensityUtils.dipToPx(288f), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public interface DialogCallback {
        void onAction(FixedWidthDialog dialog);
    }
}
