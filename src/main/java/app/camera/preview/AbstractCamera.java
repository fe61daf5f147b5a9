/*
 * Base for camera controllers: it holds one listener list per event kind, the camera descriptions
 * and the opened one, a Handler on the main looper, and a dedicated HandlerThread for camera work.
 * The thread starts in the constructor, so getCameraHandler returns a live Handler from
 * construction until release. Notifier runnables read these public lists directly. notifyError and
 * OpenCameraTask post such runnables to mainHandler, so those listeners run on the main thread.
 */
package app.camera.preview;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.basecamera.CameraInfoImpl;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机抽象基类，管理监听器与相机操作线程
 */
abstract public class AbstractCamera implements CameraController {
    /**
     * 事件监听集合
     */
    public List<ErrorListener> stateListeners = new ArrayList<>();
    public List<CameraEventListener> cameraListeners = new ArrayList<>();
    public List<PreviewListener> previewListeners = new ArrayList<>();
    public List<PictureListener> pictureListeners = new ArrayList<>();
    public List<ActionListener> actionListeners = new ArrayList<>();
    public List<ShutterListener> shutterListeners = new ArrayList<>();
    /**
     * OpenCameraTask makes the first entry here whose cameraId matches the requested id the
     * openedInfo.
     */
    public List<CameraInfoImpl> cameraInfos = new ArrayList<>();
    /**主Handler*/
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**相机操作线程*/
    public HandlerThread cameraThread;
    public Handler cameraHandler;
    public CameraInfoImpl primaryInfo;
    public CameraInfoImpl secondaryInfo;
    /**当前打开的相机信息*/
    public CameraInfoImpl openedInfo;

    public AbstractCamera() {
        AccountSdkLog.logDebug("Start camera thread.");

        cameraThread = new HandlerThread("MTCameraThread");
        // Without start, getLooper would return null; once the thread is started, getLooper blocks
        // until the looper exists.
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());
    }

    @Override
    public void release() {
        // Requires this to be a CameraController2, or the cast throws ClassCastException. An open
        // camera is closed before the thread stop is queued.
        if (((CameraController2)this).camera != null) {
            ((CameraController2)this).closeCamera();
        }

        Runnable releaseTask = new Runnable() {
            @Override
            public void run() {
                AccountSdkLog.logDebug("Release camera.");

                AccountSdkLog.logDebug("Stop camera thread.");
                // quitSafely still runs messages that are already due, then stops the looper.
                cameraThread.quitSafely();
                cameraThread = null;
                cameraHandler = null;
            }
        };

        // Once the first release task has run, cameraHandler is null and a later call posts
        // nothing.
        if (cameraHandler != null) {
            cameraHandler.post(releaseTask);
        }
    }

    /**
     * 回调错误事件
     *
     * @param error 错误类型
     */
    public void notifyError(MTCamera.CameraError error) {
        ErrorNotifier notifier = new ErrorNotifier(this, error);
        mainHandler.post(notifier);
    }

    @Override
    public String getPrimaryCameraId() {
        return primaryInfo != null ? primaryInfo.cameraId : null;
    }

    @Override
    public String getSecondaryCameraId() {
        return secondaryInfo != null ? secondaryInfo.cameraId : null;
    }

    @Override
    public void addActionListener(ActionListener listener) {
        // Null is ignored but duplicates are kept, so a listener added twice is called twice per
        // event; only addShutterListener rejects duplicates.
        if (listener != null) {
            actionListeners.add(listener);
        }
    }

    @Override
    public void addStateListener(ErrorListener listener) {
        if (listener != null) {
            stateListeners.add(listener);
        }
    }

    @Override
    public void addCameraListener(CameraEventListener listener) {
        if (listener != null) {
            cameraListeners.add(listener);
        }
    }

    @Override
    public void addPictureListener(PictureListener listener) {
        if (listener != null) {
            pictureListeners.add(listener);
        }
    }

    @Override
    public void addPreviewListener(PreviewListener listener) {
        if (listener != null) {
            previewListeners.add(listener);
        }
    }

    @Override
    public void addShutterListener(ShutterListener listener) {
        if (listener != null && !shutterListeners.contains(listener)) {
            shutterListeners.add(listener);
        }
    }

    @Override
    public boolean isPrimaryCamera() {
        // This is a reference comparison, so it is also true when both are null.
        return this.openedInfo == primaryInfo;
    }

    @Override
    public Handler getCameraHandler() {
        return cameraHandler;
    }

    @Override
    public boolean hasPrimaryCamera() {
        return this.primaryInfo != null;
    }

    @Override
    public boolean hasSecondaryCamera() {
        return this.secondaryInfo != null;
    }
}
