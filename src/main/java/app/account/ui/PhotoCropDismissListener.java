/*
 * Closes the crop screen when a dialog is dismissed, by finishing the activity held by the given
 * load task.
 */
package app.account.ui;

import android.content.DialogInterface;

import com.renvozo.library.account.photocrop.AccountSdkPhotoCropActivity;

public class PhotoCropDismissListener implements DialogInterface.OnDismissListener {

    public final AccountSdkPhotoCropActivity.LoadOriginalTask owner;

    public PhotoCropDismissListener(AccountSdkPhotoCropActivity.LoadOriginalTask loadOriginalTask) {
        this.owner = loadOriginalTask;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Both owner and its activity must be non-null, or dismissal throws.
        owner.activity.finish();
    }
}
