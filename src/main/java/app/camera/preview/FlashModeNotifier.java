/*
 * Runnable that sends one flash mode to each of the camera's cameraListeners through
 * onFlashModeChanged, in registration order; the camera itself is not passed.
 */
package app.camera.preview;

import com.renvozo.library.account.camera.library.MTCamera;

/**
 * 通知相机事件监听器闪光模式已改变
 */
public class FlashModeNotifier implements Runnable {
   public final AbstractCamera camera;
   public final MTCamera.FlashMode flashMode;

    public FlashModeNotifier(AbstractCamera camera, MTCamera.FlashMode flashMode) {
        this.camera = camera;
        this.flashMode = flashMode;
    }

    @Override
    public void run() {
        for (int i = 0; i < camera.cameraListeners.size(); ++i) {
            camera.cameraListeners.get(i).onFlashModeChanged(flashMode);
        }
    }
}
