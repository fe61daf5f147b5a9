/*
 * Runnable that calls onPreviewStarted on each of the camera's previewListeners; the for-each
 * iterator may throw if the list changes mid-loop.
 */
package app.camera.preview;

/**
 * 通知预览监听器预览已启动
 */
public class PreviewFrameNotifier implements Runnable {
    public final AbstractCamera camera;

    public PreviewFrameNotifier(AbstractCamera camera) {
        this.camera = camera;
    }

    @Override
    public void run() {
        for (CameraController.PreviewListener previewListener : camera.previewListeners) {
            previewListener.onPreviewStarted();
        }
    }
}
