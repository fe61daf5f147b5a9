/*
 * Runnable that calls onPreviewStop on each of the camera's actionListeners; StopNotifier is the
 * one that calls onStateReset.
 */
package app.camera.preview;

/**
 * 通知行为监听器预览停止
 */
public class ResetNotifier implements Runnable {
    public final AbstractCamera camera;

    public ResetNotifier(AbstractCamera camera) {
        this.camera = camera;
    }

    @Override
    public void run() {
        for (int i = 0; i < camera.actionListeners.size(); ++i) {
            camera.actionListeners.get(i).onPreviewStop();
        }
    }
}
