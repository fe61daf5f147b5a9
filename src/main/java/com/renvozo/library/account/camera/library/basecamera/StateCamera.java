/*
 * Wraps a CameraController, forwards calls to it, and tracks a State in an AtomicReference.
 * Opening, starting and pausing preview, closing and releasing are not run directly. Each is
 * wrapped as a CameraAction and queued, and ActionRunner, posted on the controller's camera
 * Handler, runs the head action once its canRun holds or drops it after 1000 ms. Controller
 * callbacks registered in the constructor move the state, which is what lets waiting actions run.
 * Calls such as takePicture and setDisplayOrientation are checked against the current state and
 * ignored otherwise. Most methods lock this instance, and ActionRunner takes the same lock.
 */
package com.renvozo.library.account.camera.library.basecamera;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.camera.preview.AbstractCamera;
import app.camera.preview.CameraController;
import app.camera.preview.CameraController.ActionListener;
import app.camera.preview.CameraController.BaseListener;
import app.camera.preview.CameraController.CameraEventListener;
import app.camera.preview.CameraController.ErrorListener;
import app.camera.preview.CameraController.PictureListener;
import app.camera.preview.CameraController.PreviewListener;
import app.camera.preview.CameraController.ShutterListener;

/**
 * Camera状态管理 code proxy
 * Proxy of camera controller to manage state of controller
 *
 */
public class StateCamera implements CameraController, ErrorListener,
        CameraEventListener, PreviewListener, ActionListener {

    /**
     * The constructor casts this to AbstractCamera to register the state listener, so the
     * controller passed in must be one.
     */
    public CameraController camera;

    /**
     * 相机状态、在代理方法中被更新
     * Camera state, updated in proxied methods
     */
    public volatile AtomicReference<State> state = new AtomicReference<>(State.IDLE);

    /**
     * 用户动作队列
     */
    public ArrayDeque<CameraAction> actionQueue = new ArrayDeque<>();

    /**
     * 执行动作线程
     * Action executor
     */
    public ActionRunner actionRunner = new ActionRunner();

    /**
     * 构造函数、添加自身为监听
     * Constructor, add self as listener.
     *
     * @param camera 被代理的控制器 proxied controller
     */
    public StateCamera(CameraController camera) {
        super();

        // Created and discarded; no reference is kept
        new Handler(Looper.getMainLooper());

        // Must be assigned before the listener registrations below, since they go through
        // this.camera.
        this.camera = camera;

        ((AbstractCamera) camera).addStateListener(this);

        // These registrations make the controller call back into the state-changing methods below.
        this.camera.addCameraListener(this);
        this.camera.addPreviewListener(this);
        this.camera.addActionListener(this);
    }

    @Override
    public synchronized void onAutoFocusDone() {
    }

    @Override
    public synchronized void onCameraInfoChanged(CameraController cameraController, CameraInfoImpl cameraInfo) {
        // Sets OPENED regardless of the previous state.
        setState(State.OPENED);                         // 更新相机为打开状态 Update state as opened
    }

    @Override
    public synchronized void onCameraOpened(CameraController cameraController) {
    }

    @Override
    public synchronized void onCameraReady() {
        // Only PREVIEWING moves to FOCUSING; other states are left as they are.
        if (this.state.get() == State.PREVIEWING) {
            setState(State.FOCUSING);                   // 如果在Preview以后更新为聚焦，便于等待聚焦完成以后进行拍照操作 Update state as FOCUSING if preview done.
        }
    }

    @Override
    public synchronized void onPreviewReady(CameraController cameraController) {
        // Resets to IDLE, after which isCameraOpen is false and queued close actions wait or
        // expire.
        setState(State.IDLE);
    }

    @Override
    public synchronized void onPreviewStart() {
        // Only FOCUSING falls back to PREVIEWING.
        if (this.state.get() == State.FOCUSING) {
            setState(State.PREVIEWING);
        }
    }

    @Override
    public synchronized void onPreviewStarted() {

    }

    @Override
    public synchronized void onPreviewStop() {
        if (this.state.get() == State.FOCUSING) {
            setState(State.PREVIEWING);                 // 检查相机状态是否在聚焦、更新为预览 Make sure when we state is FOCUSING and preview stopped, update state to PREVIEWING.
        }
    }

    @Override
    public synchronized void onPreviewUpdate() {
        // PREVIEWING is set before the pause is queued, so the pause action's canRun holds unless
        // another callback changes the state before ActionRunner reaches it.
        setState(State.PREVIEWING);
        pausePreview();
    }

    @Override
    public synchronized void onStateReset() {
        if (this.state.get() == State.FOCUSING) {
            setState(State.PREVIEWING);
        }
    }

    @Override
    public synchronized void startPreview() {
        AccountSdkLog.logDebug("Add camera action: startPreview");
        // Runs only in PREPARED; if PREPARED is not reached within 1000 ms of queuing, the action
        // is dropped.
        enqueueAction(
                new CameraAction() {
                    @Override
                    public void execute() {
                        AccountSdkLog.logDebug("Execute start preview action.");
                        // STARTING_PREVIEW lasts until onCameraStarted sets PREVIEWING.
                        setState(State.STARTING_PREVIEW);
                        camera.startPreview();
                    }

                    @Override
                    public boolean canRun() {
                        return isPrepared();
                    }

                    @Override
                    public String toString() {
                        return "Start Preview";
                    }
                }
        );
    }

    @Override
    public synchronized void pausePreview() {
        AccountSdkLog.logDebug("Add camera action: stopPreview");
        enqueueAction(new CameraAction() {
            @Override
            public void execute() {
                AccountSdkLog.logDebug("Execute stop preview action.");
                if (isInPreview()) {
                    // onCameraPrepared waits for STOPPING_PREVIEW before it moves to PREPARED.
                    setState(State.STOPPING_PREVIEW);
                }
                camera.pausePreview();
            }

            @Override
            public boolean canRun() {
                return isInPreview();
            }

            @Override
            public String toString() {
                return "Stop Preview";
            }
        });
    }

    @Override
    public synchronized void closeCamera() {
        AccountSdkLog.logDebug("Add camera action: closeCamera");
        enqueueAction(
                new CameraAction() {
                    @Override
                    public void execute() {
                        AccountSdkLog.logDebug("Execute close camera action.");
                        // Once CLOSING is set, isCameraOpen is false, so any further close actions
                        // wait.
                        setState(State.CLOSING);
                        camera.closeCamera();
                    }

                    @Override
                    public boolean canRun() {
                        return isCameraOpen();
                    }

                    @Override
                    public String toString() {
                        return "Close Camera";
                    }
                }
        );
    }

    @Override
    public synchronized void release() {
        // canRun is always true, so the release runs as soon as it reaches the queue head.
        enqueueAction(new ReleaseCameraAction(this));
    }

    @Override
    public synchronized void addCameraListener(CameraEventListener listener) {
        // The listener is registered on the wrapped controller, not on this object.
        camera.addCameraListener(listener);
    }

    @Override
    public synchronized void addPictureListener(PictureListener listener) {
        camera.addPictureListener(listener);
    }

    @Override
    public synchronized void addActionListener(ActionListener listener) {
        camera.addActionListener(listener);
    }

    @Override
    public synchronized void openCamera(String cameraId, long openTimeout) {
        AccountSdkLog.logDebug("Add camera action: openCamera");
        enqueueAction(
                new CameraAction() {
                    @Override
                    public void execute() {
                        // OPENING is replaced by OPENED when onCameraInfoChanged arrives.
                        setState(State.OPENING);
                        camera.openCamera(cameraId, openTimeout);
                    }

                    @Override
                    public boolean canRun() {
                        return true;
                    }

                    @Override
                    public String toString() {
                        return "Open Camera";
                    }
                }
        );
    }

    @Override
    public synchronized void setDisplayOrientation(int orientation) {
        // Applies only in exactly OPENED; in PREPARED or PREVIEWING the call is ignored.
        if (isInState(State.OPENED)) {
            camera.setDisplayOrientation(orientation);
        }
    }

    @Override
    public synchronized void setPreviewDisplay(SurfaceHolder holder) {
        // "Open" here means any state except IDLE, OPENING or CLOSING. A null holder drops the
        // state back to OPENED.
        if (isCameraOpen()) {
            camera.setPreviewDisplay(holder);
            if (holder == null) {
                setState(State.OPENED);
            }
        }
    }

    @Override
    public void setFocusAndMeteringAreas(
            List<MTCamera.MeteringArea> focusArea,
            List<MTCamera.MeteringArea> meteringArea
    ) {
        // Not synchronized; the state is read through the AtomicReference, and outside PREVIEWING
        // or FOCUSING the call is ignored.
        if (isPreviewingOrFocusing()) {
            camera.setFocusAndMeteringAreas(focusArea, meteringArea);
        }
    }

    @Override
    public void addShutterListener(ShutterListener listener) {
        camera.addShutterListener(listener);
    }

    @Override
    public synchronized void takePicture(int rotation, boolean mirror, boolean isFlip) {
        // CAPTURING is set before the call, so a second takePicture is ignored until a callback
        // such as onCameraStarted moves the state back to PREVIEWING.
        if (canCapture()) {
            setState(State.CAPTURING);
            camera.takePicture(rotation, mirror, isFlip);
        }
    }

    @Override
    public synchronized String getPrimaryCameraId() {
        return camera.getPrimaryCameraId();
    }

    @Override
    public synchronized String getSecondaryCameraId() {
        return camera.getSecondaryCameraId();
    }

    @Override
    public synchronized boolean isPrimaryCamera() {
        return camera.isPrimaryCamera();
    }

    @Override
    public synchronized boolean hasPrimaryCamera() {
        return camera.hasPrimaryCamera();
    }

    @Override
    public synchronized boolean hasSecondaryCamera() {
        return camera.hasSecondaryCamera();
    }

    @Override
    public synchronized void onCameraStarted(CameraController cameraController) {
        // The only callback that moves STARTING_PREVIEW on to PREVIEWING.
        setState(State.PREVIEWING);
    }

    @Override
    public synchronized void addPreviewListener(PreviewListener listener) {
        camera.addPreviewListener(listener);
    }

    @Override
    public synchronized void onPreviewFrame(MTCamera.PictureInfo info) {

    }

    @Override
    public BaseListener getCapabilities() {
        return camera.getCapabilities();
    }

    @Override
    public synchronized void onCameraPrepared(CameraController cameraController) {
        // Only STOPPING_PREVIEW moves to PREPARED here, and that is the state queued start-preview
        // actions wait for.
        if (this.state.get() == State.STOPPING_PREVIEW) {
            setState(State.PREPARED);
        }
    }

    @Override
    public synchronized void onCameraStopped(CameraController cameraController) {
        // Unlike onCameraPrepared, this sets PREPARED from any state.
        setState(State.PREPARED);
    }

    @Override
    public synchronized void addStateListener(ErrorListener listener) {
        camera.addStateListener(listener);
    }

    @Override
    public synchronized void onCameraError(CameraController cameraController, MTCamera.CameraError error) {
        // Any camera error returns to IDLE, so queued start and close actions wait and then
        // expire.
        setState(State.IDLE);
    }

    @Override
    public synchronized void onCameraClosed(CameraController cameraController) {

    }

    @Override
    public synchronized void onError(MTCamera.CameraError error) {

        // Only the errors with ordinals 8 and 9 change the state
        switch (error.ordinal()) {
            case 8:
                setState(State.PREPARED);
                break;
            case 9:
                setState(State.PREVIEWING);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPreviewSizeChanged(MTCamera.PreviewSize size) {
    }

    @Override
    public void onPictureSizeChanged(MTCamera.PictureSize size) {
    }

    @Override
    public void onFlashModeChanged(MTCamera.FlashMode mode) {
    }

    @Override
    public void onFocusModeChanged(MTCamera.FocusMode mode) {
    }

    /**
     * 相机动作抽象接口、定义相机动作
     * 用于排队执行
     * Abstract camera action, defines an camera action to execute when available
     */
    public static abstract class CameraAction {
        /**
         * 创建时间戳
         * 如果相机在一段时间以后还没有准备好、则略过该动作。
         *
         */
        public long createTime = System.currentTimeMillis();

        /**
         * Called by ActionRunner on the camera Handler's thread, holding the StateCamera lock,
         * right after canRun returned true.
         */
        public abstract void execute();

        /**
         * Checked on each turn while the action is at the head; false keeps it queued until more
         * than 1000 ms have passed since createTime.
         */
        public abstract boolean canRun();
    }

    /**
     * 设置相机状态
     *
     * @param state 被设置的状态 target state
     */
    public final void setState(State state) {
        AccountSdkLog.logDebug("Camera state change from " + this.state.get() + " to " + state);
        // No transition is validated; any state may follow any other.
        this.state.set(state);
    }

    /**
     * 当前是否为相机可用状态
     * 打开、预览等状态视为可用状态
     *
     * @return Whether current state is available
     * <br>Opened, previewing and so on is available<br>
     */
    public synchronized boolean isCameraOpen() {
        // For example, PREPARED gives true and OPENING gives false.
        return this.isNotInState(State.IDLE, State.OPENING, State.CLOSING);
    }

    /**
     * @return 是否聚焦或预览 isPreviewing or isFocusing.
     */
    public synchronized boolean isPreviewingOrFocusing() {
        return isInState(State.PREVIEWING, State.FOCUSING);
    }

    /**
     * @return 是否准备就绪 isPrepared.
     */
    public synchronized boolean isPrepared() {
        return isInState(State.PREPARED);
    }

    /**
     * 检测当前相机是否可以进行拍摄动作
     * 在预览或聚焦时可执行
     * <br />Checks whether is available for taking picture
     * <br />i.e. <tt>true<tt> when previewing or focusing
     *
     * @return 是否可以拍摄 availability of capture.
     */
    public synchronized boolean canCapture() {
        // Same states as isInPreview: PREVIEWING or FOCUSING.
        return isInPreview();
    }

    public synchronized boolean isInPreview() {
        return isInState(State.PREVIEWING, State.FOCUSING);
    }

    /**
     * With no handler, the action is discarded without being queued. The scheduled flag keeps at
     * most one ActionRunner post pending: a second enqueue while one is pending only adds to the
     * queue.
     */
    public final synchronized void enqueueAction(CameraAction newAction) {
        Handler handler = this.getCameraHandler();
        if (handler != null) {
            actionQueue.add(newAction);
            if (!actionRunner.scheduled.get()) {
                actionRunner.scheduled.set(true);
                handler.post(actionRunner);
            }
        }
    }

    @Override
    public Handler getCameraHandler() {
        return camera.getCameraHandler();
    }

    /**
     * 动作执行器
     * 用于从队列中取出动作并执行
     * <p>Job scheduler, used for taking action from action queue</p>
     */
    public class ActionRunner implements Runnable {
        /**
         * Set when a run is posted and cleared only when a run finds the queue empty or no
         * handler.
         */
        public volatile AtomicBoolean scheduled = new AtomicBoolean(false);

        @Override
        public void run() {

            // Takes the same lock as the synchronized methods, so callbacks, enqueues and the
            // queue work here never interleave.
            synchronized (StateCamera.this) {
                try {

                    // 查看不删除
                    CameraAction action = actionQueue.peek();

                    // 检查等待队列 check action queue
                    if (action != null) {
                        // peek leaves the action at the head, so one that cannot run yet blocks
                        // every action behind it. For example, with open, start preview and close
                        // queued, close waits until start preview either runs in PREPARED or
                        // expires.
                        if (action.canRun()) {

                            // 满足条件、执行、从队列中删除 alright, execute.
                            action.execute();
                            // The head is removed only after execute returns; if execute throws,
                            // the catch below removes it instead.
                            if (actionQueue.contains(action)) {
                                actionQueue.removeFirst();
                            }
                        } else {

                            // 检查超时 check out of time for a while.
                            boolean expired = (System.currentTimeMillis() - action.createTime) > 1000;
                            // Age counts from when the action was created, including time spent
                            // waiting behind other actions.
                            if (expired) {
                                AccountSdkLog.logWarning("Action[" + action + "] timeout.");
                                if (actionQueue.contains(action)) {
                                    actionQueue.removeFirst();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from canRun or execute are logged, and the head is removed.
                    AccountSdkLog.logErrorWithThrowable(e.toString(), e);
                    // The failing action is dropped so the rest of the queue can proceed.
                    actionQueue.poll();
                }

                // 检查状态、是否需要重新调度 reschedule if required.
                Handler handler = getCameraHandler();
                // Each run handles at most one action and then reposts itself at once, so a
                // waiting head is re-checked on every turn until it runs or passes 1000 ms.
                if (handler != null && !actionQueue.isEmpty()) {
                    handler.post(this);
                } else {
                    // Clearing the flag lets the next enqueueAction post the runner again.
                    scheduled.set(false);
                }
            }
        }
    }

    /**
     * True if the current state equals any argument; with no arguments it returns false.
     */
    public boolean isInState(State... states) {
        for (State state : states) {
            if (this.state.get() == state) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only if the current state equals none of the arguments; with no arguments it returns
     * true.
     */
    public boolean isNotInState(State... states) {
        for (State state : states) {
            if (this.state.get() == state) {
                return false;
            }
        }
        return true;
    }

    @Override
    public synchronized boolean isPreviewing() {
        // Reports the controller's own flag, not the State tracked here.
        return camera.isPreviewing();
    }

    /**
     * 相机状态枚举类
     * <p>Enumeration for state of camera</p>
     */
    public enum State {

        /**
         * 空闲 idle
         */
        IDLE,

        /**
         * Camera is in openratoin
         */
        OPENING,

        /**
         * 打开、未预览 opened
         */
        OPENED,

        /**
         * 准备就绪、预备状态
         */
        PREPARED,

        /**
         * 开始预览 starting preview
         */
        STARTING_PREVIEW,

        /**
         * 预览中 in preview
         */
        PREVIEWING,

        /**
         * 停止预览 stoppint preview
         */
        STOPPING_PREVIEW,

        /**
         * Camera is capturing
         */
        CAPTURING,

        /**
         * 自动聚焦 focusing
         */
        FOCUSING,

        /**
         * Camera is closing
         */
        CLOSING,
    }
}
