/*
 * Runnable that calls onCameraOpened on each of the camera's cameraListeners in registration
 * order, with the camera as argument.
 */
package app.camera.preview;

/**
 * 通知相机事件监听器相机已打开
 */
public class CameraOpenedNotifier implements Runnable {
    public final AbstractCamera camera;

    public CameraOpenedNotifier(AbstractCamera camera) {
        this.camera = camera;
    }

    @Override
    public void run() {
        for (int i = 0; i < camera.cameraListeners.size(); ++i) {
            camera.cameraListeners.get(i).onCameraOpened(camera);
        }
    }
}
