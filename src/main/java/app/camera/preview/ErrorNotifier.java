/*
 * Runnable, posted to the main handler by AbstractCamera.notifyError, that passes one error to
 * each listener in stateListeners; changing that list mid-loop may throw
 * ConcurrentModificationException.
 */
package app.camera.preview;

import com.renvozo.library.account.camera.library.MTCamera;

/**
 * 通知错误监听器
 */
public class ErrorNotifier implements Runnable {
    public final AbstractCamera camera;
    public final MTCamera.CameraError error;

    public ErrorNotifier(AbstractCamera camera, MTCamera.CameraError error) {
        this.camera = camera;
        this.error = error;
    }

    @Override
    public void run() {
        for (CameraController.ErrorListener stateListener : camera.stateListeners) {
            stateListener.onError(this.error);
        }
    }
}
