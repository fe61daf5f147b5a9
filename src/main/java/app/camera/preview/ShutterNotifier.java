/*
 * Runnable that calls onShutter on each of the camera's shutterListeners, the one list
 * AbstractCamera keeps free of duplicates.
 */
package app.camera.preview;

/**
 * 通知快门事件监听器
 */
public class ShutterNotifier implements Runnable {
    public final AbstractCamera camera;

    public ShutterNotifier(AbstractCamera camera) {
        this.camera = camera;
    }

    @Override
    public void run() {
        for (int i = 0; i < camera.shutterListeners.size(); ++i) {
            camera.shutterListeners.get(i).onShutter();
        }
    }
}
