/*
 * Receives the result of an album permission request. When the first result is granted, it opens
 * the fragment's image chooser with the activity and action captured at construction; otherwise it
 * shows the album permission tip.
 */
package account.login.ui;

import android.content.pm.PackageManager;

import com.renvozo.dreamavatar.R;

import java.util.List;

public final class PermissionAlbumCallback
implements PermissionRequestDialog.Callback {
    public final BaseAccountWebFragment presenter;
    public final androidx.fragment.app.FragmentActivity activity;
    public final String action;

    public PermissionAlbumCallback(BaseAccountWebFragment baseAccountWebFragment, androidx.fragment.app.FragmentActivity activity, String action) {
        this.presenter = baseAccountWebFragment;
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onPermissionResult(List list, int[] grantResults) {
        // Only the first grant result is read. An empty array would throw here.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The activity and action are passed through unchanged from the constructor.
            this.presenter.openImageChooser(this.activity, this.action);
        } else {
            // Any value other than PERMISSION_GRANTED, such as a denial, lands here.
            this.presenter.showToastById(R.string.accountsdk_tip_permission_album);
        }
    }
}
