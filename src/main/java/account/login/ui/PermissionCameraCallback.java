package account.login.ui;

import com.renvozo.dreamavatar.R;

import java.util.List;

/**
 * Opens the camera when permission is granted, otherwise shows the camera tip.
 */
public final class PermissionCameraCallback
implements PermissionRequestDialog.Callback {
    public final BaseAccountWebFragment presenter;

    public PermissionCameraCallback(BaseAccountWebFragment baseAccountWebFragment) {
        this.presenter = baseAccountWebFragment;
    }

    @Override
    public final void onPermissionResult(List list, int[] grantResults) {
        // Only the first result is read; 0 means granted.
        if (grantResults[0] == 0) {
            this.presenter.openCamera();
        } else {
            this.presenter.showToastById(R.string.accountsdk_tip_permission_camera);
        }
    }
}
