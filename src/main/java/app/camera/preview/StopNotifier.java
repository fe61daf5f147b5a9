/*
 * Runnable that calls onStateReset on each of the camera's actionListeners; ResetNotifier is the
 * one that calls onPreviewStop.
 */
package app.camera.preview;

/**
 * 通知行为监听器相机重置
 */
public class StopNotifier implements Runnable {
    public final AbstractCamera camera;

    public StopNotifier(AbstractCamera camera) {
        this.camera = camera;
    }

    @Override
    public void run() {
        for (int i = 0; i < camera.actionListeners.size(); ++i) {
            camera.actionListeners.get(i).onStateReset();
        }
    }
}
