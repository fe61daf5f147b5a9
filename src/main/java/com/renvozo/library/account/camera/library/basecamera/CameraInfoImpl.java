/*
 * Builds a description of one camera from the legacy android.hardware.Camera API. The constructor
 * records the id, mounting orientation and facing from Camera.CameraInfo. The first
 * updateParameters call then fills the supported preview size, picture size, focus mode and flash
 * mode lists from Camera.Parameters, dropping entries that static per-model tables exclude for
 * Build.MODEL, and derives capability flags and ranges from them. Later calls only replace the
 * stored parameters. Size lists are sorted ascending by pixel area with SizeComparator, and
 * toString formats a multi-line dump of the main fields.
 */
package com.renvozo.library.account.camera.library.basecamera;

import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;

import com.renvozo.library.account.camera.library.MTCamera;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import camera.devices.DeviceModelLists;
import camera.devices.FallbackSizeTable;
import camera.devices.PreviewSizeTable;
import camera.devices.PlaceholderLists;
import app.camera.preview.FlashModeNames;
import app.camera.preview.FocusModeNames;

/**
 * 相机信息实现
 * 包含摄像头的明细信息.
 * Implementation of camera information
 *
 */
public class CameraInfoImpl implements MTCamera.CameraHost {
    /**
     * Decimal string of the int index passed to the constructor, for example 1 becomes "1".
     */
    public String cameraId;
    /**
     * The 0 initializer is always overwritten by the constructor with CameraInfo.orientation.
     */
    public int orientation = 0;
    /**
     * Selects which model tables updateParameters uses to filter focus and flash modes; EXTERNAL
     * uses none of them.
     */
    public MTCamera.Facing facing;

    /**
     * Filled once by updateParameters and kept in ascending area order; sizes that
     * PreviewSizeTable pairs with this model are left out.
     */
    public List<MTCamera.PreviewSize> supportedPreviewSizes = new ArrayList<>();
    /**
     * Same as the preview list, but filtered through FallbackSizeTable.
     */
    public List<MTCamera.PictureSize> supportedPictureSizes = new ArrayList<>();
    /**
     * Modes keep the order params reports them in; only names that FocusModeNames maps are kept.
     */
    public List<MTCamera.FocusMode> supportedFocusModes = new ArrayList<>();
    /**
     * Only mapped flash names that pass the facing-specific filters are kept.
     */
    public List<MTCamera.FlashMode> supportedFlashModes = new ArrayList<>();

    /**
     * Not assigned in this class; toString only reports it.
     */
    public MTCamera.PreviewSize previewSize;
    public MTCamera.PictureSize pictureSize;
    public MTCamera.FlashMode flashMode;
    /**
     * Set from params.getFocusMode() on the first updateParameters call; an unmapped name leaves
     * it null.
     */
    public MTCamera.FocusMode focusMode;

    /**
     * True only when at least one focus area is allowed and AUTO survived the model filters.
     */
    public boolean focusSupported;
    /**
     * True when at least one flash mode survived filtering.
     */
    public boolean flashSupported;
    public int maxFocusAreas;
    /**
     * Exposure compensation bounds as reported by Camera.Parameters, read once on the first
     * updateParameters call.
     */
    public int minExposureCompensation;
    public int maxExposureCompensation;
    /**
     * Not assigned in this class; it stays 0 unless other code sets it.
     */
    public int zoom;
    // The angle last passed to Camera.setDisplayOrientation.
    public int displayRotation;
    /**
     * Stays 0 when zoom is unsupported, because it is only read inside the zoomSupported branch.
     */
    public int maxZoom;
    public int maxMeteringAreas;
    public boolean zoomSupported;
    public boolean meteringSupported;
    /**
     * Null until the first updateParameters call; a non-null value makes later calls skip the
     * whole capability scan.
     */
    public Camera.Parameters parameters;
    /**
     * Not assigned in this class.
     */
    public MTCamera.AspectRatio aspectRatio;

    /**
     * Any facing value other than the front and back constants maps to EXTERNAL.
     */
    public CameraInfoImpl(int cameraId, Camera.CameraInfo cameraInfo) {
        this.cameraId = String.valueOf(cameraId);
        this.orientation = cameraInfo.orientation;

        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            this.facing = MTCamera.Facing.FRONT;
        } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            this.facing = MTCamera.Facing.BACK;
        } else {
            this.facing = MTCamera.Facing.EXTERNAL;
        }

    }

    /**
     * The scan runs only while parameters is null, and each list is filled only if it is still
     * empty, so lists other code filled first are kept. The flags and ranges are computed only on
     * that first call. Every call, including the first, ends by storing params.
     */
    public void updateParameters(Camera.Parameters params) {
        if (this.parameters == null) {
            /// 获取设备支持的大小 Supported camera sizes.
            if (supportedPreviewSizes.isEmpty()) {
                for (Camera.Size size : params.getSupportedPreviewSizes()) {
                    MTCamera.PreviewSize newSize = new MTCamera.PreviewSize(size.width, size.height);
                    // Drop sizes excluded for this device model
                    boolean reserve = true;
                    // A preview size is dropped when a table key equals Build.MODEL exactly
                    // (case-sensitive) and its size matches. Because the table is a Map keyed by
                    // model, it can exclude at most one preview size per model.
                    for (Map.Entry<String, MTCamera.PreviewSize> fallbackEntry : PreviewSizeTable.previewSizes.entrySet()) {
                        String modelName = fallbackEntry.getKey();
                        MTCamera.PreviewSize filterSize = fallbackEntry.getValue();
                        if (modelName.equals(Build.MODEL) && filterSize.equals(newSize)) {
                            reserve = false;
                            break;
                        }
                    }
                    if (reserve) {
                        supportedPreviewSizes.add(newSize);
                    }
                }
                // Ascending by area, so 640x480 (307200) comes before 1280x720 (921600).
                Collections.sort(supportedPreviewSizes, new SizeComparator());
            }

            if (supportedPictureSizes.isEmpty()) {
                for (Camera.Size size : params.getSupportedPictureSizes()) {
                    MTCamera.PictureSize newSize = new MTCamera.PictureSize(size.width, size.height);
                    boolean reserve = true;
                    // Same exact-match rule as for preview sizes, applied to picture sizes through
                    // FallbackSizeTable.
                    for (Map.Entry<String, MTCamera.PictureSize> fallbackEntry : FallbackSizeTable.fallbackSizes.entrySet()) {
                        String modelName = fallbackEntry.getKey();
                        MTCamera.PictureSize filterSize = fallbackEntry.getValue();
                        if (modelName.equals(Build.MODEL) && filterSize.equals(newSize)) {
                            reserve = false;
                            break;
                        }
                    }
                    if (reserve) {
                        supportedPictureSizes.add(newSize);
                    }
                }
                Collections.sort(supportedPictureSizes, new SizeComparator());
            }

            /// 获取设备支持的对焦模式 Supported focus modes.
            if (supportedFocusModes.isEmpty()) {
                // A null list leaves supportedFocusModes empty, which makes focusSupported false.
                List<String> focusModes = params.getSupportedFocusModes();
                if (focusModes != null) {
                    for (String focusMode : focusModes) {
                        // Names with no entry in FocusModeNames are skipped rather than added as
                        // null.
                        MTCamera.FocusMode mode = FocusModeNames.nameToFocusMode.get(focusMode);
                        if (mode == null) {
                            continue;
                        }

                        // Drop modes excluded for this device model and facing, keyed by mode ordinal
                        if (facing == MTCamera.Facing.FRONT) {
                            boolean skip = false;
                            // The mode's ordinal selects one model list. For example, a front
                            // camera reporting a mode with ordinal 2 is dropped when reservedC
                            // contains Build.MODEL, ignoring case. Ordinals above 7 have no case,
                            // so those modes are never filtered.
                            switch (mode.ordinal()) {
                                case 0:
                                    for (String reservedModel : PlaceholderLists.reservedA) {
                                        if (reservedModel.equalsIgnoreCase(Build.MODEL)) {
                                            skip = true;
                                            break;
                                        }
                                    }
                                    break;
                                case 1:
                                    for (String reservedModel : PlaceholderLists.reservedB) {
                                        if (reservedModel.equalsIgnoreCase(Build.MODEL)) {
                                            skip = true;
                                            break;
                                        }
                                    }
                                    break;
                                case 2:
                                    for (String reservedModel : PlaceholderLists.reservedC) {
                                        if (reservedModel.equalsIgnoreCase(Build.MODEL)) {
                                            skip = true;
                                            break;
                                        }
                                    }
                                    break;
                                case 3:
                                    for (String reservedModel : PlaceholderLists.reservedD) {
                                        if (reservedModel.equalsIgnoreCase(Build.MODEL)) {
                                            skip = true;
                                            break;
                                        }
                                    }
                                    break;
                                case 4:
                                    for (String reservedModel : PlaceholderLists.reservedE) {
                                        if (reservedModel.equalsIgnoreCase(Build.MODEL)) {
                                            skip = true;
                                            break;
                                        }
                                    }
                                    break;
                                case 5:
                                    for (String reservedModel : PlaceholderLists.reservedF) {
                                        if (reservedModel.equalsIgnoreCase(Build.MODEL)) {
                                            skip = true;
                                            break;
                                        }
                                    }
                                    break;
                                case 6:
                                    for (String reservedModel : PlaceholderLists.reservedG) {
                                        if (reservedModel.equalsIgnoreCase(Build.MODEL)) {
                                            skip = true;
                                            break;
                                        }
                                    }
                                    break;
                                case 7:
                                    for (String reservedModel : PlaceholderLists.reservedH) {
                                        if (reservedModel.equalsIgnoreCase(Build.MODEL)) {
                                            skip = true;
                                            break;
                                        }
                                    }
                                    break;
                            }
                            if (skip) {
                                continue;
                            }
                        }

                        if (facing == MTCamera.Facing.BACK) {
                            boolean skip = false;
                            // A back camera uses reservedI through reservedP in the same way. An
                            // EXTERNAL camera enters neither block and keeps every mapped mode.
                            switch (mode.ordinal()) {
                                case 0:
                                    for (String reservedModel : PlaceholderLists.reservedI) {
                                        if (reservedModel.equalsIgnoreCase(Build.MODEL)) {
                                            skip = true;
                                            break;
                                        }
                                    }
                                    break;
                                case 1:
                                    for (String reservedModel : PlaceholderLists.reservedJ) {
                                        if (reservedModel.equalsIgnoreCase(Build.MODEL)) {
                                            skip = true;
                                            break;
                                        }
                                    }
                                    break;
                                case 2:
                                    for (String reservedModel : PlaceholderLists.reservedK) {
                                        if (reservedModel.equalsIgnoreCase(Build.MODEL)) {
                                            skip = true;
                                            break;
                                        }
                                    }
                                    break;
                                case 3:
                                    for (String reservedModel : PlaceholderLists.reservedL) {
                                        if (reservedModel.equalsIgnoreCase(Build.MODEL)) {
                                            skip = true;
                                            break;
                                        }
                                    }
                                    break;
                                case 4:
                                    for (String reservedModel : PlaceholderLists.reservedM) {
                                        if (reservedModel.equalsIgnoreCase(Build.MODEL)) {
                                            skip = true;
                                            break;
                                        }
                                    }
                                    break;
                                case 5:
                                    for (String reservedModel : PlaceholderLists.reservedN) {
                                        if (reservedModel.equalsIgnoreCase(Build.MODEL)) {
                                            skip = true;
                                            break;
                                        }
                                    }
                                    break;
                                case 6:
                                    for (String reservedModel : PlaceholderLists.reservedO) {
                                        if (reservedModel.equalsIgnoreCase(Build.MODEL)) {
                                            skip = true;
                                            break;
                                        }
                                    }
                                    break;
                                case 7:
                                    for (String reservedModel : PlaceholderLists.reservedP) {
                                        if (reservedModel.equalsIgnoreCase(Build.MODEL)) {
                                            skip = true;
                                            break;
                                        }
                                    }
                                    break;
                            }
                            if (skip) {
                                continue;
                            }
                        }

                        supportedFocusModes.add(mode);
                    }
                }
            }

            // The area counts feed the flags below. focusSupported also reads the filtered focus
            // list, so it must come after that list is built. For example, a maxFocusAreas of 1
            // with AUTO filtered out still gives false.
            this.maxFocusAreas = params.getMaxNumFocusAreas();
            this.maxMeteringAreas = params.getMaxNumMeteringAreas();

            // Initialize other info
            this.focusSupported = this.maxFocusAreas > 0 && this.supportedFocusModes.contains(MTCamera.FocusMode.AUTO);
            this.meteringSupported = this.maxMeteringAreas > 0;

            /// 获取设备支持的闪光灯模式 Supported flash modes.
            if (this.supportedFlashModes.isEmpty()) {
                // A null list leaves supportedFlashModes empty, so flashSupported becomes false.
                List<String> flashModes = params.getSupportedFlashModes();
                if (flashModes != null) {
                    for (String flashMode : flashModes) {
                        // Flash names without a mapping in FlashModeNames are skipped.
                        MTCamera.FlashMode mode = FlashModeNames.nameToFlashMode.get(flashMode);
                        if (mode == null) {
                            continue;
                        }

                        // Front flash modes are kept only when the board or manufacturer check matches
                        if (facing == MTCamera.Facing.FRONT && !("Meitu".equalsIgnoreCase(Build.BOARD) || "Meitu".equalsIgnoreCase(Build.MANUFACTURER))) {
                            // For a front camera that fails the board and manufacturer check,
                            // every mode is skipped, so its flash list stays empty.
                            continue;
                        }

                        if (facing == MTCamera.Facing.BACK) {
                            boolean skip = false;
                            // Back-camera flash modes with ordinals 0 to 4 are checked against
                            // modelsA to modelsE, ignoring case; higher ordinals and EXTERNAL
                            // cameras are not filtered.
                            switch (mode.ordinal()) {
                                case 0:
                                    for (String reservedModel : DeviceModelLists.modelsA) {
                                        if (reservedModel.equalsIgnoreCase(Build.MODEL)) {
                                            skip = true;
                                            break;
                                        }
                                    }
                                    break;
                                case 1:
                                    for (String reservedModel : DeviceModelLists.modelsB) {
                                        if (reservedModel.equalsIgnoreCase(Build.MODEL)) {
                                            skip = true;
                                            break;
                                        }
                                    }
                                    break;
                                case 2:
                                    for (String reservedModel : DeviceModelLists.modelsC) {
                                        if (reservedModel.equalsIgnoreCase(Build.MODEL)) {
                                            skip = true;
                                            break;
                                        }
                                    }
                                    break;
                                case 3:
                                    for (String reservedModel : DeviceModelLists.modelsD) {
                                        if (reservedModel.equalsIgnoreCase(Build.MODEL)) {
                                            skip = true;
                                            break;
                                        }
                                    }
                                    break;
                                case 4:
                                    for (String reservedModel : DeviceModelLists.modelsE) {
                                        if (reservedModel.equalsIgnoreCase(Build.MODEL)) {
                                            skip = true;
                                            break;
                                        }
                                    }
                                    break;
                            }
                            if (skip) {
                                continue;
                            }
                        }
                        supportedFlashModes.add(mode);
                    }
                }
            }
            // Derived after filtering, so a back camera whose modes were all excluded for its
            // model reports false.
            this.flashSupported = !this.supportedFlashModes.isEmpty();

            this.maxExposureCompensation = params.getMaxExposureCompensation();
            this.minExposureCompensation = params.getMinExposureCompensation();

            int maxExposure = this.maxExposureCompensation;

            // Checked before maxZoom is read.
            this.zoomSupported = params.isZoomSupported();
            if (this.zoomSupported) {
                // Only maxZoom is set here; zoom is not set by this method.
                this.maxZoom = params.getMaxZoom();
            }

            // An empty or null name leaves focusMode unchanged, while an unmapped non-empty name
            // sets it to null.
            String focusModeName = params.getFocusMode();
            if (!TextUtils.isEmpty(focusModeName)) {
                this.focusMode = FocusModeNames.nameToFocusMode.get(focusModeName);
            }

            boolean supportedVideoStabilization = params.isVideoStabilizationSupported();
        }

        // Assigned after the scan, which is what limits the scan to the first call.
        this.parameters = params;
    }

    @Override
    public String toString() {
        // Lists, selected values and flags only; zoom, exposure and metering fields are not
        // included.
        return "\n"
                + "{\n"
                + "   Camera ID: " + cameraId + "\n"
                + "   Orientation: " + orientation + "\n"
                + "   Facing: " + facing + "\n"
                + "   Is focus supported: " + focusSupported + "\n"
                + "   Is flash supported: " + flashSupported + "\n"
                + "   Supported flash modes: " + supportedFlashModes + "\n"
                + "   Current flash mode: " + flashMode + "\n"
                + "   Supported focus modes: " + supportedFocusModes + "\n"
                + "   Current focus mode: " + focusMode + "\n"
                + "   Supported picture sizes: " + supportedPictureSizes + "\n"
                + "   Current picture size: " + pictureSize + "\n"
                + "   Supported preview sizes: " + supportedPreviewSizes + "\n"
                + "   Current preview size: " + previewSize + "\n"
                + "}";
    }

    /**
     * The private constructor means only this class can create instances; both size lists share
     * this ordering.
     */
    public static class SizeComparator implements Comparator<MTCamera.Size>, Serializable {
        private SizeComparator() {
        }

        @Override
        public int compare(MTCamera.Size s1, MTCamera.Size s2) {
            // Orders by area: 1920x1080 (2073600) against 1280x720 (921600) gives a positive
            // result, so the larger size sorts later. Equal areas give 0, and because
            // Collections.sort is stable they keep the order params reported.
            int a1 = s1.width * s1.height;
            int a2 = s2.width * s2.height;
            return a1 - a2;
        }
    }
}
