/*
 * Relays camera lifecycle, layout, picture and gesture events to two kinds of receiver: the
 * CameraFeature list and five optional MTCamera callbacks, all copied from the config in the
 * constructor. Where an override calls the superclass handler, it does so before looping over the
 * listeners in list order. Features are reached through hooks whose names differ from the event:
 * preview start calls onPause, preview started calls onResume, preview stop calls onAttach, and
 * state reset calls onDetach. Pinch begin and end toggle each feature's enabled flag, and several
 * handlers replace the base behaviour rather than extend it.
 */
package account.camera.base;

import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.MotionEvent;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.MTCameraLayout;
import com.renvozo.library.account.camera.library.basecamera.CameraInfoImpl;
import com.renvozo.library.account.camera.library.basecamera.StateCamera;
import com.renvozo.library.account.camera.library.util.MTGestureDetector;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.List;

import app.camera.preview.CameraController;

public class CameraEventDispatcher extends CameraPreviewPresenter {

    /**
     * The constructor copies each callback field once from the config, and any of them may be
     * null. Every call made through one of them below is guarded by a null check. This field holds
     * config.errorCallback and receives the security warnings.
     */
    public MTCamera.ErrorCallback securityCallback;
    /**
     * Holds config.pictureCallback, which is told when the camera info changes and when the camera
     * closes.
     */
    public MTCamera.PictureCallback focusCallback;
    /**
     * Holds config.shutterCallback, which receives setupCamera on each preview frame, plus preview
     * updates and autofocus completion.
     */
    public MTCamera.ShutterCallback stateCallback;
    public MTCamera.PreviewCallback pictureCallback;
    /**
     * Holds config.focusCallback, which receives single taps, taps, major finger down and up, and
     * horizontal flings.
     */
    public MTCamera.FocusCallback gestureCallback;

    /**
     * This is the config's own list, not a copy, so later changes to it affect who is notified. It
     * must be non-null, because every loop reads its size.
     */
    public List<CameraFeature> listeners;

    public CameraEventDispatcher(StateCamera stateCamera, MTCamera.CameraConfig config) {
        super(stateCamera, config);

        securityCallback = config.errorCallback;
        focusCallback = config.pictureCallback;
        stateCallback = config.shutterCallback;
        pictureCallback = config.previewCallback;
        gestureCallback = config.focusCallback;
        listeners = config.listeners;
    }

    @Override
    public void onPreviewStart() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPause(CameraEventDispatcher.this);
        }
    }

    @Override
    public void onPreviewStarted() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onResume(CameraEventDispatcher.this);
        }
    }

    @Override
    public void onPreviewStop() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onAttach(CameraEventDispatcher.this);
        }
    }

    @Override
    public void onStateReset() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onDetach(CameraEventDispatcher.this);
        }
    }

    @Override
    public void onSurfaceRectChanged(MTCameraLayout layout, Rect surfaceRect, Rect visibleRect) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onLayoutChanged(surfaceRect, visibleRect);
        }
    }

    @Override
    public void onPreviewSizeChangedRect(MTCameraLayout layout, Rect surfaceRect, Rect visibleRect) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPreviewSizeChanged(surfaceRect, visibleRect);
        }
    }

    @Override
    public boolean onCameraTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onSingleTapInArea(MotionEvent prev, MotionEvent cur, boolean inArea) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onScrollEvent(prev, cur, inArea);
        }
        if (gestureCallback != null) {
            gestureCallback.onSingleTapInArea(prev, cur, inArea);
        }
    }

    @Override
    public void onShutter() {
    }

    @Override
    public void showDoubtfulSecurityPrograms(List<MTCamera.SecurityProgram> securityPrograms) {
        // The list is logged before it is handed on, so the warning is written even when no error
        // callback is set.
        AccountSdkLog.logWarning("Doubtful security programs: " + securityPrograms);

        if (securityCallback != null) {
            securityCallback.showDoubtfulSecurityPrograms(securityPrograms);
        }
    }

    @Override
    public void showPermissionDenied() {
        AccountSdkLog.logWarning("Camera permission denied by unknown security programs.");

        if (securityCallback != null) {
            securityCallback.showPermissionDenied();
        }
    }

    @Override
    public void onCreateCamera(CameraContainer container, Bundle savedInstanceState) {
        super.onCreateCamera(container, savedInstanceState);
        for (int i = 0; i < listeners.size(); i++) {
            // Features get the container field rather than the argument, and it is read only after
            // the superclass handler has run.
            listeners.get(i).onCreate(this.container, savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onOrientationChanged2(int orientation) {
        for (int i = 0; i < listeners.size(); i++) {
            // This only stores the new orientation on each feature. Raw orientation changes are
            // ignored entirely.
            listeners.get(i).orientation = orientation;
        }
    }

    @Override
    public void onRawOrientation(int orientation) {
    }

    @Override
    public void onFirstFrameAvailable() {
        super.onFirstFrameAvailable();
        for (int i = 0; i < listeners.size(); i++) {
            // Each feature is told through onTakePictureStart when the first frame arrives, after
            // the base handling has run.
            listeners.get(i).onTakePictureStart();
        }
    }

    @Override
    public void onPreviewFrame(MTCamera.PictureInfo info) {
        super.onPreviewFrame(info);
        if (stateCallback != null) {
            // Pairs the current cameraInfo field with this frame's info, once for every preview
            // frame.
            CameraInfoImpl info1 = cameraInfo;
            stateCallback.setupCamera(info1, info);
        }
    }

    @Override
    public void onPictureSizeChanged(MTCamera.PictureSize size) {
    }

    @Override
    public void onCameraInfoChanged(CameraController camera, CameraInfoImpl info) {
        super.onCameraInfoChanged(camera, info);
        for (int i = 0; i < listeners.size(); i++) {
            // The features' cameraInfo fields are updated before focusCallback is notified.
            listeners.get(i).cameraInfo = info;
            if (info instanceof CameraInfoImpl) {
                Camera.Parameters parameters = info.parameters;
            }
        }
        if (focusCallback != null) {
            focusCallback.onCameraInfoChanged(info);
        }
    }

    @Override
    public void onFocusModeChanged(MTCamera.FocusMode focusMode) {
    }

    @Override
    public void onCameraPrepared(CameraController camera) {
        super.onCameraPrepared(camera);
    }

    @Override
    public void hidePreviewCover() {
        super.hidePreviewCover();
    }

    @Override
    public void onFlashModeChanged(MTCamera.FlashMode flashMode) {
    }

    @Override
    public void onPictureTaken(byte[] data) {
        super.onPictureTaken(data);
        for (int i = 0; i < listeners.size(); i++) {
            // Every feature receives the same byte array the base handler got, so any change one
            // makes is seen by the features after it.
            listeners.get(i).onPictureData(data);
        }
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void applyLayoutParams(CameraContainer container, MTCameraLayout layout, Bundle savedInstanceState) {
        super.applyLayoutParams(container, layout, savedInstanceState);

        for (int i = 0; i < listeners.size(); i++) {
            // Features are set up with the container field and the given layout once the base has
            // applied its layout params.
            listeners.get(i).setup(this.container, layout, savedInstanceState);
        }
    }

    @Override
    public void onPreviewSizeChanged(MTCamera.PreviewSize size) {
        // Does not call the superclass. It hands the size to the layout and only then asks the
        // layout to update its surface rect.
        cameraLayout.setPreviewSize(size);
        cameraLayout.updateSurfaceRect();
    }

    @Override
    public void onPreviewUpdate() {
        // restart the preview if it is meant to resume on its own
        if (resumePending) {
            stateCamera.startPreview();
        }

        // The state callback is told on every preview update, whether or not the preview was
        // restarted.
        if (stateCallback != null) {
            stateCallback.onPreviewUpdate();
        }
    }

    @Override
    public void onCaptureStart() {
    }

    @Override
    public void onError(MTCamera.CameraError error) {
        super.onError(error);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void openCamera() {
        super.openCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void closeCamera() {
        // Does not call the superclass. It disables orientation updates, clears the resumed flag
        // and pauses the preview rather than stopping it.
        AccountSdkLog.logDebug("onPause() called");
        orientationListener.disable();
        resumed.set(false);
        stateCamera.pausePreview();
    }

    @Override
    public void stopPreview() {
        super.stopPreview();
        for (int i = 0; i < listeners.size(); i++) {
            // Features are unbound only after the base has stopped the preview.
            listeners.get(i).onUnbind(container);
        }
    }

    @Override
    public void onCameraOpened(CameraController camera) {
    }

    @Override
    public void onPreviewReady(CameraController camera) {
        super.onPreviewReady(camera);
    }

    @Override
    public void onCameraStarted(CameraController camera) {
        super.onCameraStarted(camera);
    }

    @Override
    public void onCameraError(CameraController camera, MTCamera.CameraError error) {
        super.onCameraError(camera, error);
    }

    @Override
    public void startPreview() {
        super.startPreview();
        for (int i = 0; i < listeners.size(); i++) {
            // Features are bound only after the base has started the preview.
            listeners.get(i).onBind(container);
        }
    }

    @Override
    public void onCameraClosed(CameraController camera) {
        // Replaces the base handling: it clears frameArrived, checks the picture ratio against the
        // last cameraInfo, and then tells focusCallback.
        frameArrived.set(false);
        checkPictureRatio(cameraInfo);
        if (focusCallback != null) {
            focusCallback.onCameraClosed(camera);
        }
    }

    @Override
    public void finishAspectRatioSwitch(MTCamera.AspectRatio aspectRatio, int faceBeautyLevel) {
        super.finishAspectRatioSwitch(aspectRatio, faceBeautyLevel);
    }

    @Override
    public void onAutoFocusDone() {
        if (stateCallback != null) {
            stateCallback.onAutoFocusDone();
        }
    }

    @Override
    public void onSwitchCameraFinished() {
        // Clears the switching flag without calling the superclass.
        switchingCamera.set(false);
        AccountSdkLog.logDebug("Switch camera success.");
        AccountSdkLog.logDebug("----------------------- Switch Camera Finish ------------------------");
    }

    @Override
    public void onLayoutRectsChanged(MTCameraLayout layout, Rect surfaceRect, Rect visibleRect) {
    }

    @Override
    public void restartIfNeeded(MTCamera.AspectRatio aspectRatio, boolean force, boolean fullAreaPreview) {
        // Only shows the preview cover, whatever the aspect ratio. For example, with force and
        // fullAreaPreview both false, the cover appears only if the layout reports a changed
        // surface rect.
        if (cameraLayout.isSurfaceRectChanged() || force || fullAreaPreview) {
            showPreviewCover();
        }
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Handlers that forward to gestureCallback still return false, just like the handlers that
        // ignore the event.
        if (gestureCallback != null) {
            gestureCallback.onDown(e);
        }
        return false;
    }

    @Override
    public void onCancel(PointF velocityTracker, MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent prev, MotionEvent cur, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onTap(MotionEvent down, MotionEvent up) {
        if (gestureCallback != null) {
            gestureCallback.onTap(down, up);
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent firstEvent, MotionEvent secondEvent, MotionEvent thirdEvent) {
        return false;
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onLongPress(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onLongPressUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent event) {
        if (gestureCallback != null) {
            gestureCallback.onMajorFingerDown(event);
        }
        return false;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent event) {
        if (gestureCallback != null) {
            gestureCallback.onMajorFingerUp(event);
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onMajorScroll(MotionEvent prev, MotionEvent cur, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (gestureCallback != null) {
            gestureCallback.onFlingFromRightToLeft(e1, e2, velocityX, velocityY);
        }
        return false;
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (gestureCallback != null) {
            gestureCallback.onFlingFromLeftToRight(e1, e2, velocityX, velocityY);
        }
        return false;
    }

    @Override
    public boolean onPinch(MTGestureDetector detector) {
        // Reports the pinch as handled by returning true, but changes no state.
        float factor = detector.getScaleFactor();
        return true;
    }

    @Override
    public boolean onPinchBegin(MTGestureDetector detector) {
        // Disables every feature while the pinch lasts; onPinchEnd turns them back on.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).enabled = false;
        }
        return false;
    }

    @Override
    public void onPinchEnd(MTGestureDetector detector) {
        for (int i = 0; i < listeners.size(); i++) {
            // Sets every feature back to enabled, including any that were already disabled before
            // the pinch began.
            listeners.get(i).enabled = true;
        }
    }
}
