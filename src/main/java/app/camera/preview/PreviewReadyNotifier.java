/*
 * Runnable that calls onPreviewReady on each of the camera's cameraListeners, passing the camera,
 * in registration order.
 */
package app.camera.preview;

/**
 * 通知相机事件监听器预览就绪
 */
public class PreviewReadyNotifier implements Runnable {
   public final AbstractCamera camera;

    public PreviewReadyNotifier(AbstractCamera camera) {
        this.camera = camera;
    }

    @Override
    public void run() {
        for (int i = 0; i < camera.cameraListeners.size(); ++i) {
            camera.cameraListeners.get(i).onPreviewReady(camera);
        }
    }
}
