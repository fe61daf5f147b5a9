/*
 * Two-way lookup between MTCamera.FlashMode values and android.hardware.Camera.Parameters
 * flash-mode strings, filled once when the class loads. Both maps hold the same five pairs, so a
 * mode converted to its name and back yields the same mode.
 */
package app.camera.preview;

import android.hardware.Camera;

import com.renvozo.library.account.camera.library.MTCamera;

import java.util.HashMap;
import java.util.Map;

/**
 * 闪光模式与相机参数名的映射
 */
public class FlashModeNames {
    public static final Map<MTCamera.FlashMode, String> flashModeToName = new HashMap<>();
    /**
     * Lookup is by exact string; a flash-mode string outside the five listed gives null.
     */
    public static final Map<String, MTCamera.FlashMode> nameToFlashMode = new HashMap<>();

    static {
        flashModeToName.put(MTCamera.FlashMode.ON, Camera.Parameters.FLASH_MODE_ON);
        flashModeToName.put(MTCamera.FlashMode.OFF, Camera.Parameters.FLASH_MODE_OFF);
        flashModeToName.put(MTCamera.FlashMode.AUTO, Camera.Parameters.FLASH_MODE_AUTO);
        flashModeToName.put(MTCamera.FlashMode.RED_EYE, Camera.Parameters.FLASH_MODE_RED_EYE);
        flashModeToName.put(MTCamera.FlashMode.TORCH, Camera.Parameters.FLASH_MODE_TORCH);

        nameToFlashMode.put(Camera.Parameters.FLASH_MODE_ON, MTCamera.FlashMode.ON);
        nameToFlashMode.put(Camera.Parameters.FLASH_MODE_OFF, MTCamera.FlashMode.OFF);
        nameToFlashMode.put(Camera.Parameters.FLASH_MODE_AUTO, MTCamera.FlashMode.AUTO);
        nameToFlashMode.put(Camera.Parameters.FLASH_MODE_RED_EYE, MTCamera.FlashMode.RED_EYE);
        nameToFlashMode.put(Camera.Parameters.FLASH_MODE_TORCH, MTCamera.FlashMode.TORCH);
    }
}
