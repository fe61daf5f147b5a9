/*
 * Opens the android.hardware.Camera for a string id, links the matching description as openedInfo,
 * loads its parameters and tells listeners on the main handler through CameraInfoNotifier. The
 * early exits for an already open camera or an empty id only log. A null camera or null
 * parameters, or any thrown exception, is reported through CameraController2.onOpenFailed with
 * OPEN_CAMERA_ERROR.
 */
package app.camera.preview;

import android.hardware.Camera;
import android.text.TextUtils;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.basecamera.CameraInfoImpl;
import com.renvozo.library.account.util.AccountSdkLog;

/**
 * 打开相机任务
 */
public class OpenCameraTask implements Runnable {
    public final CameraController2 camera;
    public final String cameraId;

    public OpenCameraTask(CameraController2 camera, String cameraId) {
        this.camera = camera;
        this.cameraId = cameraId;
    }

    @Override
    public void run() {
        try {
            if (this.camera.camera != null) {
                AccountSdkLog.logError("You must close current camera before open a new camera.");
                return;
            }

            if (TextUtils.isEmpty(cameraId)) {
                AccountSdkLog.logError("Camera id must not be null or empty on open camera.");

                return;
            }

            // The flag is cleared before the open attempt, so it stays false even when the open
            // then fails.
            this.camera.startRequested = false;

            // The id must be a decimal index, such as "1" for index 1; a non-numeric id throws
            // NumberFormatException, which the catch below reports.
            this.camera.camera = Camera.open(Integer.parseInt(cameraId));

            // Update camera info
            CameraInfoImpl openedInfo = null;
            // The first description whose cameraId equals the id is chosen; with no match,
            // openedInfo becomes null.
            for (CameraInfoImpl info : this.camera.cameraInfos) {
                if (info.cameraId.equals(cameraId)) {
                    openedInfo = info;
                    break;
                }
            }
            this.camera.openedInfo = openedInfo;

            Camera.Parameters parameters = this.camera.getCameraParameters();

            if (this.camera.camera == null || parameters == null) {
                AccountSdkLog.logError("Failed to open camera for camera parameters is null.");
                CameraController2.onOpenFailed(this.camera, MTCamera.CameraError.OPEN_CAMERA_ERROR);
                return;
            }

            // Update camera info parameters.
            this.camera.openedInfo.updateParameters(parameters);

            AccountSdkLog.logDebug("Camera has been opened success.");
            this.camera.mainHandler.post(new CameraInfoNotifier(this.camera, this.camera.openedInfo));
        } catch (Exception e) {
            AccountSdkLog.logErrorWithThrowable(e.toString(), e);
            CameraController2.onOpenFailed(this.camera, MTCamera.CameraError.OPEN_CAMERA_ERROR);
        }
    }
}
