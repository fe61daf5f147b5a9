/*
 * Runnable that calls onCameraClosed on each of the camera's cameraListeners in registration
 * order, passing the camera itself as the controller.
 */
package app.camera.preview;

/**
 * 通知相机事件监听器相机已关闭
 */
public class CameraClosedNotifier implements Runnable {
    public final AbstractCamera camera;

    public CameraClosedNotifier(AbstractCamera camera) {
        this.camera = camera;
    }

    @Override
    public void run() {
        for (int i = 0; i < camera.cameraListeners.size(); ++i) {
            camera.cameraListeners.get(i).onCameraClosed(camera);
        }
    }
}
