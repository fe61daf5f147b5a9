/*
 * Click handler that dismisses a TipDialog and, when the builder's context is an Activity,
 * finishes that Activity too; any other context only gets the dismiss.
 */
package account.ui;

import android.app.Activity;
import android.view.View;

public class DismissAndFinishClickListener implements View.OnClickListener {
    public final TipDialog.Builder builder;
    public final TipDialog dialog;

    public DismissAndFinishClickListener(TipDialog.Builder builder, TipDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (builder.context instanceof Activity) {
            ((Activity) builder.context).finish();
        }
    }
}
