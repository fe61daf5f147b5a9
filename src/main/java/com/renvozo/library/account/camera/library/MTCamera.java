/*
 * Declares an abstract camera controller (open and close, preview start and stop, preview surface,
 * flash mode, permission results and state saving) and groups the value types its callers pass
 * around. CameraConfig collects the facing, the callbacks, a CameraSelector and a list of
 * CameraFeature listeners that all share one list instance. The selector makes the size, facing,
 * flash and preview-layout choices. PreviewParams, PictureInfo, the Size subclasses and the enums
 * carry data between these parts. SecurityProgram is Parcelable and describes a permission-manager
 * app, and MTCameraCompat reads it to build a settings URL.
 */
package com.renvozo.library.account.camera.library;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

import account.camera.base.CameraContainer;
import account.camera.base.CameraFeature;

public abstract class MTCamera {

    public abstract void release();

    public abstract void startPreview();

    public abstract void stopPreview();

    public abstract void openCamera();

    public abstract void setPreviewDisplay(SurfaceHolder surfaceHolder);

    public abstract void closeCamera();

    public abstract boolean isOpened();

    public abstract boolean isPreviewing();

    public abstract boolean setFlashMode(FlashMode flashMode);

    public abstract void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults);

    public abstract void saveState(Bundle bundle);

    /**
     * Parcelable description of a permission-manager app together with the device model and
     * manufacturer. MTCameraCompat reads settingKey, manufacturer, packageName and versionCode
     * from it.
     */
    public static class SecurityProgram implements Parcelable {

        /**
         * Required by Parcelable for unparceling; it delegates to the Parcel constructor, so there
         * is a single place where the read order is defined.
         */
        public static final Creator<SecurityProgram> CREATOR = new Creator<SecurityProgram>() {
            @Override
            public SecurityProgram createFromParcel(Parcel in) {
                return new SecurityProgram(in);
            }

            @Override
            public SecurityProgram[] newArray(int size) {
                return new SecurityProgram[size];
            }
        };
        public String packageName; // 权限管家包名
        public Intent intent; // 跳转到权限设置页面intent
        public String settingKey; // 服务器保存的进入权限设置页面对应key
        public String name; // 权限管家名称
        public String versionName; // 权限管家版本名
        public int versionCode; // 权限管家版本号
        public String model;
        public String manufacturer;

        /**
         * Reads the fields in exactly the order writeToParcel writes them: name, packageName,
         * versionName, versionCode, intent, settingKey, model, manufacturer. Parcel has no field
         * tags, so reordering or adding a field on only one side shifts every later read.
         */
        public SecurityProgram(Parcel in) {
            name = in.readString();
            packageName = in.readString();
            versionName = in.readString();
            versionCode = in.readInt();
            // The Intent class loader is passed so the nested Parcelable can be rebuilt; a null
            // intent written by writeParcelable reads back as null.
            intent = in.readParcelable(Intent.class.getClassLoader());
            settingKey = in.readString();
            model = in.readString();
            manufacturer = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            SecurityProgram that = (SecurityProgram) o;

            // Equality is a match on any one identifying field, not on all of them. Two programs
            // are equal if packageName, model or manufacturer is non-null and equal on both sides,
            // checked in that order. For example, different package names with the same model
            // still compare equal, and if all three are null on either side the result is false.
            if (packageName != null && that.packageName != null && packageName.equals(that.packageName)) {
                return true;
            } else if (model != null && that.model != null && model.equals(that.model)) {
                return true;
            } else if (manufacturer != null && that.manufacturer != null && manufacturer.equals(that.manufacturer)) {
                return true;
            }
            return false;
        }

        @Override
        public String toString() {
            // Prints only the package, intent, name and version fields; settingKey, model and
            // manufacturer are not shown.
            return "SecurityProgram{" +
                    "mPackageName='" + packageName + '\'' +
                    ", mIntent=" + intent +
                    ", mName='" + name + '\'' +
                    ", mVersionName='" + versionName + '\'' +
                    ", mVersionCode=" + versionCode +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(packageName);
            dest.writeString(versionName);
            dest.writeInt(versionCode);
            // Written as the fifth value, so the constructor's readParcelable call must stay at
            // the same position.
            dest.writeParcelable(intent, 0);
            dest.writeString(settingKey);
            dest.writeString(model);
            dest.writeString(manufacturer);
        }
    }

    public abstract static class ShutterCallback {
    }

    public abstract static class PictureCallback {
    }

    /**
     * Mutable layout settings for the preview: int margins, alignment codes and vertical offsets,
     * plus the aspect ratio. They default to zeros and FULL_SCREEN.
     */
    public static class PreviewParams {

        public int previewMarginLeft = 0, previewMarginTop = 0, previewMarginRight = 0, previewMarginBottom = 0;
        public int surfaceAlign = 0;
        public int surfaceOffsetY = 0;
        public int previewOffsetY = 0;
        public int previewAlign = 0;
        public AspectRatio aspectRatio = AspectRatio.FULL_SCREEN;

        public PreviewParams() {
        }

        /**
         * Copies all nine fields. A field added to the class must also be added here, in equals
         * and in hashCode, or copies will differ from the source without any error.
         */
        public PreviewParams(PreviewParams src) {
            previewMarginLeft = src.previewMarginLeft;
            previewMarginTop = src.previewMarginTop;
            previewMarginRight = src.previewMarginRight;
            previewMarginBottom = src.previewMarginBottom;
            surfaceAlign = src.surfaceAlign;
            surfaceOffsetY = src.surfaceOffsetY;
            aspectRatio = src.aspectRatio;
            previewOffsetY = src.previewOffsetY;
            previewAlign = src.previewAlign;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null)
                return false;
            if (!(o instanceof PreviewParams))
                return false;
            PreviewParams params = (PreviewParams) o;
            // aspectRatio is compared by reference, which fits enum constants and ignores any
            // height or width changed through the AspectRatio setters.
            return previewOffsetY == params.previewOffsetY &&
                    previewAlign == params.previewAlign &&
                    surfaceAlign == params.surfaceAlign &&
                    surfaceOffsetY == params.surfaceOffsetY &&
                    previewMarginLeft == params.previewMarginLeft &&
                    previewMarginTop == params.previewMarginTop &&
                    previewMarginRight == params.previewMarginRight &&
                    previewMarginBottom == params.previewMarginBottom &&
                    aspectRatio == params.aspectRatio;
        }

        @Override
        public int hashCode() {
            // Folds the fields together with the usual multiply-by-31 pattern over the same fields
            // equals uses, so equal params always hash alike.
            int result = surfaceAlign;
            result = 31 * result + surfaceOffsetY;
            result = 31 * result + previewMarginLeft;
            result = 31 * result + previewMarginTop;
            result = 31 * result + previewMarginRight;
            result = 31 * result + previewMarginBottom;
            result = 31 * result + previewOffsetY;
            result = 31 * result + previewAlign;
            // A null ratio contributes 0 instead of throwing.
            result = 31 * result + (aspectRatio != null ? aspectRatio.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("PreviewParams{");
            sb.append("surfaceAlign=").append(surfaceAlign);
            sb.append(", surfaceOffsetY=").append(surfaceOffsetY);
            sb.append(", previewMarginLeft=").append(previewMarginLeft);
            sb.append(", previewMarginTop=").append(previewMarginTop);
            sb.append(", previewMarginRight=").append(previewMarginRight);
            sb.append(", previewMarginBottom=").append(previewMarginBottom);
            sb.append(", previewOffsetY=").append(previewOffsetY);
            sb.append(", previewAlign=").append(previewAlign);
            sb.append(", aspectRatio=").append(aspectRatio);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Plain holder for a captured picture: its ratio, crop rectangle, the exif and rotation values
     * to correct, the device orientation, whether to mirror, and the raw bytes.
     */
    public static class PictureInfo {

        public AspectRatio aspectRatio;
        public RectF cropRect;
        public int exif; // 需要纠正的exif
        public int exifRotation; // 旋转角度
        public int rotation; // 相机底层矫正旋转角度
        public int deviceOrientation;
        public boolean needMirror;
        public byte[] data;

        @Override
        public String toString() {
            // The byte array data is not printed.
            final StringBuilder sb = new StringBuilder("PictureInfo{");
            sb.append("aspectRatio=").append(aspectRatio);
            sb.append(", cropRect=").append(cropRect);
            sb.append(", exif=").append(exif);
            sb.append(", exifRotation=").append(exifRotation);
            sb.append(", rotation=").append(rotation);
            sb.append(", deviceOrientation=").append(deviceOrientation);
            sb.append(", needMirror=").append(needMirror);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Default choices meant to be overridden. Both size methods and chooseFacing return null,
     * adjustParams hands back the same object unchanged, and chooseFlashMode returns OFF, so
     * callers of the base class must handle the null results.
     */
    public static class CameraSelector {
        public PreviewSize choosePreviewSize(CameraHost host) {
            return null;
        }

        public PictureSize choosePictureSize(CameraHost host, PreviewSize previewSize) {
            return null;
        }

        public Facing chooseFacing(boolean hasFront, boolean hasBack) {
            return null;
        }

        public PreviewParams adjustParams(PreviewParams params) {
            return params;
        }

        public FlashMode chooseFlashMode(CameraHost host) {
            return FlashMode.OFF;
        }
    }

    public static class MeteringArea {
        public final int weight;
        public final Rect rect;

        public MeteringArea(int weight, Rect rect) {
            this.weight = weight;
            // Copies the given Rect so later edits to the caller's Rect do not move this area.
            this.rect = new Rect(rect);
        }
    }

    /**
     * PreviewSize and PictureSize only add a type. Size.equals uses instanceof, so a PreviewSize
     * and a PictureSize with the same dimensions are equal.
     */
    public static class PreviewSize extends Size {
        public PreviewSize(int width, int height) {
            super(width, height);
        }
    }

    public static class PictureSize extends Size {
        public PictureSize(int width, int height) {
            super(width, height);
        }
    }

    public interface CameraHost {
    }

    /**
     * Immutable width and height pair with value equality.
     */
    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Size)) {
                return false;
            }
            Size size = (Size) o;
            return width == size.width && height == size.height;
        }

        @Override
        public int hashCode() {
            // Example: 640 x 480 hashes to 640 * 32713 + 480 = 20936800.
            return width * 32713 + height;
        }

        @Override
        public String toString() {
            return width + " x " + height;
        }
    }

    /**
     * Gathers what a camera needs: facing, callbacks, the selector, the feature list and the
     * wrapped container. The feature list starts empty and the selector starts as the default
     * CameraSelector.
     */
    public static class CameraConfig {
        public int cameraFacing;
        public PreviewCallback previewCallback;
        public ShutterCallback shutterCallback;
        public PictureCallback pictureCallback;
        public FocusCallback focusCallback;
        public ErrorCallback errorCallback;

        public CameraSelector selector = new CameraSelector();
        public List<CameraFeature> features = new ArrayList<>();
        public boolean previewEnabled = true;
        public boolean pictureEnabled = true;
        public CameraContainer container;

        /**
         * Adds a feature only once, with duplicates decided by its equals, and returns this for
         * chaining. Each added feature gets a reference to the same features list rather than a
         * copy, so it sees features added later. Its context comes from container, which the
         * constructor sets.
         */
        public CameraConfig addListener(CameraFeature listener) {
            if (!features.contains(listener)) {
                listener.subFeatures = features;
                listener.context = container.getContext();
                features.add(listener);
            }
            return this;
        }

        public CameraConfig(Object container, Class cameraHostProviderClass, int cameraFacing) {
            // The raw container object is wrapped here so addListener can ask it for a context.
            this.container = new CameraContainer(container);
            this.cameraFacing = cameraFacing;
        }
    }

    public abstract static class PreviewCallback {
    }

    public abstract static class FocusCallback {
    }

    public abstract static class ErrorCallback {
    }

    /**
     * toString returns the tag string, not the constant name.
     */
    public enum Facing {
        FRONT("FRONT_FACING"), BACK("BACK_FACING"), EXTERNAL("EXTERNAL");

        private final String value;

        Facing(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum AspectRatio {
        FULL_SCREEN("[Full Screen]", 0.0F, 1.0F),
        RATIO_4_3("[Ratio 4:3]", 4.0F, 3.0F),
        RATIO_1_1("[Ratio 1:1]", 1.0F, 1.0F);

        private final String mMsg;
        private float mHeight;
        private float mWidth;

        /**
         * Arguments are height first, then width, so RATIO_4_3 stores height 4 and width 3.
         */
        AspectRatio(String msg, float heightRatio, float widthRatio) {
            mMsg = msg;
            mHeight = heightRatio;
            mWidth = widthRatio;
        }

        /**
         * Enum constants are shared singletons, so these setters change the ratio for every user
         * of that constant in the process.
         */
        public void setHeight(float height) {
            this.mHeight = height;
        }

        public void setWidth(float width) {
            this.mWidth = width;
        }

        @Override
        public String toString() {
            return mMsg;
        }

        /**
         * Height divided by width: FULL_SCREEN gives 0/1 = 0, RATIO_4_3 gives 4/3 ≈ 1.333 and
         * RATIO_1_1 gives 1. After setWidth(0) the float division yields infinity, or NaN if
         * height is also 0, instead of throwing.
         */
        public float value() {
            return mHeight / mWidth;
        }
    }

    /**
     * Like FocusMode below, toString returns the stored string, which here matches the constant
     * name.
     */
    public enum FlashMode {
        OFF("OFF"), AUTO("AUTO"), ON("ON"), RED_EYE("RED_EYE"), TORCH("TORCH");

        private final String value;

        FlashMode(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum FocusMode {
        AUTO("AUTO"), EDOF("EDOF"), FIXED("FIXED"), INFINITY("INFINITY"), MACRO("MACRO"), CONTINUOUS_PICTURE("CONTINUOUS_PICTURE"), CONTINUOUS_VIDEO("CONTINUOUS_VIDEO"), OFF("OFF");

        private final String value;

        FocusMode(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Error codes; the trailing comment on each describes the failure it stands for.
     */
    public enum CameraError {
        UNKNOWN,                // 未知
        OPEN_CAMERA_ERROR,      // 打开相机遇到异常或返回null
        CAMERA_PERMISSION_DENIED,// 相机权限被拒绝
        CAMERA_IN_USE,          // 相机被占用
        CAMERA_DISABLED,        // 相机被禁用
        FAILED_TO_GET_CAMERA_INFO,  // 获取相机信息失败
        OPEN_CAMERA_TIMEOUT,        // 打开相机操作超时
        CLOSE_CAMERA_ERROR,         // 关闭相机遇到异常
        START_PREVIEW_ERROR,        // 打开预览遇到异常
        STOP_PREVIEW_ERROR,         // 停止预览遇到异常
        SET_SURFACE_ERROR,          // 设置surface遇到异常
        SET_FLASH_MODE_ERROR,       // 设置闪光灯模式遇到异常
        SET_FOCUS_MODE_ERROR,       // 设置对焦模式遇到异常
        SET_PREVIEW_SIZE_ERROR,     // 设置预览尺寸遇到异常
        SET_PICTURE_SIZE_ERROR,     // 设置照片尺寸遇到异常
        TRIGGER_AUTO_FOCUS_ERROR,   // 自动对焦遇到异常
        INIT_CAMERA_PARAMETERS_ERROR    // 初始化相机参数遇到异常
    }

}
