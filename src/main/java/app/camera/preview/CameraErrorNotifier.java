/*
 * Runnable that hands one error to each of the camera's cameraListeners through onCameraError,
 * along with the camera; ErrorNotifier reaches stateListeners instead.
 */
package app.camera.preview;

import com.renvozo.library.account.camera.library.MTCamera;

/**
 * 通知相机事件监听器相机出错
 */
public class CameraErrorNotifier implements Runnable {
   public final AbstractCamera camera;
   public final MTCamera.CameraError error;

    public CameraErrorNotifier(AbstractCamera camera, MTCamera.CameraError error) {
        this.camera = camera;
        this.error = error;
    }

    @Override
    public void run() {
        for (int i = 0; i < camera.cameraListeners.size(); ++i) {
            camera.cameraListeners.get(i).onCameraError(camera, error);
        }
    }
}
