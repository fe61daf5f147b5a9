/*
 * Click handler that dismisses the wrapped CommonAlertDialog3 on every click, without calling any
 * listener.
 */
package app.vip.dialog;

import android.view.View;

import com.renvozo.library.mtsubxml.widget.CommonAlertDialog3;

public final class Alert3DismissListener implements View.OnClickListener {
    public final CommonAlertDialog3 dialog;

    public Alert3DismissListener(CommonAlertDialog3 commonAlertDialog3) {
        this.dialog = commonAlertDialog3;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
