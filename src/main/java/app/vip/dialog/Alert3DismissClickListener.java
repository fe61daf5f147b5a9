/*
 * Click handler that closes the dialog it was built with; the builder is only checked for null,
 * and no callback from it runs.
 */
package app.vip.dialog;

import android.app.Dialog;
import android.view.View;

import com.renvozo.library.mtsubxml.widget.CommonAlertDialog3;

import java.util.Objects;

public final class Alert3DismissClickListener implements View.OnClickListener {
    public final CommonAlertDialog3.Builder builder;
    public final Dialog dialog;

    public Alert3DismissClickListener(CommonAlertDialog3.Builder commonAlertDialog3Builder, Dialog dialog) {
        this.builder = commonAlertDialog3Builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Throws NullPointerException when no builder was given, so in that case the dialog stays
        // open.
        Objects.requireNonNull(this.builder);
        this.dialog.dismiss();
    }
}
