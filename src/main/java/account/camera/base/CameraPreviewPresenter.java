/*
 * Coordinates one camera preview screen on top of a StateCamera: it opens the camera with the
 * right facing, and when camera info arrives it applies preview parameters, display orientation,
 * sizes, flash and focus. It also runs aspect-ratio and camera switches, shows or hides the
 * preview cover, and adds mirror, rotation and crop data to captured pictures. The StateCamera and
 * its controller call back into the event methods, and many AtomicBoolean flags carry the switch
 * and first-frame state between those callbacks. A main-thread handler watches for a preview that
 * never sends a frame, and an orientation listener sorts device tilt into 0/90/180/270 buckets.
 */
package account.camera.base;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.core.content.ContextCompat;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.MTCameraLayout;
import com.renvozo.library.account.camera.library.basecamera.CameraInfoImpl;
import com.renvozo.library.account.camera.library.basecamera.ReleaseCameraAction;
import com.renvozo.library.account.camera.library.basecamera.StateCamera;
import com.renvozo.library.account.util.AccountSdkLog;

import com.renvozo.account.util.CommonUtils;
import account.sdk.util.AccountSdkUtils;
import app.camera.preview.CameraController;
import app.camera.preview.CameraController2;
import app.camera.exif.ExifOrientation;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Presenter that turns camera controller events into preview-layout updates and camera settings.
 * Most camera calls go through stateCamera. Its state checks are made inside synchronized
 * (stateCamera) so they see a consistent state.
 */
public class CameraPreviewPresenter extends CameraEventAdapter {

    /**
     * Fallback focus order, tried front to back when continuous-picture focus is not supported;
     * the first mode the camera lists is used.
     */
    public static final MTCamera.FocusMode[] FOCUS_MODES = {
        MTCamera.FocusMode.CONTINUOUS_PICTURE,
        MTCamera.FocusMode.AUTO,
        MTCamera.FocusMode.FIXED,
        MTCamera.FocusMode.OFF
    };
    /**
     * Camera wrapper that owns the state machine and action queue; every open, preview, pause and
     * close request goes through it.
     */
    public StateCamera stateCamera;
    public MTCameraLayout cameraLayout;
    public CameraContainer host;
    /**
     * Info of the currently opened camera, replaced in each onCameraInfoChanged; most size, facing
     * and orientation reads depend on it being set.
     */
    public CameraInfoImpl cameraInfo;
    /**
     * Selector that picks facing, picture size, preview size and flash mode, and adjusts preview
     * params; its choices drive everything applied in onCameraInfoChanged.
     */
    public MTCamera.CameraSelector cameraConfig;
    public int cameraFacing;
    public boolean pictureEnabled;
    public OrientationListener orientationListener;
    /**
     * Read by onPreviewFrame as the picture's device orientation; the methods shown never assign
     * it, so it stays at its default of 0 unless set from outside.
     */
    public int orientation;
    /**
     * Main-looper handler used for the delayed permission check and for posting work back to the
     * main thread.
     */
    public OpenCameraHandler handler;
    /**
     * Last applied preview params; compared against the selector's adjusted copy to detect
     * changes, including an aspect-ratio change.
     */
    public MTCamera.PreviewParams previewParams = new MTCamera.PreviewParams();
    /**
     * True from onCameraInfoChanged until onPreviewReady; isCameraReady requires it together with
     * an open camera.
     */
    public boolean previewReady;
    public boolean resumePending;
    /**
     * Set from the config's previewEnabled flag; during a camera switch the cover is shown only
     * when this is true.
     */
    public boolean openOnCreate = true;
    /**
     * Guards against opening twice: set when onCreateCamera opens the camera, cleared when camera
     * info arrives or an error is reported, and checked by onStart.
     */
    public boolean cameraOpenRequested = false;
    public SurfaceHolder surfaceHolder;
    /**
     * Programs reported to onError and onCameraError when the camera cannot be used; an empty list
     * means a plain permission-denied message is logged instead.
     */
    public List<MTCamera.SecurityProgram> securityPrograms = new ArrayList<>();
    /**
     * Set by every onPictureTaken and cleared on close; the delayed permission check reads it to
     * tell whether the preview ever produced data.
     */
    public final AtomicBoolean frameArrived = new AtomicBoolean(false);
    /**
     * True while the camera is being switched. It blocks flash changes, makes isOpened report
     * busy, and makes onCameraPrepared close the camera instead of configuring it.
     */
    public final AtomicBoolean switchingCamera = new AtomicBoolean(false);
    /**
     * True from the start of an aspect-ratio switch in onCameraInfoChanged until
     * finishAspectRatioSwitch clears it.
     */
    public final AtomicBoolean switchingAspectRatio = new AtomicBoolean(false);
    public final AtomicBoolean aspectRatioPending = new AtomicBoolean(false);
    /**
     * Single-shot gate for the first-frame callback: onPictureTaken clears it after one post, and
     * onCameraPrepared sets it again.
     */
    public final AtomicBoolean frameAllowed = new AtomicBoolean(true);
    public final AtomicBoolean frameCallbackEnabled = new AtomicBoolean(true);
    /**
     * Set once the first frame has been handled; finishAspectRatioSwitch removes the cover only
     * when this is true.
     */
    public final AtomicBoolean firstFrameAvailable = new AtomicBoolean(false);
    /**
     * When set, onCameraStarted clears it and only runs the ratio check instead of scheduling the
     * permission watchdog; isOpened also reports busy while it is set.
     */
    public final AtomicBoolean reopenRequested = new AtomicBoolean(false);
    /**
     * False between stopPreview and the next prepared or preview-ready event; the preview cover is
     * shown only while this is true.
     */
    public final AtomicBoolean resumed = new AtomicBoolean(true);

    /**
     * Copies facing, selector and flags out of the config. The orientation listener is built here,
     * but it only starts when startPreview enables it.
     */
    public CameraPreviewPresenter(StateCamera aStateCamera, MTCamera.CameraConfig config) {
        super(aStateCamera);
        host = config.container;
        stateCamera = aStateCamera;
        cameraFacing = config.cameraFacing;
        cameraConfig = config.selector;
        orientationListener = new OrientationListener(host.getContext());
        handler = new OpenCameraHandler(this);
        pictureEnabled = config.pictureEnabled;
        openOnCreate = config.previewEnabled;
    }

    @Override
    public void onCameraReady() {
    }

    /**
     * Resets the first-frame gates for the new session and cancels any pending permission check.
     * It then either closes the camera (switch in progress) or, during an aspect-ratio switch,
     * applies the newly chosen sizes and restarts preview.
     */
    @Override
    public void onCameraPrepared(CameraController controller) {
        frameAllowed.set(true);
        firstFrameAvailable.set(false);
        resumed.set(true);
        handler.removeMessages(OpenCameraHandler.MSG_CHECK_CAMERA_PERMISSION);
        // During a camera switch the current camera is closed first; configuring it here would be
        // wasted work.
        if (switchingCamera.get()) {
            stateCamera.closeCamera();
        } else {
            if (switchingAspectRatio.get()) {
                // Either size may be null when it equals the current one; the settings object
                // receives whatever the getters return.
                MTCamera.PictureSize pictureSize = getPictureSize();
                MTCamera.PreviewSize previewSize = getPreviewSize(pictureSize);
                CameraController2.CameraSettings settings = (CameraController2.CameraSettings) stateCamera.getCapabilities();
                settings.setPictureSize(pictureSize);
                settings.setPreviewSize(previewSize);
                settings.applySettings();
                updateSurfaceRect();
                stateCamera.startPreview();
            } else {
                reopenRequested.get();
            }
        }
    }

    @Override
    public void onCameraOpened(CameraController controller) {
    }

    /**
     * Ends a camera switch, handles a requested reopen, or otherwise arms the 3.5 s check that
     * reports a preview that never delivers data. Layout animation is enabled in every case.
     */
    @Override
    public void onCameraStarted(CameraController controller) {
        if (switchingCamera.get()) {
            onSwitchCameraFinished();
        } else {
            if (reopenRequested.get()) {
                reopenRequested.set(false);
                checkPictureRatio(cameraInfo);
            } else {
                // Without any frame by then, the camera permission is likely denied
                handler.sendEmptyMessageDelayed(OpenCameraHandler.MSG_CHECK_CAMERA_PERMISSION, 3500L);
            }
        }
        cameraLayout.setAnimEnabled(true);
    }

    @Override
    public void onPreviewStart() {
    }

    /**
     * Takes the log-and-open path only when a camera switch is running and the isEmpty check
     * passes; otherwise it disables layout animation. It then clears previewReady, marks the
     * presenter resumed and shows the cover if allowed.
     */
    @Override
    public void onPreviewReady(CameraController controller) {
        if (switchingCamera.get() && !TextUtils.isEmpty(null)) {
            AccountSdkLog.logDebug("Open the other one camera.");
            stateCamera.openCamera(null, 5000L);
        } else {
            cameraLayout.setAnimEnabled(false);
        }
        previewReady = false;
        resumed.set(true);
        showPreviewCoverIfNeeded();
    }

    /**
     * Ends a pending aspect-ratio switch after 50 ms. Otherwise it takes the preview cover away
     * right away.
     */
    public void onFirstFrameAvailable() {
        AccountSdkLog.logDebug("On first frame available.");
        firstFrameAvailable.set(true);
        if (switchingAspectRatio.get()) {
            finishAspectRatioSwitch(cameraInfo.aspectRatio, 50);
        } else {
            handler.postDelayed(new DeferredStartRunnable(this), 0);
        }
    }

    /**
     * Restarts preview after an update only while a resume is pending.
     */
    @Override
    public void onPreviewUpdate() {
        if (resumePending) {
            stateCamera.startPreview();
        }
    }

    /**
     * Pushes the new preview size to the layout and recomputes the surface rectangle so the view
     * matches the new frame proportions.
     */
    @Override
    public void onPreviewSizeChanged(MTCamera.PreviewSize size) {
        cameraLayout.setPreviewSize(size);
        cameraLayout.updateSurfaceRect();
    }

    /**
     * Runs for every captured picture, but the frameAllowed gate lets only the first one after a
     * prepare post onFirstFrameAvailable to the main thread, and only while frame callbacks are
     * enabled.
     */
    @Override
    public void onPictureTaken(byte[] data) {
        frameArrived.set(true);
        if (frameCallbackEnabled.get() && frameAllowed.get()) {
            frameAllowed.set(false);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFirstFrameAvailable();
                }
            });
        }
    }

    @Override
    public void onStateReset() {
    }

    @Override
    public boolean isPreviewing() {
        return stateCamera.isPreviewing();
    }

    /**
     * If the camera is still prepared after a stop, preview is started again right away.
     */
    @Override
    public void onCameraStopped(CameraController controller) {
        if (stateCamera.isPrepared()) {
            stateCamera.startPreview();
        }
    }

    /**
     * Clears frameArrived so the next session's permission check starts fresh, and logs any
     * picture/preview ratio mismatch of the last camera.
     */
    @Override
    public void onCameraClosed(CameraController controller) {
        frameArrived.set(false);
        checkPictureRatio(cameraInfo);
    }

    @Override
    public void onPreviewStop() {
    }

    public void onSwitchCameraFinished() {
        switchingCamera.set(false);
        AccountSdkLog.logDebug("Switch camera success.");
        AccountSdkLog.logDebug("----------------------- Switch Camera Finish ------------------------");
    }

    /**
     * Clears both aspect-ratio flags first, so isCameraBusy stops reporting busy. The preview
     * cover is taken away only if preview is running and a frame has been seen.
     */
    public void finishAspectRatioSwitch(MTCamera.AspectRatio aspectRatio, int delayed) {
        switchingAspectRatio.set(false);
        aspectRatioPending.set(false);
        if (isPreviewing() && firstFrameAvailable.get()) {
            handler.postDelayed(new DeferredStartRunnable(this), delayed);
        }
        AccountSdkLog.logDebug("----------------------- Switch Aspect Ratio Finish ------------------------");
    }

    /**
     * Shows the preview cover when the surface rect or either chosen size changed, so the user
     * does not see the preview resize. The aspect-ratio argument is not read.
     */
    public void restartIfNeeded(MTCamera.AspectRatio newAspectRatio, boolean previewSizeChanged,
        boolean pictureSizeChanged) {
        if (cameraLayout.isSurfaceRectChanged()
            || previewSizeChanged
            || pictureSizeChanged) {
            showPreviewCoverIfNeeded();
        }
    }

    /**
     * During a camera switch the cover also requires openOnCreate; otherwise it depends only on
     * whether the presenter is resumed.
     */
    public final void showPreviewCoverIfNeeded() {
        boolean shouldShowCover;
        if (switchingCamera.get()) {
            shouldShowCover = resumed.get() && openOnCreate;
        } else {
            shouldShowCover = resumed.get();
        }
        if (shouldShowCover) {
            showPreviewCover();
        }
    }

    /**
     * Returns false when the host has no context, so callers treat a detached host like a denied
     * permission.
     */
    public final boolean hasCameraPermission() {
        Context context = host.getContext();
        return context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Clears any deferred hide first, so a cover shown during a hide animation stays visible. It
     * repaints only when the layout has the cover feature enabled.
     */
    public void showPreviewCover() {
        AccountSdkLog.logDebug("onShowPreviewCover() called");
        if (cameraLayout != null && cameraLayout.previewCover != null) {
            MTCameraLayout.PreviewCoverView previewCover = cameraLayout.previewCover;
            AccountSdkLog.logDebug("Show preview cover.");
            previewCover.hideOnAnimationEnd = false;
            if (cameraLayout.previewCoverEnabled) {
                previewCover.setBackgroundColor(previewCover.backgroundColor);
                if (previewCover.drawable != null) {
                    previewCover.drawable.setVisible(true, false);
                }
                previewCover.invalidate();
            }
        }
    }

    /**
     * If the cover animation is still running, the hide is deferred by setting hideOnAnimationEnd
     * instead of cutting the animation.
     */
    public void hidePreviewCover() {
        AccountSdkLog.logDebug("onHidePreviewCover() called");
        if (cameraLayout != null && cameraLayout.previewCover != null) {
            MTCameraLayout.PreviewCoverView previewCover = cameraLayout.previewCover;
            if (!previewCover.animator.isRunning()) {
                AccountSdkLog.logDebug("Hide preview cover.");
                previewCover.setBackgroundColor(Color.TRANSPARENT);
                if (previewCover.drawable != null) {
                    previewCover.drawable.setVisible(false, false);
                }
                previewCover.invalidate();
            } else {
                AccountSdkLog.logDebug("Hide preview cover on anim end.");
                previewCover.hideOnAnimationEnd = true;
            }
        }
    }

    public void showDoubtfulSecurityPrograms(List<MTCamera.SecurityProgram> securityPrograms) {
        AccountSdkLog.logWarning("Doubtful security programs: " + securityPrograms);
    }

    public void showPermissionDenied() {
        AccountSdkLog.logWarning("Camera permission denied by unknown security programs.");
    }

    /**
     * Only logs; it compares width/height ratios with a 0.05 tolerance. Example: picture 4000x3000
     * gives 1.333 and preview 1920x1080 gives 1.778; they differ by 0.444, so a warning is
     * written. Picture 1280x720 against the same preview gives equal ratios and no warning.
     */
    public final void checkPictureRatio(MTCamera.CameraHost cameraHost) {
        if (cameraHost != null) {
            CameraInfoImpl cameraInfo = (CameraInfoImpl) cameraHost;
            MTCamera.Size pictureSize = cameraInfo.pictureSize;
            MTCamera.Size previewSize = cameraInfo.previewSize;
            if (pictureSize != null && previewSize != null) {
                float pictureRatio = pictureSize.width / (float) pictureSize.height;
                float previewRatio = previewSize.width / (float) previewSize.height;
                if (Math.abs(pictureRatio - previewRatio) > 0.05F) {
                    AccountSdkLog
                        .logWarning(
                            "Picture size ratio [" + pictureSize + ", " + pictureRatio + "] must equal to preview size ratio [" + previewSize
                                + ", " + previewRatio + "].");
                }
            }
        }
    }

    /**
     * Opens the camera only if CAMERA is already granted; otherwise it waits for
     * onRequestPermissionsResult or onStart to try again.
     */
    public void onCreateCamera(CameraContainer host, Bundle savedInstanceState) {
        if (hasCameraPermission()) {
            AccountSdkLog.logDebug("Open camera onCreate");
            cameraOpenRequested = true;
            openCamera();
        } else {
            AccountSdkLog.logWarning("Failed to open camera on start due to camera permission denied at runtime.");
        }
    }

    /**
     * Keeps the holder even when the camera is closed, so onCameraInfoChanged can attach it once
     * the camera opens.
     */
    @Override
    public void setPreviewDisplay(SurfaceHolder holder) {
        AccountSdkLog.logDebug("onSurfaceChanged() called with: surface = [" + holder + "]");
        surfaceHolder = holder;
        if (stateCamera.isCameraOpen() && surfaceHolder != null) {
            stateCamera.setPreviewDisplay(surfaceHolder);
        }
    }

    /**
     * Allowed only in OPENED, PREPARED or PREVIEWING and when no switch is running. It returns
     * applySettings' result, or false when refused.
     */
    @Override
    public boolean setFlashMode(MTCamera.FlashMode mode) {
        boolean isStateAllow;
        synchronized (stateCamera) {
            isStateAllow = stateCamera.isInState(StateCamera.State.OPENED, StateCamera.State.PREPARED, StateCamera.State.PREVIEWING);
        }
        if (isStateAllow && !switchingCamera.get() && !switchingAspectRatio.get()) {
            CameraController2.CameraSettings settings = (CameraController2.CameraSettings) stateCamera.getCapabilities();
            settings.setFlashMode(mode, true);
            return settings.applySettings();
        }
        AccountSdkLog.logWarning("Current camera state is not allow to set flash mode.");
        return false;
    }

    /**
     * Finds the CAMERA entry (the last match wins if it is listed twice) and opens the camera only
     * when it was granted and the state machine is still IDLE, which avoids a second open.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int cameraPermissionIndex = -1;
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.CAMERA)) {
                cameraPermissionIndex = i;
            }
        }
        if (cameraPermissionIndex != -1
            && grantResults.length > 0
            && grantResults[cameraPermissionIndex] == PackageManager.PERMISSION_GRANTED) {
            AccountSdkLog.logDebug("Camera permission has been granted at runtime.");
            AccountSdkLog.logDebug("Open camera on permission granted.");
            if (stateCamera.state.get() == StateCamera.State.IDLE) {
                openCamera();
            }
        }
    }

    @Override
    public void saveState(Bundle outState) {
        AccountSdkLog.logDebug("onSaveInstanceState() called with: outState = [" + outState + "]");
    }

    /**
     * Only FAILED_TO_GET_CAMERA_INFO is handled; it logs either the suspected programs or a plain
     * permission-denied warning.
     */
    @Override
    public void onError(MTCamera.CameraError error) {
        if (error == MTCamera.CameraError.FAILED_TO_GET_CAMERA_INFO) {
            if (!securityPrograms.isEmpty()) {
                showDoubtfulSecurityPrograms(securityPrograms);
            } else {
                showPermissionDenied();
            }
        }
    }

    /**
     * Release is queued as an action on stateCamera rather than run directly.
     */
    @Override
    public void release() {
        AccountSdkLog.logDebug("onDestroy() called");
        synchronized (stateCamera) {
            stateCamera.enqueueAction(new ReleaseCameraAction(stateCamera));
        }
    }

    /**
     * Hook called by OrientationListener when the bucketed orientation changes; it does nothing
     * here.
     */
    public void onDeviceOrientationChanged(int orientation) {
    }

    /**
     * Hook called for every known raw sensor angle; it does nothing here.
     */
    public void onRawOrientation(int orientation) {
    }

    /**
     * Drops switch flags and every queued camera action and handler message under the camera lock
     * before closing. Without this, actions queued for the old session could run after close.
     * Resetting the scheduled flag lets the action runner be scheduled again later.
     */
    @Override
    public void closeCamera() {
        AccountSdkLog.logDebug("onStop() called");
        switchingCamera.set(false);
        switchingAspectRatio.set(false);
        synchronized (stateCamera) {
            stateCamera.actionQueue.clear();
            stateCamera.getCameraHandler().removeCallbacksAndMessages(null);
            stateCamera.actionRunner.scheduled.set(false);
        }
        stateCamera.closeCamera();
        showPreviewCoverIfNeeded();
    }

    /**
     * Main setup step once the opened camera's info is known. It adopts the selector's adjusted
     * preview params and may start an aspect-ratio switch. It then sets display orientation and
     * the preview surface, builds and applies one CameraSettings batch (sizes, flash, focus, fps,
     * extra flags), lays out the surface, and stores the supported sizes in preferences.
     */
    @Override
    public void onCameraInfoChanged(CameraController controller, CameraInfoImpl info) {
        previewReady = true;
        cameraOpenRequested = false;
        cameraInfo = info;
        if (isCameraReady()) {
            // Adjusts a copy so the current previewParams stay intact for the comparison below.
            MTCamera.PreviewParams settingsParams = cameraConfig.adjustParams(new MTCamera.PreviewParams(previewParams));
            AccountSdkLog.logDebug("Initialize preview params: "
                + settingsParams);
            if (settingsParams != null && !this.previewParams.equals(settingsParams)) {
                MTCamera.PreviewParams oldParams = new MTCamera.PreviewParams(this.previewParams);
                previewParams = settingsParams;
                AccountSdkLog.logDebug("On preview params changed:\nNewParams: " + previewParams + "\nOldParams: "
                    + oldParams);
                AccountSdkLog.logDebug("Update display rect: " + previewParams);
                cameraLayout.setPreviewParams(previewParams);
                cameraLayout.layoutDisplayArea();
                // Unchanged ratio means no switch is needed, so the pending flag is cleared here.
                if (previewParams.aspectRatio.equals(oldParams.aspectRatio)) {
                    AccountSdkLog.logDebug("Aspect ratio no changed.");
                    aspectRatioPending.set(false);
                } else {
                    AccountSdkLog.logDebug("Aspect ratio changed from " + oldParams.aspectRatio + " to " + previewParams.aspectRatio);
                    MTCamera.AspectRatio newAspectRatio = previewParams.aspectRatio;
                    MTCamera.AspectRatio oldAspectRatio = oldParams.aspectRatio;
                    if (isCameraReady()) {
                        AccountSdkLog.logDebug("----------------------- Switch Aspect Ratio Start ------------------------");
                        AccountSdkLog.logDebug("Switch aspect ratio from " + oldAspectRatio + " to " + newAspectRatio);
                        switchingAspectRatio.set(true);
                        // Copies the new ratio into cameraInfo before sizes are chosen, so the
                        // selector sees the target ratio.
                        syncAspectRatio();
                        MTCamera.PictureSize prSize = cameraConfig.choosePictureSize(cameraInfo, null);
                        MTCamera.Size newPreviewSize = cameraConfig.choosePreviewSize(cameraInfo);
                        if (newPreviewSize == null) {
                            // With no preview size chosen, 640x480 is used; the same fallback is
                            // in getPreviewSize.
                            newPreviewSize = new MTCamera.PreviewSize(640, 480);
                        }

                        boolean previewSizeChanged;
                        boolean pictureSizeChanged;

                        if (!newPreviewSize.equals(cameraInfo.previewSize)) {
                            AccountSdkLog.logDebug("Preview size changed from " + cameraInfo.previewSize + " to " + newPreviewSize);
                            previewSizeChanged = true;
                        } else {
                            previewSizeChanged = false;
                        }

                        MTCamera.Size newPictureSize = cameraConfig.choosePictureSize(cameraInfo, null);
                        if (newPictureSize != null && !newPictureSize.equals(cameraInfo.pictureSize)) {
                            pictureSizeChanged = true;
                        } else {
                            pictureSizeChanged = false;
                        }
                        restartIfNeeded(oldAspectRatio, previewSizeChanged, pictureSizeChanged);
                        // When sizes change during preview, preview is paused; onCameraPrepared
                        // holds the branch that applies the new sizes and restarts preview while
                        // switchingAspectRatio is set. Otherwise only the surface rect is updated
                        // and the switch ends here with a 100 ms delay.
                        if (isPreviewing() && (previewSizeChanged || pictureSizeChanged)) {
                            stateCamera.pausePreview();
                        } else {
                            if (cameraLayout.isSurfaceRectChanged()) {
                                updateSurfaceRect();
                            }
                            finishAspectRatioSwitch(newAspectRatio, 100);
                        }
                    } else {
                        AccountSdkLog.logWarning("Failed to switch aspect ratio for camera is not opened.");
                    }
                }
            } else {
                aspectRatioPending.set(false);
            }
        }
        // Runs again outside the switch branch so cameraInfo matches previewParams even when no
        // change was detected.
        syncAspectRatio();
        if (host.getActivity() != null) {
            CameraInfoImpl cameraInfo = this.cameraInfo;
            int degrees = 0;
            int rotation = host.getActivity().getWindowManager().getDefaultDisplay().getRotation();
            switch (rotation) {
                case Surface.ROTATION_0:
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
            int result;
            // Display orientation for the front camera is measured the other way and mirrored.
            // Example: front sensor 270 with display rotation 90 gives (270+90)%360 = 0, then
            // (360-0)%360 = 0. Back sensor 90 with rotation 270 gives (90-270+360)%360 = 180.
            if (cameraInfo.facing == MTCamera.Facing.FRONT) {
                result = (cameraInfo.orientation + degrees) % 360;
                result = (360 - result) % 360;
            } else {
                result = (cameraInfo.orientation - degrees + 360) % 360;
            }
            stateCamera.setDisplayOrientation(result);
        }
        if (stateCamera.isCameraOpen() && surfaceHolder != null) {
            stateCamera.setPreviewDisplay(surfaceHolder);
        }
        // Both getters return null when the chosen size equals the current one, so unchanged sizes
        // are passed on as null.
        MTCamera.PictureSize pictureSize = getPictureSize();
        MTCamera.PreviewSize previewSize = getPreviewSize(pictureSize);
        MTCamera.FlashMode ideaFlashMode = cameraConfig.chooseFlashMode(cameraInfo);
        // Flash is used only if the camera lists the selector's mode; otherwise null is passed.
        MTCamera.FlashMode flashMode = cameraInfo != null && CommonUtils.containsItem(ideaFlashMode, cameraInfo.supportedFlashModes) ?
            ideaFlashMode : null;
        MTCamera.FocusMode ideaFocusMode = MTCamera.FocusMode.CONTINUOUS_PICTURE;
        MTCamera.FocusMode focusMode = null;
        // Continuous-picture focus is tried first; if unsupported, FOCUS_MODES is scanned in
        // order. focusMode stays null if none of them is listed.
        if (ideaFocusMode != null && cameraInfo != null && CommonUtils.containsItem(ideaFocusMode, cameraInfo.supportedFocusModes)) {
            focusMode = ideaFocusMode;
        } else {
            for (MTCamera.FocusMode probeMode : FOCUS_MODES) {
                if (cameraInfo != null && CommonUtils.containsItem(probeMode, cameraInfo.supportedFocusModes)) {
                    focusMode = probeMode;
                    break;
                }
            }
        }
        CameraController2.CameraSettings settings = (CameraController2.CameraSettings) stateCamera.getCapabilities();
        settings.setPictureSize(pictureSize);
        settings.setPreviewSize(previewSize);
        settings.setFlashMode(flashMode, true);
        //settings focusmode
        if (settings.owner.camera == null) {
            AccountSdkLog.logError("You must open camera before set focus mode.");
        } else {
            CameraInfoImpl cameraInfo2 = settings.owner.openedInfo;
            // Checks support against the controller's opened info. A running autofocus is
            // cancelled and reset before the mode changes, and the mode is set only if it differs
            // from the current one.
            if (!CommonUtils.containsItem(focusMode, cameraInfo2.supportedFocusModes)) {
                AccountSdkLog.logWarning("Focus mode [" + focusMode + "] is not supported.");
            } else {
                if (settings.owner.autoFocusing) {
                    settings.owner.camera.cancelAutoFocus();
                    settings.owner.resetAutoFocus();
                }
                if (cameraInfo2.focusMode == null || !cameraInfo2.focusMode.equals(focusMode)) {
                    settings.focusMode = focusMode;
                }
            }
        }
        //settings previewFps
        if (settings.owner.camera == null) {
            AccountSdkLog.logError("You must open camera before setPreviewFps.");
        } else {
            // -1 is written as the preview fps setting.
            settings.previewFps = -1;
        }
        //settings OIS
        if (settings.owner.camera == null) {
            AccountSdkLog.logError("You must open camera before setMeiosOisEnabled.");
        } else {
            CameraInfoImpl cameraInfo2 = settings.owner.openedInfo;
            // The OIS flag is set only on the one manufacturer string checked and only for cameras
            // that are not back-facing.
            if ("Meitu".equalsIgnoreCase(Build.MANUFACTURER) && cameraInfo2.facing != MTCamera.Facing.BACK) {
                settings.oisEnabled = true;
            }

        }
        //settings meiosBeauty
        if (settings.owner.camera == null) {
            AccountSdkLog.logError("You must open camera before setMeiosBeautyLevel.");
        } else {
            // The beauty level is set to -1 only on that same manufacturer string.
            if ("Meitu".equalsIgnoreCase(Build.MANUFACTURER)) {
                settings.beautyLevel = -1;
            }
        }

        // All settings above are applied together in this single call.
        settings.applySettings();
        cameraLayout.setCameraOpened(true);
        updateSurfaceRect();
        Context context = host.getContext();
        if (context != null) {
            // Remember the supported sizes of this facing
            MTCamera.Facing pictureFacing = cameraInfo.facing;
            List<MTCamera.PictureSize> pictureSizes = cameraInfo.supportedPictureSizes;
            SharedPreferences pictureSizePreferences = CommonUtils.getSettingPreferences(context);
            if (pictureSizePreferences != null) {
                // Sizes are saved per facing as "WxH" strings. The TreeSet removes duplicates and
                // sorts the strings as text, so "1280x720" comes before "640x480".
                String key = pictureFacing == MTCamera.Facing.FRONT ? "supported_picture_sizes_of_front"
                    : "supported_picture_sizes_of_back";
                TreeSet<String> sizes = new TreeSet<>();
                for (MTCamera.Size size : pictureSizes) {
                    sizes.add(size.width + "x" + size.height);
                }
                pictureSizePreferences.edit().putStringSet(key, sizes).apply();
            }
            MTCamera.Facing previewFacing = cameraInfo.facing;
            List<MTCamera.PreviewSize> previewSizes = cameraInfo.supportedPreviewSizes;
            SharedPreferences previewSizePreferences = CommonUtils.getSettingPreferences(context);
            if (previewSizePreferences != null) {
                String key = previewFacing == MTCamera.Facing.FRONT ? "supported_preview_sizes_of_front"
                    : "supported_preview_sizes_of_back";
                TreeSet<String> sizes = new TreeSet<>();
                for (MTCamera.Size size : previewSizes) {
                    sizes.add(size.width + "x" + size.height);
                }
                previewSizePreferences.edit().putStringSet(key, sizes).apply();
            }
        }
        // A fresh first-frame cycle and no pending reopen are expected after setup.
        firstFrameAvailable.set(false);
        reopenRequested.set(false);
    }

    /**
     * Skipped while IDLE or OPENING, when cameraInfo may not belong to an opened camera yet.
     */
    public void syncAspectRatio() {
        boolean isStateAllow;
        synchronized (stateCamera) {
            isStateAllow = stateCamera.isNotInState(StateCamera.State.IDLE, StateCamera.State.OPENING);
        }
        if (isStateAllow) {
            cameraInfo.aspectRatio = previewParams.aspectRatio;
        }
    }

    /**
     * Returns null when the selector has no choice or its choice equals the current picture size.
     */
    public final MTCamera.PictureSize getPictureSize() {
        MTCamera.PictureSize size = cameraConfig.choosePictureSize(cameraInfo, null);
        if (size != null && !size.equals(cameraInfo.pictureSize)) {
            return size;
        }
        return null;
    }

    /**
     * Falls back to 640x480 when the selector has nothing, and returns null only when that size is
     * already the current preview size. The argument is not read.
     */
    public final MTCamera.PreviewSize getPreviewSize(MTCamera.PictureSize targetSize) {
        MTCamera.PreviewSize size = cameraConfig.choosePreviewSize(cameraInfo);
        if (size == null) {
            size = new MTCamera.PreviewSize(640, 480);
        }
        if (!size.equals(cameraInfo.previewSize)) {
            return size;
        }
        return null;
    }

    /**
     * True only when the camera is open and camera info has arrived since the last preview-ready
     * event.
     */
    public boolean isCameraReady() {
        boolean isOpened;
        synchronized (stateCamera) {
            isOpened = stateCamera.isCameraOpen();
        }
        return isOpened && previewReady;
    }

    /**
     * Prepares the layout with FPS display off, no extra gesture detector, and the
     * selector-adjusted copy of the current params, then lays out the display area.
     */
    public void applyLayoutParams(CameraContainer container, MTCameraLayout layout, Bundle savedInstanceState) {
        layout.setFpsEnabled(false);
        layout.setExtraGestureDetector(null);
        layout.setPreviewParams(cameraConfig.adjustParams(new MTCamera.PreviewParams(previewParams)));
        layout.layoutDisplayArea();
    }

    /**
     * Asks the selector for a facing, defaulting to front (secondary camera) before back
     * (primary). FRONT maps to the secondary id and BACK to the primary id when present; otherwise
     * any existing camera is used, secondary first. Nothing is opened when no id results, for
     * example on a device with neither camera.
     */
    public final void openCamera() {
        boolean hasPrimaryCamera;
        synchronized (stateCamera) {
            hasPrimaryCamera = stateCamera.camera.hasPrimaryCamera();
        }
        boolean hasSecondaryCamera;
        synchronized (stateCamera) {
            hasSecondaryCamera = stateCamera.camera.hasSecondaryCamera();
        }
        String targetCamera = null;
        MTCamera.Facing facing = cameraConfig.chooseFacing(hasSecondaryCamera, hasPrimaryCamera);
        if (facing == null) {
            if (hasSecondaryCamera) {
                facing = MTCamera.Facing.FRONT;
            } else if (hasPrimaryCamera) {
                facing = MTCamera.Facing.BACK;
            }
        }

        if (facing == MTCamera.Facing.FRONT && hasSecondaryCamera) {
            targetCamera = stateCamera.getSecondaryCameraId();
        } else if (facing == MTCamera.Facing.BACK && hasPrimaryCamera) {
            targetCamera = stateCamera.getPrimaryCameraId();
        } else if (hasSecondaryCamera) {
            targetCamera = stateCamera.getSecondaryCameraId();
        } else if (hasPrimaryCamera) {
            targetCamera = stateCamera.getPrimaryCameraId();
        }

        if (!TextUtils.isEmpty(targetCamera)) {
            stateCamera.openCamera(targetCamera, 5000L);
        }
    }

    /**
     * Uses the opened camera's preview size, so cameraInfo must be set before this is called.
     */
    public final void updateSurfaceRect() {
        AccountSdkLog.logDebug("Update surface rect.");
        cameraLayout.setPreviewSize(cameraInfo.previewSize);
        cameraLayout.updateSurfaceRect();
    }

    /**
     * Clears the open request so onStart may try again. The errors at ordinal positions 1 and 2
     * are reported the same way as in onError.
     */
    @Override
    public void onCameraError(CameraController controller, MTCamera.CameraError error) {
        cameraOpenRequested = false;
        int ordinal = error.ordinal();
        if (ordinal == 1 || ordinal == 2) {
            if (!securityPrograms.isEmpty()) {
                showDoubtfulSecurityPrograms(securityPrograms);
            } else {
                showPermissionDenied();
            }
        }
    }

    /**
     * Reports busy (true) while a reopen, aspect-ratio switch or camera switch is pending.
     * Otherwise it returns true only in a transitional state such as OPENING, STARTING_PREVIEW,
     * STOPPING_PREVIEW, CAPTURING or CLOSING.
     */
    @Override
    public boolean isOpened() {
        if (reopenRequested.get()) {
            return true;
        } else if (!aspectRatioPending.get()
            && !switchingCamera.get()
            && !switchingAspectRatio.get()
            && !reopenRequested.get()) {
            boolean busy;
            synchronized (stateCamera) {
                busy = stateCamera.isInState(
                    StateCamera.State.OPENING,
                    StateCamera.State.STARTING_PREVIEW,
                    StateCamera.State.STOPPING_PREVIEW,
                    StateCamera.State.CAPTURING,
                    StateCamera.State.CLOSING);
            }
            return busy;
        } else {
            return true;
        }
    }

    /**
     * Pauses preview and stops orientation updates; clearing resumed keeps the preview cover from
     * being shown while paused.
     */
    @Override
    public void stopPreview() {
        AccountSdkLog.logDebug("onPause() called");
        orientationListener.disable();
        resumed.set(false);
        stateCamera.pausePreview();
    }

    /**
     * Resumes orientation updates; preview restarts only if the camera is already prepared.
     */
    @Override
    public void startPreview() {
        AccountSdkLog.logDebug("onResume() called");
        orientationListener.enable();
        if (stateCamera.isPrepared()) {
            stateCamera.startPreview();
        }
    }

    /**
     * Shows the cover, then opens the camera unless onCreateCamera already requested it and no
     * info or error has arrived since.
     */
    public void onStart() {
        AccountSdkLog.logDebug("onStart() called");
        showPreviewCoverIfNeeded();
        if (!cameraOpenRequested) {
            if (hasCameraPermission()) {
                AccountSdkLog.logDebug("Open camera onStart");
                openCamera();
            } else {
                AccountSdkLog.logWarning("Failed to open camera on start due to camera permission denied at runtime.");
            }
        }
    }

    /**
     * Fills a captured picture's mirror flag, rotation, EXIF orientation, aspect ratio, device
     * orientation and crop rectangle. On one device model, it first drops pictures whose pixel
     * count does not match the current picture size.
     */
    @Override
    public void onPreviewFrame(MTCamera.PictureInfo info) {
        Context context;
        boolean defaultMirror;
        String model = Build.MODEL;
        // Compares only pixel counts, so 4000x3000 and 3000x4000 both equal 12,000,000 and pass.
        // inJustDecodeBounds reads only the header, not the pixels.
        if ("GN151".equalsIgnoreCase(model)) {
            boolean hasPrimaryCamera;
            synchronized (stateCamera) {
                hasPrimaryCamera = stateCamera.camera.isPrimaryCamera();
            }
            if (hasPrimaryCamera && previewReady) {
                if (info.data != null) {
                    // Drop a jpeg whose dimensions don't match the current picture size
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(info.data);
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inScaled = false;
                    opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(inputStream, new Rect(), opts);
                    MTCamera.Size pictureSize = cameraInfo.pictureSize;
                    if (pictureSize.width * pictureSize.height != opts.outWidth * opts.outHeight) {
                        return;
                    }
                }
            }
        }

        context = host.getContext();
        if (context != null) {
            boolean isFrontFacing = cameraInfo.facing == MTCamera.Facing.FRONT;
            boolean mirror;
            MTCamera.Facing currentFacing;
            // Front pictures default to mirrored except on one model; the "auto_mirror" preference
            // overrides the default, and missing preferences mean no mirroring. Back pictures are
            // never mirrored.
            if (isFrontFacing) {
                defaultMirror = !"M032".equals(model);
                SharedPreferences preferences = CommonUtils.getSettingPreferences(context);
                if (preferences != null) {
                    mirror = preferences.getBoolean("auto_mirror", defaultMirror);
                } else {
                    mirror = false;
                }
            } else {
                mirror = false;
            }
            info.needMirror = mirror;
            byte[] jpeg = info.data;
            currentFacing = cameraInfo.facing;

            boolean mirrored = (currentFacing == MTCamera.Facing.FRONT);
            int cameraOrientation = cameraInfo.orientation;
            int exifRotation = ExifOrientation.getExifOrientation(jpeg);
            int orientation;
            int val;
            if (mirrored) {
                val = AccountSdkUtils.getImageOrientation(context, MTCamera.Facing.FRONT);
                // Stored values 1, 2 and 3 are quarter turns and become 90, 180 and 270; any other
                // value is used as it is. Example: EXIF rotation 90 plus stored value 3 gives
                // (90+270)%360 = 0.
                orientation = (val == 1 || val == 2 || val == 3) ? val * 90 : val;
            } else {
                val = AccountSdkUtils.getImageOrientation(context, MTCamera.Facing.BACK);
                orientation = (val == 1 || val == 2 || val == 3) ? val * 90 : val;
            }
            info.rotation = (exifRotation + orientation) % 360;
        } else {
            info.needMirror = false;
            info.rotation = 0;
            AccountSdkLog.logError("Failed to init mirror flag and rotation as context is null.");
        }
        // Maps rotation to an EXIF orientation constant, using the flipped variant when mirroring,
        // e.g. 90 becomes TRANSPOSE when mirrored and ROTATE_90 otherwise.
        switch (info.rotation) {
            case 90:
                info.exif = info.needMirror ? ExifInterface.ORIENTATION_TRANSPOSE : ExifInterface.ORIENTATION_ROTATE_90;
                break;
            case 180:
                info.exif = info.needMirror ? ExifInterface.ORIENTATION_FLIP_VERTICAL : ExifInterface.ORIENTATION_ROTATE_180;
                break;
            case 270:
                info.exif = info.needMirror ? ExifInterface.ORIENTATION_TRANSVERSE : ExifInterface.ORIENTATION_ROTATE_270;
                break;
            default:
                info.exif = info.needMirror ? ExifInterface.ORIENTATION_FLIP_HORIZONTAL : ExifInterface.ORIENTATION_NORMAL;
                break;
        }

        info.exifRotation = ExifOrientation.getExifOrientation(info.data);
        info.aspectRatio = cameraInfo.aspectRatio;
        // orientation here is the presenter's field; the local of the same name above is out of
        // scope.
        info.deviceOrientation = orientation;
        RectF viewportRect = cameraLayout.getDisplayRectOnSurface();
        int camOrientation = AccountSdkUtils.getImageOrientation(context, cameraInfo.facing);
        if (camOrientation == 1 || camOrientation == 2 || camOrientation == 3) {
            camOrientation *= 90;
        }
        // For 0 or 180 the viewport is used as it is; for 90 or 270 its axes are swapped (top/left
        // and bottom/right). Example: device 0 plus camera 90 is 90, so the rectangle is swapped.
        final int totalOrientation = (info.deviceOrientation + camOrientation) % 360;
        if (totalOrientation == 0 || totalOrientation == 180) {
            info.cropRect = new RectF(viewportRect.left, viewportRect.top, viewportRect.right, viewportRect.bottom);
        } else {
            info.cropRect = new RectF(viewportRect.top, viewportRect.left, viewportRect.bottom, viewportRect.right);
        }
        AccountSdkLog.logDebug("On jpeg picture taken: " + info);
    }

    /**
     * Runs on the main looper and holds the presenter weakly, so a delayed message does not keep a
     * finished presenter alive.
     */
    public static class OpenCameraHandler extends Handler {

        static final int MSG_CHECK_CAMERA_PERMISSION = 0;
        public WeakReference<CameraPreviewPresenter> presenterRef;

        public OpenCameraHandler(CameraPreviewPresenter presenter) {
            super(Looper.getMainLooper());
            presenterRef = new WeakReference<>(presenter);
        }

        /**
         * Permission watchdog: if the camera reports previewing but no picture data has arrived
         * when the message fires, it reports CAMERA_PERMISSION_DENIED through onCameraError.
         * onCameraPrepared cancels a pending check.
         */
        @Override
        public void handleMessage(Message msg) {
            CameraPreviewPresenter presenter = presenterRef.get();
            if (presenter != null && msg.what == MSG_CHECK_CAMERA_PERMISSION) {
                StateCamera camera = presenter.stateCamera;
                Context context = presenter.host.getContext();
                if (context != null && camera != null) {
                    boolean isFrameArrived = presenter.frameArrived.get();
                    if (camera.isPreviewing() && !isFrameArrived) {
                        AccountSdkLog.logWarning("Failed to open camera, maybe the camera permission is denied.");
                        presenter.onCameraError(camera, MTCamera.CameraError.CAMERA_PERMISSION_DENIED);
                    }
                }
            }
        }
    }

    /**
     * Inner listener that turns raw sensor angles into 0/90/180/270 and calls the presenter's
     * orientation hooks.
     */
    public class OrientationListener extends OrientationEventListener {

        public int lastOrientation;

        public OrientationListener(Context context) {
            super(context);
        }

        /**
         * Bands of 81 degrees map to each bucket, with 9-degree gaps (41–49, 131–139, 221–229,
         * 311–319) that keep the previous bucket, so small wobbles near a boundary do not flip it.
         * Example: 45 keeps the last value and 60 gives 90. The change hook runs only on a real
         * change; the raw hook runs for every known angle.
         */
        @Override
        public void onOrientationChanged(int rawOrientation) {
            if (rawOrientation != ORIENTATION_UNKNOWN) {
                int lastCameraOrientation = lastOrientation;
                int newCameraOrientation = 0;
                if ((rawOrientation >= 0 && rawOrientation <= 40) || (rawOrientation < 360 && rawOrientation >= 320)) {
                    newCameraOrientation = 0;
                } else if (rawOrientation >= 50 && rawOrientation <= 130) {
                    newCameraOrientation = 90;
                } else if (rawOrientation >= 140 && rawOrientation <= 220) {
                    newCameraOrientation = 180;
                } else if (rawOrientation >= 230 && rawOrientation <= 310) {
                    newCameraOrientation = 270;
                } else {
                    newCameraOrientation = lastCameraOrientation;
                }
                if (lastCameraOrientation != newCameraOrientation) {
                    lastOrientation = newCameraOrientation;
                    onDeviceOrientationChanged(lastOrientation);
                }
                onRawOrientation(rawOrientation);
            }
        }
    }

}
