/*
 * Static map from a device model string to a PictureSize; both puts use one key, so the map ends
 * with a single 320x240 entry.
 */
package camera.devices;

import com.renvozo.library.account.camera.library.MTCamera;

import java.util.HashMap;
import java.util.Map;

/**
 * 按设备型号指定的尺寸（同一型号后放入的值覆盖先放入的值）
 */
public class FallbackSizeTable {
    public static final Map<String, MTCamera.PictureSize> fallbackSizes = new HashMap<>();

    static {
        fallbackSizes.put("ASUS_T00F", new MTCamera.PictureSize(640,480));
        fallbackSizes.put("ASUS_T00F", new MTCamera.PictureSize(320,240));
    }
}
