/*
 * Runnable that calls onCameraStopped on each of the camera's cameraListeners in registration
 * order, passing the camera.
 */
package app.camera.preview;

/**
 * 通知相机事件监听器相机已停止
 */
public class CameraStopNotifier implements Runnable {
    public final AbstractCamera camera;

    public CameraStopNotifier(AbstractCamera camera) {
        this.camera = camera;
    }

    @Override
    public void run() {
        for (int i = 0; i < camera.cameraListeners.size(); ++i) {
            camera.cameraListeners.get(i).onCameraStopped(camera);
        }
    }
}
