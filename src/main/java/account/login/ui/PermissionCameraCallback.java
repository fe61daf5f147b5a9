/*
 * Receives the result of a camera permission request. When the first result is granted, the
 * fragment opens the camera; otherwise it shows the camera permission tip.
 */
package account.login.ui;

import android.content.pm.PackageManager;

import com.renvozo.dreamavatar.R;

import java.util.List;

public final class PermissionCameraCallback
implements PermissionRequestDialog.Callback {
    public final BaseAccountWebFragment presenter;

    public PermissionCameraCallback(BaseAccountWebFragment baseAccountWebFragment) {
        this.presenter = baseAccountWebFragment;
    }

    @Override
    public final void onPermissionResult(List list, int[] grantResults) {
        // Only the first result is read.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.presenter.openCamera();
        } else {
            // Any value other than PERMISSION_GRANTED takes this branch.
            this.presenter.showToastById(R.string.accountsdk_tip_permission_camera);
        }
    }
}
