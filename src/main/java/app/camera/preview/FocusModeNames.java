/*
 * Two-way lookup between MTCamera.FocusMode values and android.hardware.Camera.Parameters
 * focus-mode strings, filled once when the class loads. The seven pairs in each map mirror each
 * other, so a mode converted to its name and back yields the same mode.
 */
package app.camera.preview;

import android.hardware.Camera;

import com.renvozo.library.account.camera.library.MTCamera;

import java.util.HashMap;
import java.util.Map;

/**
 * 对焦模式与相机参数名的映射
 */
public class FocusModeNames {

    public static final Map<MTCamera.FocusMode, String> focusModeToName = new HashMap<>();
    public static final Map<String, MTCamera.FocusMode> nameToFocusMode = new HashMap<>();

    static {
        focusModeToName.put(MTCamera.FocusMode.AUTO, Camera.Parameters.FOCUS_MODE_AUTO);
        focusModeToName.put(MTCamera.FocusMode.EDOF, Camera.Parameters.FOCUS_MODE_EDOF);
        focusModeToName.put(MTCamera.FocusMode.FIXED, Camera.Parameters.FOCUS_MODE_FIXED);
        focusModeToName.put(MTCamera.FocusMode.INFINITY, Camera.Parameters.FOCUS_MODE_INFINITY);
        focusModeToName.put(MTCamera.FocusMode.MACRO, Camera.Parameters.FOCUS_MODE_MACRO);
        focusModeToName.put(MTCamera.FocusMode.CONTINUOUS_PICTURE, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        focusModeToName.put(MTCamera.FocusMode.CONTINUOUS_VIDEO, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);

        nameToFocusMode.put(Camera.Parameters.FOCUS_MODE_AUTO, MTCamera.FocusMode.AUTO);
        nameToFocusMode.put(Camera.Parameters.FOCUS_MODE_EDOF, MTCamera.FocusMode.EDOF);
        nameToFocusMode.put(Camera.Parameters.FOCUS_MODE_FIXED, MTCamera.FocusMode.FIXED);
        nameToFocusMode.put(Camera.Parameters.FOCUS_MODE_INFINITY, MTCamera.FocusMode.INFINITY);
        nameToFocusMode.put(Camera.Parameters.FOCUS_MODE_MACRO, MTCamera.FocusMode.MACRO);
        nameToFocusMode.put(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, MTCamera.FocusMode.CONTINUOUS_PICTURE);
        nameToFocusMode.put(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, MTCamera.FocusMode.CONTINUOUS_VIDEO);
    }

    /**
     * Returns null for a mode outside the seven, and for null, since HashMap.get accepts a null
     * key. For example, CONTINUOUS_PICTURE gives Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.
     */
    public static String nameOf(final MTCamera.FocusMode mode) {
        return FocusModeNames.focusModeToName.get(mode);
    }
}
