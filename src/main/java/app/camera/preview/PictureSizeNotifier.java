/*
 * Runnable that sends one picture size to each of the camera's cameraListeners through
 * onPictureSizeChanged, in registration order, without passing the camera itself.
 */
package app.camera.preview;

import com.renvozo.library.account.camera.library.MTCamera;

/**
 * 通知相机事件监听器尺寸已改变
 */
public class PictureSizeNotifier implements Runnable {
    public final AbstractCamera camera;
    public final MTCamera.PictureSize pictureSize;

    public PictureSizeNotifier(AbstractCamera camera, MTCamera.PictureSize pictureSize) {
        this.camera = camera;
        this.pictureSize = pictureSize;
    }

    @Override
    public void run() {
        for (int i = 0; i < camera.cameraListeners.size(); ++i) {
            camera.cameraListeners.get(i).onPictureSizeChanged(pictureSize);
        }
    }
}
