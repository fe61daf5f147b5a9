/*
 * Contract for a camera controller: open a camera by string id, attach a SurfaceHolder, start and
 * pause preview, set focus and metering areas, take pictures, then close and release. Events flow
 * back through the nested listener interfaces registered with the add methods. The notifier
 * runnables in this package fire every callback except onPictureTaken, each by looping over
 * AbstractCamera's list for that kind.
 */
package app.camera.preview;

import android.os.Handler;
import android.view.SurfaceHolder;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.basecamera.CameraInfoImpl;

import java.util.List;

public interface CameraController {

    /**
     * 添加状态监听器
     * @param listener 监听器
     */
    void addStateListener(ErrorListener listener);

    /**
     * 添加相机监听器
     * @param listener 监听器
     */
    void addCameraListener(CameraEventListener listener);

    /**
     * 添加action监听器
     * @param listener 监听器
     */
    void addActionListener(ActionListener listener);

    /**
     * 增加拍照监听器
     * @param listener 监听器
     */
    void addPictureListener(PictureListener listener);

    /**
     * 增加实时预览监听器
     * @param listener 监听器
     */
    void addPreviewListener(PreviewListener listener);

    /**
     * 添加快门事件监听器
     * @param listener listener
     */
    void addShutterListener(ShutterListener listener);

    /**
     * 设置预览显示内容
     * @param holder 预览对象容器
     */
    void setPreviewDisplay(SurfaceHolder holder);

    /**
     * Sets the focus and metering areas.
     */
    void setFocusAndMeteringAreas(List<MTCamera.MeteringArea> focusAreas,
                         List<MTCamera.MeteringArea> meteringAreas);

    void setDisplayOrientation(int orientation);

    /**
     * 开始预览通讯
     */
    void startPreview();

    /**
     * 暂停预览通讯
     */
    void pausePreview();

    /**
     * 已启动预览
     * @return 是否已启动
     */
    boolean isPreviewing();

    /**
     * 打开相机
     */
    void openCamera(String cameraId, long openTimeout);

    /**
     * 获取能力参数
     *
     * @return 能力参数
     */
    BaseListener getCapabilities();

    /**
     * 获取主摄id
     *
     * @return 主摄ID
     */
    String getPrimaryCameraId();

    /**
     * 获取副摄id
     *
     * @return 副摄id
     */
    String getSecondaryCameraId();

    /**
     * 获取当前相机Handler
     * @return HandlerImpl
     */
    Handler getCameraHandler();

    /**
     * In AbstractCamera this is true when a primary camera description is set.
     */
    boolean hasPrimaryCamera();

    boolean hasSecondaryCamera();

    /**
     * In AbstractCamera this compares the opened description with the primary one by reference.
     */
    boolean isPrimaryCamera();

    /**
     * 拍摄图片：旋转角度、是否镜像、是否播放快门声
     */
    void takePicture(int rotation, boolean mirror, boolean shutterSound);

    /**
     * AbstractCamera.release calls this first when a camera is still open.
     */
    void closeCamera();

    /**
     * Ends the camera thread, so call it last: getCameraHandler returns null once its queued task
     * has run.
     */
    void release();

    /**
     * Marker type returned by getCapabilities; it declares no methods.
     */
    interface BaseListener {
    }

    /**
     * 相机错误异常
     */
    interface ErrorListener {
        /**
         * Reached through AbstractCamera.notifyError, which posts an ErrorNotifier to the main
         * looper.
         */
        void onError(MTCamera.CameraError error);
    }

    /**
     * 相机生命周期事件
     */
    interface CameraEventListener {
        /**
         * Each callback here has its own notifier that walks cameraListeners in registration
         * order. In declaration order they are CameraStartedNotifier, CameraStopNotifier,
         * FlashModeNotifier, CameraOpenedNotifier, CameraClosedNotifier, CameraPreparedNotifier,
         * PictureSizeNotifier, CameraErrorNotifier, CameraInfoNotifier, PreviewReadyNotifier,
         * PreviewSizeNotifier and FocusModeNotifier.
         */
        void onCameraStarted(CameraController camera);

        void onCameraStopped(CameraController camera);

        void onFlashModeChanged(MTCamera.FlashMode mode);

        void onCameraOpened(CameraController camera);

        void onCameraClosed(CameraController camera);

        void onCameraPrepared(CameraController camera);

        void onPictureSizeChanged(MTCamera.PictureSize pictureSize);

        /**
         * This takes a different path from ErrorListener.onError: CameraErrorNotifier sends it to
         * cameraListeners, together with the controller.
         */
        void onCameraError(CameraController camera, MTCamera.CameraError error);

        /**
         * OpenCameraTask fires this on the main looper after a successful open, passing the
         * description it just updated.
         */
        void onCameraInfoChanged(CameraController camera, CameraInfoImpl cameraInfo);

        void onPreviewReady(CameraController camera);

        void onPreviewSizeChanged(MTCamera.PreviewSize previewSize);

        void onFocusModeChanged(MTCamera.FocusMode focusMode);
    }

    /**
     * 预览事件监听器
     */
    interface PreviewListener {
        /**
         * 预览流启动回调事件
         */
        void onPreviewStarted();

        /**
         * 预览流更新帧回调
         */
        void onPreviewUpdate();

        /**
         * 对焦完成
         */
        void onAutoFocusDone();

        /**
         * 获取相机帧数据
         * @param info 帧数据
         */
        void onPreviewFrame(MTCamera.PictureInfo info);
    }

    /**
     * 拍照回调监听器
     */
    interface PictureListener {
        void onPictureTaken(final byte[] data);
    }

    /**
     * 相机行为监听器
     */
    interface ActionListener {
        /**
         * 相机预览开始
         */
        void onPreviewStart();

        /**
         * 相机预览停止
         */
        void onPreviewStop();

        /**
         * 相机重置
         */
        void onStateReset();

        /**
         * 相机就绪
         */
        void onCameraReady();
    }

    /**
     * 拍摄事件监听器
     */
    interface ShutterListener {
        /**
         * 快门按下
         */
        void onShutter();
    }



}
