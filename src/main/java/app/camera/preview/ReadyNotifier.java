/*
 * Runnable that calls onCameraReady on each of the camera's actionListeners in registration order.
 */
package app.camera.preview;

/**
 * 通知行为监听器相机就绪
 */
public class ReadyNotifier implements Runnable {
   public final AbstractCamera camera;

    public ReadyNotifier(AbstractCamera camera) {
        this.camera = camera;
    }

    @Override
    public void run() {
        for (int i = 0; i < camera.actionListeners.size(); ++i) {
            camera.actionListeners.get(i).onCameraReady();
        }
    }
}
