/*
 * Runnable that calls onPreviewStart on each of the camera's actionListeners in registration
 * order.
 */
package app.camera.preview;

/**
 * 通知行为监听器预览开始
 */
public class StartNotifier implements Runnable {
    public final AbstractCamera camera;

    public StartNotifier(AbstractCamera camera) {
        this.camera = camera;
    }

    @Override
    public void run() {
        for (int i = 0; i < camera.actionListeners.size(); ++i) {
            camera.actionListeners.get(i).onPreviewStart();
        }
    }
}
