/*
 * Runnable that hands one PictureInfo frame to each of the camera's previewListeners through
 * onPreviewFrame; every listener receives the same object.
 */
package app.camera.preview;

import com.renvozo.library.account.camera.library.MTCamera;

/**
 * 向预览监听器分发帧数据
 */
public class PreviewUpdateNotifier implements Runnable {
    public final AbstractCamera camera;
    public final MTCamera.PictureInfo frameData;

    public PreviewUpdateNotifier(AbstractCamera camera, MTCamera.PictureInfo frameData) {
        this.camera = camera;
        this.frameData = frameData;
    }

    @Override
    public void run() {
        for (int i = 0; i < camera.previewListeners.size(); ++i) {
            camera.previewListeners.get(i).onPreviewFrame(frameData);
        }
    }
}
