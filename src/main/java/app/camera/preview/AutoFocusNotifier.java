/*
 * Runnable that calls onAutoFocusDone on every entry of the camera's previewListeners, in the
 * order they were added.
 */
package app.camera.preview;

/**
 * 通知预览监听器对焦完成
 */
public class AutoFocusNotifier implements Runnable {
    public final AbstractCamera camera;

    public AutoFocusNotifier(AbstractCamera camera) {
        this.camera = camera;
    }

    @Override
    public void run() {
        for (int i = 0; i < camera.previewListeners.size(); ++i) {
            camera.previewListeners.get(i).onAutoFocusDone();
        }
    }
}
