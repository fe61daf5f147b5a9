/*
 * Runnable that sends one preview size to each of the camera's cameraListeners through
 * onPreviewSizeChanged, in registration order, without passing the camera itself.
 */
package app.camera.preview;

import com.renvozo.library.account.camera.library.MTCamera;

/**
 * 通知相机事件监听器尺寸已改变
 */
public class PreviewSizeNotifier implements Runnable {
    public final AbstractCamera camera;
    public final MTCamera.PreviewSize previewSize;

    public PreviewSizeNotifier(AbstractCamera camera, MTCamera.PreviewSize previewSize) {
        this.camera = camera;
        this.previewSize = previewSize;
    }

    @Override
    public void run() {
        for (int i = 0; i < camera.cameraListeners.size(); ++i) {
            camera.cameraListeners.get(i).onPreviewSizeChanged(previewSize);
        }
    }
}
