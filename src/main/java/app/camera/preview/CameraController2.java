/*
 * Drives an Android camera through the legacy android.hardware.Camera API. The constructor records
 * each device's facing, and open, preview, capture and close work is posted as tasks to
 * cameraHandler, while status changes are posted to mainHandler as notifier objects. A static
 * ConditionVariable is closed when an open begins and is reopened by onCameraClosed and
 * onOpenFailed, so a new open waits for the previous camera to be released. Preview starts only
 * once a camera, a surface and a preview size are in place; the boolean fields track these steps
 * and onCameraClosed resets them. Parameter changes are staged in a CameraSettings object and
 * pushed in a single setParameters call, and the focus, capture and frame callbacks reuse the same
 * parameter and buffer helpers.
 */
package app.camera.preview;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.ConditionVariable;
import android.view.SurfaceHolder;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.basecamera.CameraInfoImpl;
import com.renvozo.library.account.util.AccountSdkLog;

import app.camera.ContainsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机处理类，和业务无关，提供相机操控的接口以及一些回调信息
 */
public class CameraController2 extends AbstractCamera {

    /**
     * Shared by every instance and created open. openCamera waits on it and then closes it, while
     * onCameraClosed and onOpenFailed reopen it, so an open waits up to its timeout until the
     * previous camera has been released or its open has failed.
     */
    public static final ConditionVariable cameraOpenLock = new ConditionVariable(true);

    /**
     * Set to null by onCameraClosed and onOpenFailed; several methods log and return early while
     * it is null.
     */
    public Camera camera;
    public Context context;

    /**
     * Preview lifecycle flags. surfaceSet and previewSizeSet record the two prerequisites,
     * startRequested makes tryStartPreview fire once per cycle, and previewing is true from a
     * successful startPreview task until a pause or close.
     */
    public boolean startRequested;
    public boolean previewSizeSet;
    public boolean surfaceSet;
    public boolean previewing;

    /**
     * True while an autoFocus request is outstanding; closeCamera, beforeTakePicture and a new
     * focus request cancel it first.
     */
    public boolean autoFocusing;
    public boolean shutterSoundEnabled;
    /**
     * Ringer mode read by beforeTakePicture and written back by afterTakePicture when sound was
     * muted for a silent capture.
     */
    public int savedRingerMode;

    public SurfaceHolder surfaceHolder;
    public SurfaceTexture surfaceTexture;

    /**
     * Capture start time in milliseconds, used only to log how long the JPEG took to arrive.
     */
    public long pictureStartTime = 0L;
    /**
     * Fallback that ends a focus pass after 3000 ms if the driver never calls back; the real
     * callback removes it.
     */
    public Runnable focusTimeoutTask;

    /**
     * Enumerates every camera id, wraps each CameraInfo in a CameraInfoImpl and appends it to
     * cameraInfos. A front camera becomes secondaryInfo and a back camera becomes primaryInfo, so
     * when several cameras share a facing, the highest id wins. An exception stops the scan, keeps
     * the infos gathered so far and reports FAILED_TO_GET_CAMERA_INFO.
     */
    public CameraController2(Context context) {
        this.context = context;

        try {
            int cameraNumber = Camera.getNumberOfCameras();
            for (int i = 0; i < cameraNumber; i++) {

                Camera.CameraInfo camInfo = new Camera.CameraInfo();

                Camera.getCameraInfo(i, camInfo);
                CameraInfoImpl cInfo = new CameraInfoImpl(i, camInfo);

                cameraInfos.add(cInfo);

                if (cInfo.facing == MTCamera.Facing.FRONT) {
                    secondaryInfo = cInfo;
                } else if (cInfo.facing == MTCamera.Facing.BACK) {
                    primaryInfo = cInfo;
                }
            }
        } catch (Exception e) {
            AccountSdkLog.logErrorWithThrowable(e.toString(), e);
            notifyError(MTCamera.CameraError.FAILED_TO_GET_CAMERA_INFO);
        }

    }

    /**
     * Checks the prerequisites in the order camera, surface, preview size, and logs the first one
     * missing instead of throwing. On cameraHandler, buffers and the frame listener are installed
     * before camera.startPreview, and previewing is set only after startPreview returns. Nothing
     * happens if cameraHandler is null.
     */
    @Override
    public void startPreview() {
        String msg = null;

        if (camera == null) {
            msg = "You must open camera before start preview.";
        } else if (!surfaceSet) {
            msg = "You must set surface before start preview.";
        } else if (!previewSizeSet) {
            msg = "You must set preview size before start preview.";
        }

        if (msg != null) {
            AccountSdkLog.logError(msg);
            return;
        }


        Runnable task = new Runnable() {

            @Override
            public void run() {
                try {
                    setupPreviewCallback(CameraController2.this);

                    camera.startPreview();
                    AccountSdkLog.logDebug("Start preview.");

                    AccountSdkLog.logDebug("After camera start preview.");
                    previewing = true;

                    mainHandler.post(new CameraStartedNotifier(CameraController2.this));
                } catch (Exception e) {
                    AccountSdkLog.logErrorWithThrowable(e.toString(), e);
                    AccountSdkLog.logError("Failed to start preview.");
                    // A failed start leaves previewing false, so pausePreview and takePicture keep
                    // refusing to run.
                    notifyError(MTCamera.CameraError.START_PREVIEW_ERROR);
                }
            }
        };

        if (cameraHandler != null) {
            cameraHandler.post(task);
        }
    }

    /**
     * Requires previewing. On cameraHandler it detaches the frame callback, then stops the preview
     * and clears previewing. The camera stays open and surfaceSet and previewSizeSet are kept, so
     * startPreview can run again without new setup.
     */
    @Override
    public void pausePreview() {
        if (!previewing) {
            AccountSdkLog.logError("You must start preview before stop preview.");
            return;
        }


        Runnable stopTask = new Runnable() {

            @Override
            public void run() {
                try {
                    AccountSdkLog.logDebug("Before camera stop preview.");

                    camera.setPreviewCallbackWithBuffer(null);
                    mainHandler.post(new CameraOpenedNotifier(CameraController2.this));

                    camera.stopPreview();
                    AccountSdkLog.logDebug("Stop preview.");
                    AccountSdkLog.logDebug("After camera stop preview.");
                    previewing = false;

                    mainHandler.post(new CameraPreparedNotifier(CameraController2.this));
                } catch (Exception e) {
                    AccountSdkLog.logErrorWithThrowable(e.toString(), e);
                    notifyError(MTCamera.CameraError.STOP_PREVIEW_ERROR);
                }
            }
        };
        if (cameraHandler != null) {
            cameraHandler.post(stopTask);
        }
    }

    /**
     * Cancels any outstanding focus and turns the flash off synchronously on the calling thread
     * while the camera is still usable. The release itself is posted to cameraHandler, where
     * onCameraClosed clears all state and reopens cameraOpenLock.
     */
    @Override
    public void closeCamera() {
        if (camera == null) {
            AccountSdkLog.logError("You must open camera before close it.");
            return;
        }

        if (autoFocusing) {
            camera.cancelAutoFocus();
            resetAutoFocus();
        }

        // 关闭相机前先关闭闪光灯
        MTCamera.FlashMode flashMode = MTCamera.FlashMode.OFF;
        // OFF is applied only when the device lists it; otherwise the flash is left as it is.
        if (ContainsUtil.containsItem(flashMode, openedInfo.supportedFlashModes)) {
            CameraSettings settings = new CameraSettings();
            settings.setFlashMode(flashMode, false);
            settings.applySettings();
        }

        Runnable closeTask = new Runnable() {

            @Override
            public void run() {
                // The field is read once into a local, so the null check and the release use the
                // same reference.
                Camera c = camera;
                if (c != null) {
                    try {
                        c.release();
                        onCameraClosed(CameraController2.this);
                    } catch (Exception e) {
                        AccountSdkLog.logErrorWithThrowable(e.toString(), e);
                        // When the release throws, onCameraClosed is not reached, so the state is
                        // kept and cameraOpenLock stays closed.
                        notifyError(MTCamera.CameraError.CLOSE_CAMERA_ERROR);
                    }
                }
            }
        };

        if (cameraHandler != null) {
            cameraHandler.post(closeTask);
        }
    }

    /**
     * Two-stage open on cameraHandler. The first task waits up to timeout ms for cameraOpenLock
     * and closes it, then posts OpenCameraTask. The wait blocks the handler's thread, so other
     * tasks posted there queue behind it. On timeout, onOpenFailed reports OPEN_CAMERA_TIMEOUT and
     * reopens the lock.
     */
    @Override
    public void openCamera(final String cameraId, final long timeout) {

        Runnable openTask = new Runnable() {

            @Override
            public void run() {
                long start = System.currentTimeMillis();
                if (cameraOpenLock.block(timeout)) {
                    cameraOpenLock.close();
                    long end = System.currentTimeMillis();
                    long takeMillis = end - start;

                    // Any nonzero wait is logged. For example, if the lock opens 120 ms after the
                    // task starts, the warning reports 120ms; a lock that is already open usually
                    // measures 0 and logs nothing.
                    if (takeMillis > 0) {
                        AccountSdkLog.logWarning("It takes " + takeMillis + "ms to close previous camera.");
                    }
                } else {
                    AccountSdkLog.logError("Open camera timeout.");
                    onOpenFailed(CameraController2.this, MTCamera.CameraError.OPEN_CAMERA_TIMEOUT);
                    return;
                }

                // Posted rather than run inline, so the open runs after any tasks already queued
                // on cameraHandler.
                Runnable task = new OpenCameraTask(CameraController2.this, cameraId);

                if (cameraHandler != null) {
                    cameraHandler.post(task);
                }
            }
        };

        if (cameraHandler != null) {
            cameraHandler.post(openTask);
        }
    }

    /**
     * Needs a running preview. On cameraHandler it stores the sound choice, runs
     * beforeTakePicture, writes the JPEG rotation and starts the capture. A failed rotation update
     * is only logged, and the capture still proceeds without the new rotation.
     */
    @Override
    public void takePicture(final int degree, final boolean flashEnabled, final boolean enableSound) {
        if (!previewing) {
            AccountSdkLog.logError("You must start preview before take picture.");
            return;
        }


        Runnable task = new Runnable() {

            @Override
            public void run() {
                try {
                    shutterSoundEnabled = enableSound;
                    beforeTakePicture(CameraController2.this);

                    // Parameters are read fresh here, so the rotation is layered on whatever
                    // applySettings last wrote.
                    Camera.Parameters params = getCameraParameters();
                    if (params != null) {
                        params.setRotation(degree);

                        if (applyParameters(params)) {
                            AccountSdkLog.logDebug("Set picture rotation: " + degree);
                        } else {
                            AccountSdkLog.logError("Failed to set picture rotation before take picture.");
                        }
                    } else {
                        AccountSdkLog.logError("Failed to set picture rotation for camera parameters is null.");
                    }

                    pictureStartTime = System.currentTimeMillis();

                    // The shutter callback is passed only when sound is requested. No raw callback
                    // is requested, and PictureListener receives the JPEG.
                    camera.takePicture(enableSound ? new ShutterListener() : null, null,
                            new PictureListener());
                } catch (Exception e) {
                    // On failure, the ringer mode is restored through afterTakePicture, the same
                    // cleanup that PictureListener performs after a successful capture.
                    AccountSdkLog.logErrorWithThrowable(e.toString(), e);

                    AccountSdkLog.logDebug("On take picture failed.");
                    mainHandler.post(new AutoFocusNotifier(CameraController2.this));

                    afterTakePicture(CameraController2.this);
                }
            }
        };

        if (cameraHandler != null) {
            cameraHandler.post(task);
        }
    }

    /**
     * Runs one tap-to-focus pass on the calling thread. It needs a running preview, an opened
     * camera info with focus or metering support, and a known focus mode. Each MeteringArea
     * becomes a Camera.Area with the same rect and weight, and a null or empty list clears that
     * kind of area.
     */
    @Override
    public void setFocusAndMeteringAreas(List<MTCamera.MeteringArea> focusAreas, List<MTCamera.MeteringArea> meteringAreas) {
        if (!previewing) {
            AccountSdkLog.logError("You must start preview before trigger focus.");
            return;
        }

        final CameraInfoImpl cameraInfo = openedInfo;
        if (cameraInfo == null) {
            AccountSdkLog.logError("Opened camera info must not be null on auto focus.");
            return;
        }


        if (!cameraInfo.focusSupported && !cameraInfo.meteringSupported) {
            AccountSdkLog.logWarning("Camera device don't support focus or metering.");
            return;
        }

        // Captured before any change, so onAutoFocusResult can write this mode back when the pass
        // ends.
        final MTCamera.FocusMode focusMode = cameraInfo.focusMode;
        if (focusMode == null) {
            AccountSdkLog.logWarning("Failed to auto focus for current focus mode is null.");
            return;
        }

        try {
            // A pass that is still running is cancelled first, so only one focus request is
            // outstanding.
            if (autoFocusing) {
                camera.cancelAutoFocus();
                resetAutoFocus();
            }

            final Camera.Parameters parameters = getCameraParameters();

            if (parameters == null) {
                AccountSdkLog.logError("Failed to trigger auto focus for camera parameters is null.");
                return;
            }

            if (openedInfo.focusSupported) {
                if (focusAreas != null && !focusAreas.isEmpty()) {
                    List<Camera.Area> list = new ArrayList<>();
                    for (MTCamera.MeteringArea area : focusAreas) {
                        Camera.Area cArea = new Camera.Area(area.rect, area.weight);
                        list.add(cArea);
                    }

                    parameters.setFocusAreas(list);
                } else {
                    parameters.setFocusAreas(null);
                }
            }

            if (openedInfo.meteringSupported) {
                if (meteringAreas != null && !meteringAreas.isEmpty()) {
                    List<Camera.Area> list = new ArrayList<>();
                    for (MTCamera.MeteringArea area : meteringAreas) {
                        Camera.Area cArea = new Camera.Area(area.rect, area.weight);
                        list.add(cArea);
                    }

                    parameters.setMeteringAreas(list);
                } else {
                    parameters.setMeteringAreas(null);
                }
            }

            // AUTO is forced only when the device supports it; otherwise the pass runs in the
            // current mode, and onAutoFocusResult still rewrites that same mode afterwards.
            if (focusMode != MTCamera.FocusMode.AUTO
                    && ContainsUtil.containsItem(MTCamera.FocusMode.AUTO, openedInfo.supportedFocusModes)) {
                AccountSdkLog.logDebug("Switch to AUTO mode to trigger focus.");
                parameters.setFocusMode(FocusModeNames.nameOf(MTCamera.FocusMode.AUTO));
            }

            // Once the parameters are accepted, autoFocusing is set, any earlier timeout is
            // dropped and a new 3000 ms timeout is queued before autoFocus starts. The driver
            // callback removes the pending timeout before reporting; if the driver stays silent
            // for 3000 ms, the timeout reports the pass as successful instead.
            if (applyParameters(parameters)) {
                AccountSdkLog.logDebug("Start auto focus.");
                autoFocusing = true;
                mainHandler.post(new ReadyNotifier(CameraController2.this));

                if (focusTimeoutTask != null) {
                    mainHandler.removeCallbacks(focusTimeoutTask);
                    focusTimeoutTask = null;
                }

                // 对焦回调超时未返回时，自行结束对焦
                focusTimeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        AccountSdkLog.logDebug("Execute custom autoFocus callback.");
                        onAutoFocusResult(CameraController2.this, focusMode, parameters, true);
                    }
                };

                mainHandler.postDelayed(focusTimeoutTask, 3000L);

                camera.autoFocus(new Camera.AutoFocusCallback() {

                    @Override
                    public void onAutoFocus(boolean success, Camera c) {
                        if (focusTimeoutTask != null) {
                            mainHandler.removeCallbacks(focusTimeoutTask);
                            focusTimeoutTask = null;
                        }

                        onAutoFocusResult(CameraController2.this, focusMode, parameters, success);
                    }
                });
            } else {
                AccountSdkLog.logError("Failed to trigger auto focus for unable to apply camera parameters.");
            }
        } catch (Exception e) {
            // Failure path: reports TRIGGER_AUTO_FOCUS_ERROR and, if a pass was already marked as
            // running, posts StopNotifier, clears the flag and cancels the focus. Errors raised
            // here are only logged.
            try {
                AccountSdkLog.logError("Failed to trigger auto focus: " + e.getMessage());
                notifyError(MTCamera.CameraError.TRIGGER_AUTO_FOCUS_ERROR);
                mainHandler.postDelayed(focusTimeoutTask, 3000L);
                if (autoFocusing) {
                    AccountSdkLog.logError("Failed to auto focus.");
                    mainHandler.post(new StopNotifier(CameraController2.this));
                    autoFocusing = false;
                    camera.cancelAutoFocus();
                }
            } catch (Exception e1) {
                AccountSdkLog.logErrorWithThrowable(e1.toString(), e1);
            }
        }
    }

    @Override
    public boolean isPreviewing() {
        return previewing;
    }

    /**
     * Rotates the preview on the device and records the same value in openedInfo.displayRotation
     * only when the device call succeeds; a failure is only logged.
     */
    @Override
    public void setDisplayOrientation(final int displayOrientation) {
        if (camera == null) {
            AccountSdkLog.logError("You must open camera before set display orientation.");
            return;
        }

        CameraInfoImpl cameraInfo = openedInfo;

        try {
            camera.setDisplayOrientation(displayOrientation);
            cameraInfo.displayRotation = displayOrientation;
        } catch (Exception e) {
            AccountSdkLog.logError(e.getMessage());
        }
    }

    /**
     * A new non-null holder is attached, sets surfaceSet and may trigger tryStartPreview; passing
     * the current holder again does nothing. A null holder only clears the bookkeeping, including
     * startRequested, so the next surface triggers the start signal again; the device is not
     * called in that case.
     */
    @Override
    public void setPreviewDisplay(final SurfaceHolder holder) {
        if (camera == null) {
            AccountSdkLog.logError("You must open camera before set surface.");
            return;
        }

        try {
            if (holder != null && holder != surfaceHolder) {
                AccountSdkLog.logDebug("Set camera preview surface.");
                camera.setPreviewDisplay(holder);
                surfaceHolder = holder;
                surfaceSet = true;

                tryStartPreview();
            } else if (holder == null) {
                surfaceHolder = null;
                surfaceSet = false;
                startRequested = false;
            }
        } catch (Exception e) {
            AccountSdkLog.logErrorWithThrowable(e.toString(), e);
            notifyError(MTCamera.CameraError.SET_SURFACE_ERROR);
        }
    }

    /**
     * Returns a fresh, empty CameraSettings. Callers chain setters on it and then call
     * applySettings, and nothing reaches the device before that call.
     */
    @Override
    public CameraController.BaseListener getCapabilities() {
        return new CameraSettings();
    }

    /**
     * Fires once both the preview size and the surface are set, whichever arrives last, by posting
     * CameraStopNotifier; it does not start the preview itself. startRequested blocks repeats
     * until setPreviewDisplay(null) or onCameraClosed clears it.
     */
    public final void tryStartPreview() {
        if (previewSizeSet && surfaceSet && !startRequested) {
            AccountSdkLog.logDebug("Camera is prepared to start preview.");
            mainHandler.post(new CameraStopNotifier(this));
            startRequested = true;
        }
    }

    /**
     * Only clears the flag and posts ResetNotifier; callers cancel the device focus themselves
     * before calling it.
     */
    public final void resetAutoFocus() {
        AccountSdkLog.logDebug("Cancel auto focus.");
        autoFocusing = false;
        mainHandler.post(new ResetNotifier(this));
    }

    /**
     * Get camera parameters
     */
    public Camera.Parameters getCameraParameters() {
        // Each read also refreshes openedInfo through updateParameters. Returns null when there is
        // no camera or the read throws.
        if (camera != null) {
            try {
                Camera.Parameters params = camera.getParameters();
                openedInfo.updateParameters(params);
                return params;
            } catch (Exception e) {
                AccountSdkLog.logErrorWithThrowable(e.toString(), e);
            }
        }

        return null;
    }

    /**
     * Apply camera parameters
     */
    public final boolean applyParameters(Camera.Parameters params) {
        // Returns false when camera or params is null or when setParameters throws; the exception
        // is logged, not rethrown.
        if (camera != null && params != null) {
            try {
                camera.setParameters(params);

                return true;
            } catch (Exception e) {
                AccountSdkLog.logErrorWithThrowable(e.toString(), e);
            }
        }

        return false;
    }

    /**
     * Runs on cameraHandler just before startPreview. The buffer size comes from
     * openedInfo.previewSize and the bits per pixel of the current preview format; for example,
     * 1280x720 at 12 bits gives 1280*720*12/8 = 1,382,400 bytes. Three such buffers are queued and
     * PreviewFrameListener returns each after use. CameraClosedNotifier is posted even when the
     * parameters could not be read.
     */
    public static void setupPreviewCallback(final CameraController2 controller) {
        AccountSdkLog.logDebug("Before camera start preview.");

        Camera.Parameters params = controller.getCameraParameters();
        if (params != null) {
            MTCamera.Size previewSize = controller.openedInfo.previewSize;
            int width = previewSize.width;
            int height = previewSize.height;

            int previewFormat = params.getPreviewFormat();

            PixelFormat pixelFormat = new PixelFormat();
            PixelFormat.getPixelFormatInfo(previewFormat, pixelFormat);
            int bufferSize = width * height * pixelFormat.bitsPerPixel / 8;
            controller.camera.addCallbackBuffer(new byte[bufferSize]);
            controller.camera.addCallbackBuffer(new byte[bufferSize]);
            controller.camera.addCallbackBuffer(new byte[bufferSize]);
            controller.camera.setPreviewCallbackWithBuffer(controller.new PreviewFrameListener());
        } else {
            AccountSdkLog.logError("Failed to set preview buffer and listener for camera parameters is null.");
        }

        controller.mainHandler.post(new CameraClosedNotifier(controller));
    }

    /**
     * Cancels any running focus first. With sound disabled on API 23 or lower, it saves the ringer
     * mode and switches to silent, unless the phone is already silent or vibrating;
     * afterTakePicture puts the saved mode back.
     */
    public static void beforeTakePicture(final CameraController2 controller) {
        AccountSdkLog.logDebug("Before take picture.");
        if (controller.autoFocusing) {
            controller.camera.cancelAutoFocus();
            controller.resetAutoFocus();
        }

        if (!controller.shutterSoundEnabled && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            AudioManager audio = (AudioManager) controller.context.getSystemService(Context.AUDIO_SERVICE);
            if (audio != null) {
                try {
                    // 获取系统声音的当前情景模式
                    int ringMode = audio.getRingerMode();

                    controller.savedRingerMode = ringMode;
                    // 静音的时候，拍照也是无声
                    if (ringMode != AudioManager.RINGER_MODE_SILENT
                            && ringMode != AudioManager.RINGER_MODE_VIBRATE) {
                        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    }
                } catch (Exception e) {
                    AccountSdkLog.logErrorWithThrowable(e.toString(), e);
                }
            }
        }

        controller.mainHandler.post(new PreviewFrameNotifier(controller));
    }

    /**
     * Undoes beforeTakePicture under the same condition. The saved ringer mode is written back
     * only if the current mode differs, so a capture that never changed the mode leaves it alone.
     */
    public static void afterTakePicture(final CameraController2 controller) {
        AccountSdkLog.logDebug("After take picture.");
        if (!controller.shutterSoundEnabled && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            AudioManager audio = (AudioManager) controller.context.getSystemService(Context.AUDIO_SERVICE);
            if (audio != null) {
                try {
                    int ringMode = audio.getRingerMode();
                    int savedRingMode = controller.savedRingerMode;

                    if (ringMode != savedRingMode) {
                        audio.setRingerMode(savedRingMode);
                    }
                } catch (Exception e) {
                    AccountSdkLog.logErrorWithThrowable(e.toString(), e);
                }
            }
        }

        controller.mainHandler.post(new FrameListenerNotifier(controller));
    }

    /**
     * Releases a partly opened device, then reopens cameraOpenLock so a later openCamera does not
     * wait out its timeout. It posts CameraErrorNotifier followed by ErrorNotifier with the same
     * error.
     */
    public static void onOpenFailed(CameraController2 controller, MTCamera.CameraError error) {
        AccountSdkLog.logWarning("Failed to open camera.");

        try {
            if (controller.camera != null) {
                controller.camera.release();
                controller.camera = null;
            }
        } catch (Exception e) {
            AccountSdkLog.logErrorWithThrowable(e.toString(), e);
        }

        cameraOpenLock.open();

        controller.mainHandler.post(new CameraErrorNotifier(controller, error));

        controller.mainHandler.post(new ErrorNotifier(controller, error));
    }

    /**
     * Clears the session values held in openedInfo before dropping it, resets the preview and
     * focus flags and both surfaces, and posts PreviewReadyNotifier. The lock is reopened last, so
     * an openCamera waiting on it continues only after this state is cleared.
     */
    public static void onCameraClosed(final CameraController2 controller) {
        AccountSdkLog.logDebug("On camera closed.");
        controller.camera = null;

        CameraInfoImpl opened = controller.openedInfo;
        opened.previewSize = null;
        opened.pictureSize = null;
        opened.aspectRatio = null;
        opened.flashMode = null;
        opened.focusMode = null;
        opened.zoom = 0;
        controller.openedInfo = null;

        controller.surfaceSet = false;
        controller.previewSizeSet = false;
        controller.startRequested = false;
        controller.previewing = false;
        controller.autoFocusing = false;

        controller.surfaceHolder = null;
        controller.surfaceTexture = null;

        controller.mainHandler.post(new PreviewReadyNotifier(controller));

        cameraOpenLock.open();
    }

    /**
     * 相机对焦结束
     */
    public static void onAutoFocusResult(CameraController2 controller, MTCamera.FocusMode focusMode,
                                         Camera.Parameters params,
                                         boolean success) {


        // A pass counts as good when the driver reports success or the device has no focus
        // support, as in a metering-only pass. The finally block runs even after an exception; for
        // any captured mode other than AUTO, it writes that mode into the same Parameters object
        // that started the pass and applies it.
        try {
            if (success || !controller.openedInfo.focusSupported) {
                AccountSdkLog.logDebug("Auto focus success.");
                controller.mainHandler.post(new StartNotifier(controller));
            } else {
                AccountSdkLog.logError("Failed to auto focus.");
                controller.mainHandler.post(new StopNotifier(controller));
            }
            controller.autoFocusing = false;
            controller.camera.cancelAutoFocus();
        } catch (Exception e) {
            controller.autoFocusing = false;
            AccountSdkLog.logErrorWithThrowable(e.toString(), e);
        } finally {
            if (focusMode != MTCamera.FocusMode.AUTO) {
                params.setFocusMode(FocusModeNames.nameOf(focusMode));

                if (controller.applyParameters(params)) {
                    AccountSdkLog.logDebug("Resume to " + focusMode + " mode and clear areas.");
                } else {
                    AccountSdkLog.logError("Failed to resume to " + focusMode + " mode.");
                }
            }
        }
    }

    /**
     * Staged parameter change. The setters record only values that differ from openedInfo and
     * return this for chaining, while null and -1 mean leave unchanged. applySettings writes all
     * staged values in one read-modify-write of the device parameters and updates openedInfo only
     * after the device accepts them.
     */
    public class CameraSettings implements CameraController.BaseListener {
        /** The controller these settings are applied to. */
        public final CameraController2 owner = CameraController2.this;
        /**
         * Null or -1 leaves a setting untouched; oisEnabled is a Boolean, so that null can be told
         * apart from false.
         */
        public MTCamera.FlashMode flashMode = null;
        public boolean flashImmediate;
        public MTCamera.FocusMode focusMode = null;
        public MTCamera.PreviewSize previewSize = null;
        public MTCamera.PictureSize pictureSize = null;
        public int previewFps = -1;
        public Boolean oisEnabled = null;
        public int beautyLevel = -1;

        public boolean applySettings() {
            boolean success = false;

            Camera.Parameters params = getCameraParameters();

            if (params != null) {
                if (flashMode != null) {
                    params.setFlashMode(FlashModeNames.flashModeToName.get(flashMode));
                }

                if (focusMode != null) {
                    params.setFocusMode(FocusModeNames.nameOf(focusMode));
                }

                // A picture size also sets the picture format to JPEG.
                if (pictureSize != null) {
                    params.setPictureSize(pictureSize.width, pictureSize.height);
                    params.setPictureFormat(ImageFormat.JPEG);
                }

                if (previewSize != null) {
                    params.setPreviewSize(previewSize.width, previewSize.height);
                }

                // Picks the first supported range fixed at exactly that rate, in thousandths of a
                // frame per second; for example, 30 matches {30000, 30000}. With no such range the
                // rate is left as it is, yet the success branch still logs it as set.
                if (previewFps != -1) {
                    List<int[]> fpsList = params.getSupportedPreviewFpsRange();
                    if (fpsList != null && !fpsList.isEmpty()) {
                        for (int[] r : fpsList) {
                            if (r[0] == r[1] && r[0] == previewFps * 1000) {
                                params.setPreviewFpsRange(r[0], r[1]);
                                break;
                            }
                        }
                    }
                }

                // Written as raw string parameters only when staged; the ois flag is sent as 1 or
                // 0.
                if (oisEnabled != null) {
                    params.set("meitu-ois-onoff", oisEnabled.booleanValue() ? 1 : 0);
                }

                if (beautyLevel != -1) {
                    params.set("face-beauty", beautyLevel);
                }

                // A single setParameters call covers every staged value, so openedInfo is updated
                // for all of them or for none.
                success = applyParameters(params);
            }

            CameraInfoImpl cameraInfo = openedInfo;

            // On success with no openedInfo, nothing is recorded or posted.
            if (success) {
                if (cameraInfo != null) {
                    if (flashMode != null) {
                        cameraInfo.flashMode = flashMode;

                        if (flashImmediate) {
                            mainHandler.post(new FlashModeNotifier(CameraController2.this, flashMode));
                        }

                        AccountSdkLog.logDebug("Set flash mode: " + flashMode);
                    }

                    if (focusMode != null) {
                        cameraInfo.focusMode = focusMode;

                        mainHandler.post(new FocusModeNotifier(CameraController2.this, focusMode));

                        AccountSdkLog.logDebug("Set focus mode: " + focusMode);
                    }

                    // A preview size sets previewSizeSet and calls tryStartPreview, so applying a
                    // size after the surface is attached emits the start signal.
                    if (previewSize != null) {
                        cameraInfo.previewSize = previewSize;
                        previewSizeSet = true;

                        tryStartPreview();

                        mainHandler.post(new PreviewSizeNotifier(CameraController2.this, previewSize));

                        AccountSdkLog.logDebug("Set preview size: " + previewSize);
                    }

                    if (pictureSize != null) {
                        cameraInfo.pictureSize = pictureSize;

                        mainHandler.post(new PictureSizeNotifier(CameraController2.this, pictureSize));

                        AccountSdkLog.logDebug("Set picture size: " + pictureSize);
                    }
                    if (previewFps != -1) {
                        AccountSdkLog.logDebug("Set preview fps: " + previewFps);
                    }
                }
            } else {
                // A failed read or apply logs each staged value and reports
                // INIT_CAMERA_PARAMETERS_ERROR once.
                if (flashMode != null) {
                    AccountSdkLog.logError("Failed to set flash mode: " + flashMode);
                }

                if (focusMode != null) {
                    AccountSdkLog.logError("Failed to set focus mode: " + focusMode);
                }

                if (previewSize != null) {
                    AccountSdkLog.logError("Failed to set preview size: " + previewSize);
                }

                if (pictureSize != null) {
                    AccountSdkLog.logError("Failed to set picture size: " + pictureSize);
                }

                if (previewFps != -1) {
                    AccountSdkLog.logError("Failed to set preview fps: " + previewFps);
                }

                notifyError(MTCamera.CameraError.INIT_CAMERA_PARAMETERS_ERROR);
            }

            return success;
        }

        /**
         * Ignored unless a camera is open and the mode is listed in supportedFlashModes. A mode
         * equal to the current one is not staged, so applySettings leaves the flash alone.
         * immediate decides whether applySettings posts FlashModeNotifier.
         */
        public final CameraController.BaseListener setFlashMode(MTCamera.FlashMode flashMode, boolean immediate) {
            if (camera == null) {
                AccountSdkLog.logError("You must open camera before set flash mode.");
                return this;
            }

            if (!ContainsUtil.containsItem(flashMode, openedInfo.supportedFlashModes)) {
                AccountSdkLog.logWarning("Flash mode [" + flashMode + "] is not supported.");
                return this;
            }

            // 如果当前的闪光类型和需要设置的闪光类型不一样才进行设置
            MTCamera.FlashMode curFlashMode = openedInfo.flashMode;
            if (curFlashMode == null || !curFlashMode.equals(flashMode)) {
                this.flashMode = flashMode;
                this.flashImmediate = immediate;
            }

            return this;
        }

        /**
         * Stages the size only when it differs from openedInfo.previewSize; a null size or a
         * closed camera is logged and ignored.
         */
        public CameraController.BaseListener setPreviewSize(MTCamera.PreviewSize previewSize) {
            if (previewSize == null) {
                AccountSdkLog.logError("Preview size must not be null on set preview size.");
                return this;
            }

            if (camera == null) {
                AccountSdkLog.logError("You must open camera before set preview size.");
                return this;
            }

            // 如果当前设置的尺寸和需要设置的尺寸不一样才进行设置
            MTCamera.Size currentPreviewSize = openedInfo.previewSize;
            if (currentPreviewSize == null || !currentPreviewSize.equals(previewSize)) {
                this.previewSize = previewSize;
            }

            return this;
        }

        /**
         * Same rule as setPreviewSize, but checks for an open camera before checking the size.
         */
        public CameraController.BaseListener setPictureSize(MTCamera.PictureSize pictureSize) {
            if (camera == null) {
                AccountSdkLog.logError("You must open camera before set picture size.");
                return this;
            }

            if (pictureSize == null) {
                AccountSdkLog.logError("Picture size must not be null.");
                return this;
            }

            // 如果当前设置的尺寸和需要设置的尺寸不一样才进行设置
            MTCamera.Size currentPicSize = openedInfo.pictureSize;
            if (currentPicSize == null || !currentPicSize.equals(pictureSize)) {
                this.pictureSize = pictureSize;
            }

            return this;
        }

    }

    /**
     * JPEG callback: logs the time since pictureStartTime, hands the bytes on through
     * PreviewUpdateNotifier on mainHandler, then restores the ringer through afterTakePicture.
     */
    public class PictureListener implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            long takeMillis = System.currentTimeMillis() - pictureStartTime;
            AccountSdkLog.logDebug("It takes " + takeMillis + "ms to take picture(" + openedInfo.pictureSize + ").");

            AccountSdkLog.logDebug("On JPEG picture taken.");
            MTCamera.PictureInfo pictureData = new MTCamera.PictureInfo();
            pictureData.data = data;
            mainHandler.post(new PreviewUpdateNotifier(CameraController2.this, pictureData));

            afterTakePicture(CameraController2.this);
        }
    }

    /**
     * Registered only for captures with sound enabled; forwards the shutter moment to mainHandler.
     */
    public class ShutterListener implements Camera.ShutterCallback {

        @Override
        public void onShutter() {
            mainHandler.post(new ShutterNotifier(CameraController2.this));
        }
    }

    /**
     * Runs once per preview frame with one of the three queued buffers. Each entry of
     * pictureListeners is called synchronously with the same array, which is then handed back to
     * the camera for refilling, so a listener that keeps the bytes past its call must copy them.
     */
    public class PreviewFrameListener implements Camera.PreviewCallback {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            for (int i = 0; i < pictureListeners.size(); i++) {
                pictureListeners.get(i).onPictureTaken(data);
            }
            // Once all three buffers are out without being returned, frames are dropped.
            camera.addCallbackBuffer(data);
        }
    }

}
