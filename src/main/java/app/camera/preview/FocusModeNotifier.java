/*
 * Runnable that sends one focus mode to each of the camera's cameraListeners through
 * onFocusModeChanged, in registration order; the camera itself is not passed.
 */
package app.camera.preview;

import com.renvozo.library.account.camera.library.MTCamera;

/**
 * 通知相机事件监听器对焦模式已改变
 */
public class FocusModeNotifier implements Runnable {
   public final AbstractCamera camera;
   public final MTCamera.FocusMode focusMode;

    public FocusModeNotifier(AbstractCamera camera, MTCamera.FocusMode focusMode) {
        this.camera = camera;
        this.focusMode = focusMode;
    }

    @Override
    public void run() {
        for (int i = 0; i < camera.cameraListeners.size(); ++i) {
            camera.cameraListeners.get(i).onFocusModeChanged(focusMode);
        }
    }
}
