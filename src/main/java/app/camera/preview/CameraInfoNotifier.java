/*
 * Runnable that reports a camera description to each of the camera's cameraListeners via
 * onCameraInfoChanged. OpenCameraTask posts it to the main handler after updating the opened
 * description.
 */
package app.camera.preview;

import com.renvozo.library.account.camera.library.basecamera.CameraInfoImpl;

/**
 * 通知相机事件监听器相机信息已改变
 */
public class CameraInfoNotifier implements Runnable {
    public final AbstractCamera camera;
    public final CameraInfoImpl info;

    public CameraInfoNotifier(AbstractCamera camera, CameraInfoImpl info) {
        this.camera = camera;
        this.info = info;
    }

    @Override
    public void run() {
        for (int i = 0; i < camera.cameraListeners.size(); ++i) {
            camera.cameraListeners.get(i).onCameraInfoChanged(camera, info);
        }
    }
}
