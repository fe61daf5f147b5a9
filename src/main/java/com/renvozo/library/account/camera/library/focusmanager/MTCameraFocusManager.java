/*
 * Turns a tap, or the centre of the preview, into focus and metering areas for the camera, and
 * reports focus progress to an overlay view. autoFocus records the overlay rectangle in view
 * pixels and a normalized focus point. It maps the same spot into the driver's -1000..1000 space
 * and hands the rectangles to the open StateCamera. displayRect and previewRect come from the
 * layout and preview-size callbacks and must be set first for the mapping to land correctly. A tap
 * at priority 4 sets focusLocked and posts a delayed main-thread message that clears it; until
 * then, lower-priority requests are refused.
 */
package com.renvozo.library.account.camera.library.focusmanager;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.MTCameraLayout;
import com.renvozo.library.account.camera.library.basecamera.CameraInfoImpl;
import com.renvozo.library.account.camera.library.basecamera.StateCamera;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import account.camera.base.CameraContainer;
import account.camera.base.CameraFeature;
import account.camera.base.CameraPreviewPresenter;
import app.camera.task.CameraTask;

public class MTCameraFocusManager extends CameraFeature implements Handler.Callback {

    //对焦是否锁定
    public final AtomicBoolean focusLocked = new AtomicBoolean(false);

    //是否正在自动对焦中
    public boolean autoFocusActive;

    //相机显示的区域
    public final Rect displayRect = new Rect();

    //对焦框的区域
    public final Rect focusArea = new Rect();

    //预览图片所代表的区域
    public final Rect previewRect = new Rect();

    //是否显示对焦框
    public boolean showFocusView;

    //当前正在对焦的优先级
    public int focusPriority = 0;

    /**
     * 构造进参数
     */
    public Action previewAction = Action.NONE;
    /**
     * Whether the preview-ready request updates and shows the overlay rectangle.
     */
    public boolean previewShowFocusView = true;

    /**
     * Second gate for the preview-ready request besides previewAction; FocusConfig does not set
     * it, so it stays true unless assigned directly.
     */
    public boolean focusOnPreviewReady = true;

    public Action touchAction = Action.FOCUS_AND_METERING;
    public boolean touchShowFocusView = true;
    public boolean touchFocusEnabled = true;

    /**
     * Id of the overlay view that setup looks up in the container.
     */
    public int focusViewId;

    //点击对焦解锁时长
    public long lockDuration = 3000;

    /**
     * Size in view pixels of the overlay rectangle, and, as both callers pass it, of the area sent
     * to the camera.
     */
    public int focusAreaWidth;
    public int focusAreaHeight;

    /**
     * Request point normalized to 0..1 within previewRect and rotated, written by
     * updateFocusPoint.
     */
    public final PointF focusPoint = new PointF(0, 0);

    /**
     * Bound to the main looper with this class as callback, so the delayed unlock message 23424
     * reaches handleMessage on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), this);

    //***************************************************************************
    //************************************构造方法********************************
    public MTCameraFocusManager(FocusConfig config, CameraTask cameraTask) {
        new Rect();
        this.focusViewId = config.focusViewId;
        this.focusAreaWidth = config.focusAreaWidth;
        this.focusAreaHeight = config.focusAreaHeight;

        this.previewAction = config.initialAction;
        this.previewShowFocusView = config.previewShowFocusView;
        this.touchAction = config.touchAction;
        this.touchShowFocusView = config.touchShowFocusView;
        this.lockDuration = config.lockDuration;
    }

    @Override
    public void onScrollEvent(MotionEvent e1, MotionEvent e2, boolean isTouchEvent) {
        // Only real touches start focus, and e1 is the gesture's first event, so the request
        // centres on where the finger went down.
        if (touchAction != Action.NONE && touchFocusEnabled && isTouchEvent) {
            int touchPointX = (int) e1.getX();
            int touchPointY = (int) e1.getY();
            boolean setFocusArea = touchAction == Action.FOCUS_ONLY || touchAction == Action.FOCUS_AND_METERING;
            boolean setMeteringArea = touchAction == Action.METERING_ONLY || touchAction == Action.FOCUS_AND_METERING;
            AccountSdkLog.logDebug("Try to focus on touch.");
            // Priority 4 is above the preview-ready request's 1, so while this lock holds,
            // autoFocus refuses that request.
            if (autoFocus(4, touchPointX, touchPointY, focusAreaWidth, focusAreaHeight, setFocusArea, setMeteringArea, touchShowFocusView)) {
                final long lockDuration = this.lockDuration;
                // 锁定焦点结果，到时后解锁
                synchronized (this) {
                    AccountSdkLog.logDebug("Lock focus: " + lockDuration);
                    focusLocked.set(true);
                    // Removing the pending unlock before posting restarts the timer: with the
                    // default 3000 ms, a second tap at 2 s keeps focus locked until 5 s, not 3 s.
                    handler.removeMessages(23424);
                    handler.sendEmptyMessageDelayed(23424, lockDuration);
                }
            }
        }
    }

    /**
     * MTCameraFocusManager 构造入参
     */
    public static class FocusConfig {
        /**
         * 焦点覆盖层,必须实现 {@link com.renvozo.library.account.camera.library.focusmanager.MTCameraFocusManager.FocusListener}
         */
        public int focusViewId = 0;
        /**
         * 初始的焦点区域宽度，屏幕点击后传递给相机底层
         */
        public int focusAreaWidth;
        /**
         * 初始的焦点区域高度，屏幕点击后传递给相机底层
         */
        public int focusAreaHeight;
        /**
         * 预览就绪时的对焦类型，默认为 {@link Action#NONE}
         */
        public Action initialAction = Action.NONE;
        /**
         * 初始的点击对焦类型，默认为 {@link Action#FOCUS_AND_METERING}
         */
        public Action touchAction = Action.FOCUS_AND_METERING;
        /**
         * 降级对焦类型，暂未使用
         */
        public Action fallbackAction = Action.NONE;
        /**
         * 是否显示点击对焦焦点覆盖层，默认显示{@code true}
         */
        public boolean touchShowFocusView = true;
        /**
         * 是否显示预览就绪对焦焦点覆盖层，默认显示{@code true}
         */
        public boolean previewShowFocusView = true;

        /**
         * 默认的锁定时长，单位为毫秒，暂未使用
         */
        public long defaultLockDuration = 3000;
        /**
         * 点击之后锁定对焦结果的时长，单位为毫秒，默认 3000 毫秒
         */
        public long lockDuration = 3000;

        /**
         * w and h become the focus area size; every other option keeps the default shown above
         * until assigned.
         */
        public FocusConfig(int w, int h) {
            this.focusAreaWidth = w;
            this.focusAreaHeight = h;
        }
    }

    /**
     * 一层用于对焦的覆盖层需要实现的接口
     */
    public interface FocusListener {

        /**
         * 对焦成功
         * @param area 在主画面中所占据的区域
         */
        void onFocusSuccess(Rect area);

        /**
         * 对焦被取消
         */
        void onFocusCanceled();

        /**
         * 对焦开始
         * @param area 在主画面中所占据的区域
         */
        void onFocusStart(Rect area);

        /**
         * 对焦失败
         * @param area 在主画面中所占据的区域
         */
        void onFocusFailed(Rect area);
    }

    /**
     * onScrollEvent and onTakePictureStart turn the value into two flags: a focus area for
     * FOCUS_ONLY and FOCUS_AND_METERING, a metering area for METERING_ONLY and FOCUS_AND_METERING.
     */
    public enum Action {

        /** 无需操作 */
        NONE,

        /** 仅对焦 */
        FOCUS_ONLY,

        /** 仅测光 */
        METERING_ONLY,

        /** 同时对焦测光 */
        FOCUS_AND_METERING

    }

    /**
     * Null until setup runs, and every callback that uses it checks for null first.
     */
    public FocusListener focusListener;

    @Override
    public void setup(CameraContainer container, MTCameraLayout layout, Bundle savedInstanceState) {
        // The found view is cast directly, so a view with focusViewId that does not implement
        // FocusListener makes setup throw ClassCastException.
        this.layout = layout;
        // 从 Activity 获取到焦点图层的实现
        focusListener = (FocusListener) container.findViewById(focusViewId);
    }

    /**
     * 对焦到指定矩形，并计算测光区域
     */
    public synchronized boolean autoFocus(int priority, int viewX, int viewY, int width, int height, boolean setFocusArea, boolean setMeteringArea,boolean showFocusView) {
        final MTCamera.CameraHost cameraHost = this.cameraInfo;
        // Without camera info or a running preview nothing is changed, and the false result keeps
        // onScrollEvent from taking the lock.
        if (cameraHost == null || !camera.isPreviewing()) {
            return false;
        }
        // A lower priority is refused only while locked; an equal or higher one, such as a second
        // tap at 4, passes, clears the lock, and gets a new one from its caller.
        if (priority < focusPriority && focusLocked.get()) {
            return false;
        }

        AccountSdkLog.logDebug("autoFocus() called with: " + "priority = [" + priority + "], viewX = [" + viewX + "], " +
                        "viewY = [" + viewY + "], width = [" + width + "], height = [" + height + "], " +
                        "setFocusArea = [" + setFocusArea + "], setMeteringArea = [" + setMeteringArea + "], " +
                        "showFocusView = [" + showFocusView + "]");
        // 解锁焦点
        unlockFocus();

        // Stored so the next request's priority is compared against this one.
        focusPriority = priority;
        // The overlay rectangle uses focusAreaWidth/Height, not width/height; e.g. a tap at (500,
        // 800) with 200 x 200 gives (400, 700, 600, 900). When hidden, the old rectangle is kept.
        if (showFocusView) {
            int halfWidth = focusAreaWidth / 2;
            int halfHeight = focusAreaHeight / 2;
            focusArea.left = viewX - halfWidth;
            focusArea.top = viewY - halfHeight;
            focusArea.right = viewX + halfWidth;
            focusArea.bottom = viewY + halfHeight;
        }
        this.showFocusView = showFocusView;
        // Moves the point into coordinates relative to displayRect, the frame the matrix below
        // works in.
        int softX = viewX - displayRect.left;
        int softY = viewY - displayRect.top;

        updateFocusPoint(viewX, viewY);

        int hw = width / 2;
        int hh = height / 2;

        // Focus rectangle in display pixels, e.g. centre (540, 960) with width 200 gives 440..640
        // across.
        RectF focusRectF = new RectF();
        focusRectF.left = softX - hw;
        focusRectF.top = softY - hh;
        focusRectF.right = softX + hw;
        focusRectF.bottom = softY + hh;

        //测光区域的宽高为对焦区域的 1.5 倍
        RectF meteringRectF = new RectF();
        // With hw 100, the metering half width is 150, so the metering box spans 300 pixels
        // against the focus box's 200.
        meteringRectF.left = softX - hw * 1.5f;
        meteringRectF.top = softY - hh * 1.5f;
        meteringRectF.right = softX + hw * 1.5f;
        meteringRectF.bottom = softY + hh * 1.5f;

        Rect focusRect = new Rect();
        Rect meteringRect = new Rect();

        final boolean mirror = ((CameraInfoImpl) cameraHost).facing == MTCamera.Facing.FRONT;
        final int rotation = ((CameraInfoImpl) cameraHost).displayRotation;
        final int displayWidth = displayRect.width();
        final int displayHeight = displayRect.height();

        // Built forward, from driver units to display pixels, so that its inverse gives the
        // display-to-driver mapping the camera needs.
        Matrix matrix = new Matrix();
        Matrix fromMatrix = new Matrix();
            /* Need mirror for front camera. */
        matrix.setScale(mirror ? -1 : 1, 1);
            /* Camera driver coordinates range from (-1000, -1000) to (1000,
             * 1000) which is defined to be a visible part of the sensor. */
        matrix.postRotate(rotation);

        matrix.postScale(displayWidth / 2000f, displayHeight / 2000f);
            /* Post translate from an origin of center of UI to top-left. */
        matrix.postTranslate(displayWidth / 2f, displayHeight / 2f);

        // With a 1080 x 1920 display, rotation 0 and the back camera, display point (540, 960)
        // maps to (0, 0) and (1080, 1920) maps to (1000, 1000).
        matrix.invert(fromMatrix);

        fromMatrix.mapRect(focusRectF);
        fromMatrix.mapRect(meteringRectF);
        meteringRectF.round(meteringRect);
        focusRectF.round(focusRect);

        Rect maxArea = new Rect(-1000, -1000, 1000, 1000);

        int offsetX = 0;
        int offsetY = 0;
        // A focus rectangle past an edge is shifted back inside, keeping its size: on that
        // display, a tap at x 1080 with hw 100 spans 980..1180, maps to 815..1185, gets offsetX
        // -185 and ends at 630..1000.
        if (focusRect.left < maxArea.left) {
            offsetX = maxArea.left - focusRect.left;
        } else if (focusRect.right > maxArea.right) {
            offsetX = maxArea.right - focusRect.right;
        }

        if (focusRect.top < maxArea.top) {
            offsetY = maxArea.top - focusRect.top;
        } else if (focusRect.bottom > maxArea.bottom) {
            offsetY = maxArea.bottom - focusRect.bottom;
        }

        focusRect.offset(offsetX, offsetY);

        if (meteringRect.left < maxArea.left) {
            offsetX = maxArea.left - meteringRect.left;
        } else if (meteringRect.right > maxArea.right) {
            offsetX = maxArea.right - meteringRect.right;
        }

        if (meteringRect.top < maxArea.top) {
            offsetY = maxArea.top - meteringRect.top;
        } else if (meteringRect.bottom > maxArea.bottom) {
            offsetY = maxArea.bottom - meteringRect.bottom;
        }
        meteringRect.offset(offsetX, offsetY);

        // Each list stays null when its flag is off and is passed on as null.
        ArrayList<MTCamera.MeteringArea> meteringAreas = null;
        ArrayList<MTCamera.MeteringArea> focusAreas = null;

        if (setFocusArea) {
            focusAreas = new ArrayList<>();
            focusAreas.add(new MTCamera.MeteringArea(1, focusRect));
        }

        if (setMeteringArea) {
            meteringAreas = new ArrayList<>();
            meteringAreas.add(new MTCamera.MeteringArea(1, meteringRect));
        }
        CameraPreviewPresenter camera = (CameraPreviewPresenter) this.camera;
        // Areas are sent only while the camera is open; otherwise the method still returns true,
        // so a tap still takes the lock.
        if (camera.stateCamera.isCameraOpen()) {
            StateCamera stateCamera = camera.stateCamera;
            if (stateCamera.isCameraOpen()) {
                stateCamera.setFocusAndMeteringAreas(focusAreas, meteringAreas);
            }
        }

        return true;
    }

    /**
     * Normalizes the view point to 0..1 across previewRect, then rotates it by the inherited order
     * value in degrees about (0.5, 0.5); e.g. corner (0, 0) at 90 becomes (1, 0), while the centre
     * stays put.
     */
    public final void updateFocusPoint(int viewX, int viewY) {
            /* Convert to relative coordinate of preview. */
        final float softX = viewX - previewRect.left;
        final float softY = viewY - previewRect.top;

        float imageX = softX / previewRect.width();
        float imageY = softY / previewRect.height();

        int rotation = order;

        float[] requestXY = new float[]{imageX, imageY};

        Matrix matrix = new Matrix();
        matrix.setRotate(rotation, 0.5f, 0.5f);
        matrix.mapPoints(requestXY);

        focusPoint.set(requestXY[0], requestXY[1]);
    }

    @Override
    public void onAttach(MTCamera camera) {
        // A shown or running focus is reported as cancelled, and autoFocusActive is cleared so it
        // is not reported again.
        if (focusListener != null && (showFocusView || autoFocusActive)) {
            autoFocusActive = false;
            AccountSdkLog.logDebug("Callback FocusView.onAutoFocusCanceled()");
            focusListener.onFocusCanceled();
        }
    }

    @Override
    public void onCreate(CameraContainer container, Bundle savedInstanceState) {

    }

    @Override
    public void onBind(CameraContainer container) {

    }

    @Override
    public void onDetach(MTCamera camera) {
        // Like the next two callbacks, this fires only when the last accepted request showed the
        // overlay, and it passes the current focusArea.
        if (focusListener != null && showFocusView) {
            AccountSdkLog.logDebug("Callback FocusView.onAutoFocusFailed()");
            focusListener.onFocusFailed(focusArea);
        }
    }

    @Override
    public void onResume(MTCamera camera) {
        if (focusListener != null && showFocusView) {
            AccountSdkLog.logDebug("Callback FocusView.onAutoFocusStart()");
            // Set here and cleared in onAttach, which uses it to decide whether to report a
            // cancel.
            autoFocusActive = true;
            focusListener.onFocusStart(focusArea);
        }
    }

    @Override
    public void onPause(MTCamera camera) {
        if (focusListener != null && showFocusView) {
            AccountSdkLog.logDebug("Callback FocusView.onAutoFocusSuccess()");
            focusListener.onFocusSuccess(focusArea);
        }
    }

    @Override
    public void onUnbind(CameraContainer container) {

    }

    @Override
    public void onLayoutChanged(Rect displayRect, Rect surfaceRect) {
        // Copied into the field, so later changes to the caller's Rect do not move the mapping
        // used by autoFocus.
        this.displayRect.set(displayRect);
    }

    @Override
    public void onPreviewSizeChanged(Rect previewRect, Rect surfaceRect) {
        // Read by updateFocusPoint and by the preview-ready request's centre point.
        this.previewRect.set(previewRect);
    }

    /**
     * 预览就绪时尝试对焦到预览区域中心
     */
    @Override
    public void onTakePictureStart() {
        // Targets the centre of previewRect at priority 1, the lowest used here, so it is refused
        // while a tap's lock holds.
        if (previewAction != Action.NONE && focusOnPreviewReady) {
            int centerX = previewRect.centerX();
            int centerY = previewRect.centerY();
            boolean setFocusArea = previewAction == Action.FOCUS_ONLY || previewAction == Action.FOCUS_AND_METERING;
            boolean setMeteringArea = previewAction == Action.METERING_ONLY || previewAction == Action.FOCUS_AND_METERING;
            if (autoFocus(1, centerX, centerY, focusAreaWidth, focusAreaHeight, setFocusArea, setMeteringArea, previewShowFocusView)) {
                AccountSdkLog.logDebug("Try to focus on preview ready.");
            }
        }
    }

    @Override
    public synchronized boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 解锁焦点的延时消息
            case 23424: {
                // 23424 is posted only by onScrollEvent after a tap's lock.
                unlockFocus();
                break;
            }
            default: break;
        }
        return false;
    }

    /**
     * The flag is changed under the object lock, the same lock that autoFocus and handleMessage
     * hold.
     */
    public final synchronized void unlockFocus() {
        // Unlocking while already unlocked has no effect, so a delayed message arriving after
        // another unlock changes nothing.
        if (focusLocked.get()) {
            AccountSdkLog.logDebug("Unlock focus.");
            focusLocked.set(false);
        }
    }
}
