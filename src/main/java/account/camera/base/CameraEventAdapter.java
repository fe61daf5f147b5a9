/*
 * Gives an MTCamera subclass a no-op implementation of every layout, error, preview, camera-event,
 * picture, action, shutter and gesture callback, so subclasses override only what they use. The
 * constructor subscribes the adapter to a StateCamera and to that StateCamera's inner camera,
 * which then deliver events to these methods. The void callbacks are empty, and each boolean
 * callback returns false. Nothing in this class removes the listeners again.
 */
package account.camera.base;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.MTCameraLayout;
import com.renvozo.library.account.camera.library.basecamera.StateCamera;
import com.renvozo.library.account.camera.library.util.MTGestureDetector;

import app.camera.preview.CameraController;

/**
 * Abstract so that only subclasses, with their own overrides, get registered as listeners.
 */
public abstract class CameraEventAdapter extends MTCamera implements MTCameraLayout.CameraLayoutCallback,
        CameraController.ErrorListener,
        CameraController.PreviewListener,
        CameraController.CameraEventListener,
        CameraController.PictureListener,
        CameraController.ActionListener,
        CameraController.ShutterListener {

    /**
     * The state, preview, camera and action listeners go on the StateCamera itself; the picture
     * and shutter listeners go on its inner camera. Registration happens in this constructor, so
     * callbacks can arrive before a subclass constructor has finished.
     */
    public CameraEventAdapter(StateCamera stateCamera) {
        stateCamera.addStateListener(this);
        stateCamera.addPreviewListener(this);
        stateCamera.addCameraListener(this);
        // Only the picture listener is added while holding the StateCamera's monitor, so that one
        // registration is serialized with other code that synchronizes on the same object.
        synchronized (stateCamera) {
            stateCamera.camera.addPictureListener(this);
        }
        stateCamera.addActionListener(this);
        stateCamera.camera.addShutterListener(this);
    }

    @Override
    public void onFocusModeChanged(FocusMode focusMode) {
    }

    @Override
    public void onFlashModeChanged(FlashMode flashMode) {
    }

    @Override
    public void onPreviewStarted() {
    }

    /**
     * Returns false for every touch, leaving the event to be treated as not handled by this
     * adapter.
     */
    @Override
    public boolean onCameraTouch(MotionEvent event) {
        return false;
    }

    @Override
    public void onAutoFocusDone() {
    }

    @Override
    public void onCancel(PointF pointF, MotionEvent event) {
    }

    @Override
    public void onPictureSizeChanged(final PictureSize pictureSize) {
    }

    @Override
    public void onShutter() {
    }

    @Override
    public void onLayoutRectsChanged(MTCameraLayout layout, Rect cameraDisplayRect, Rect surfaceRect) {
    }

    @Override
    public void onSurfaceRectChanged(MTCameraLayout layout, Rect cameraDisplayRect, Rect surfaceRect) {
    }

    @Override
    public void onDisplayAreaChanged(MTCameraLayout layout, Rect newDisplayRect, Rect newDisplayAreaRect) {
    }

    @Override
    public void onSingleTapInArea(MotionEvent e, MotionEvent upEvent, boolean isInArea) {
    }

    /**
     * Tap, down, fling, scroll, long-press and double-tap all return false, so a subclass must
     * override a gesture to consume it.
     */
    @Override
    public boolean onTap(MotionEvent downEvent, MotionEvent upEvent) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float determinedVelocityX, float determinedVelocityY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent event, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onLongPress(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent downEvent, MotionEvent upEvent, MotionEvent lastEvent) {
        return false;
    }

    @Override
    public boolean onLongPressUp(MotionEvent event) {
        return false;
    }

    /**
     * Pinch start and update return false, and pinch end does nothing, so zoom gestures have no
     * effect unless a subclass overrides them.
     */
    @Override
    public boolean onPinchBegin(final MTGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onPinch(final MTGestureDetector detector) {
        return false;
    }

    @Override
    public void onPinchEnd(final MTGestureDetector detector) {
    }

    /**
     * Minor and major finger callbacks return false by default; overriding one does not change the
     * others.
     */
    @Override
    public boolean onMinorFingerDown(final MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMinorFingerUp(final MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMajorFingerDown(final MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMajorFingerUp(final MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMajorScroll(final MotionEvent downEvent, final MotionEvent event, final float distanceX, final float distanceY) {
        return false;
    }

    /**
     * The four directional flings each return false independently of the generic onFling above.
     */
    @Override
    public boolean onFlingFromTopToBottom(final MotionEvent downEvent, final MotionEvent upEvent, final float determinedVelocityX, final float determinedVelocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromBottomToTop(final MotionEvent downEvent, final MotionEvent upEvent, final float determinedVelocityX, final float determinedVelocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromLeftToRight(final MotionEvent downEvent, final MotionEvent upEvent, final float determinedVelocityX, final float determinedVelocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromRightToLeft(final MotionEvent downEvent, final MotionEvent upEvent, final float determinedVelocityX, final float determinedVelocityY) {
        return false;
    }
}
