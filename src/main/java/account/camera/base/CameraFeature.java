/*
 * Base type for pluggable camera features: each lifecycle, picture and layout hook is empty, so a
 * subclass overrides only the ones it needs. The only method with a body is setup, which stores
 * the layout. The context, camera, cameraInfo, subFeatures, enabled and order fields are public
 * and are not set by any method here, so outside code must assign them.
 */
package account.camera.base;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.MTCameraLayout;

import java.util.List;

public abstract class CameraFeature {
    public int order;

    public void onPause(MTCamera camera) {

    }

    public void onResume(MTCamera camera) {

    }

    public void onAttach(MTCamera camera) {

    }

    public void onDetach(MTCamera camera) {

    }

    public void onCreate(CameraContainer container, Bundle savedInstanceState) {

    }

    public void onBind(final CameraContainer container) {

    }

    public void onUnbind(final CameraContainer container) {

    }

    /**
     * Stores only the layout, so overrides should call super.setup to keep this field set.
     */
    public void setup(final CameraContainer container, MTCameraLayout layout, final Bundle data) {
        this.layout = layout;
    }

    public Context context;
    public MTCamera camera;
    public MTCamera.CameraHost cameraInfo;
    public MTCameraLayout layout;
    public List<CameraFeature> subFeatures;
    public boolean enabled;

    public void onTakePictureStart() {
    }

    public void onPictureData(final byte[] data) {
    }

    public void onLayoutChanged(Rect snapDisplayRect, Rect displayRect) {
    }

    public void onPreviewSizeChanged(Rect rectSnap, Rect rectPreview) {

    }

    public void onScrollEvent(MotionEvent e, MotionEvent downEvent, boolean isInArea) {
    }
}
