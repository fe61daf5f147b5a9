/*
 * Camera feature that places a full-size SurfaceView at the back of the camera layout and passes
 * its surface to the camera as it is created, changed or destroyed. onPictureData counts frames in
 * one-second windows and reports the rate to the layout.
 */
package app.camera.preview2;

import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.renvozo.library.account.camera.library.MTCameraLayout;
import com.renvozo.library.account.util.AccountSdkLog;

import account.camera.base.CameraContainer;
import account.camera.base.CameraFeature;
import account.camera.base.CameraPreviewPresenter;
import app.camera.exif.FpsCounter;

public class PreviewSurface extends CameraFeature implements SurfaceHolder.Callback {


    public final FpsCounter fpsCounter = new FpsCounter(null, null);

    @Override
    public void setup(CameraContainer container, MTCameraLayout cameraLayout, Bundle arguments) {
        this.cameraLayout = cameraLayout;
        SurfaceView sv_preview = new SurfaceView(context);
        SurfaceHolder holder = sv_preview.getHolder();
        holder.addCallback(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cameraLayout.previewView = sv_preview;
        // Index 0 puts the preview beneath any other children of the layout.
        cameraLayout.addView(sv_preview, 0, params);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        camera.setPreviewDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        camera.setPreviewDisplay(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The cast assumes camera is a CameraPreviewPresenter and throws ClassCastException
        // otherwise.
        CameraPreviewPresenter presenter = (CameraPreviewPresenter) camera;
        AccountSdkLog.logDebug("onSurfaceDestroyed() called with: surface = [" + holder + "]");
        presenter.surfaceHolder = holder;
        // Either branch leaves surfaceHolder null; the camera surface is detached only for a
        // non-null holder on an opened camera.
        if (holder != null) {
            presenter.surfaceHolder = null;
            if (presenter.camera.isOpened()) {
                presenter.camera.setSurface(null);
            }
        }
    }

    @Override
    public void onPictureData(byte[] data) {
        MTCameraLayout cameraLayout = this.cameraLayout;
        FpsCounter fpsCounter = this.fpsCounter;
        // Count frames; once a full second has passed, publish the count as the current fps.
        long now = System.currentTimeMillis();
        // The first call adds the full epoch time, since lastFrameTime starts at zero, so it
        // publishes fps 0 at once.
        fpsCounter.elapsedTime += now - fpsCounter.lastFrameTime;

        if (fpsCounter.elapsedTime >= 1000L) {
            // With frames 100 ms apart, the next nine calls count to 9, and the tenth reaches 1000
            // ms and publishes 9.
            fpsCounter.fps = fpsCounter.frameCount;
            fpsCounter.frameCount = 0L;
            fpsCounter.elapsedTime = 0L;
        } else {
            ++fpsCounter.frameCount;
        }

        fpsCounter.lastFrameTime = now;
        long fps = fpsCounter.fps;
        if (cameraLayout != null) {
            cameraLayout.setInputFps(fps);
        }
    }

}
