/*
 * Runnable that calls onPreviewUpdate, without arguments, on each of the camera's previewListeners
 * in registration order.
 */
package app.camera.preview;

/**
 * 通知预览监听器预览已更新
 */
public class FrameListenerNotifier implements Runnable {
    public final AbstractCamera camera;

    public FrameListenerNotifier(AbstractCamera camera) {
        this.camera = camera;
    }

    @Override
    public void run() {
        for (int i = 0; i < camera.previewListeners.size(); ++i) {
            camera.previewListeners.get(i).onPreviewUpdate();
        }
    }
}
