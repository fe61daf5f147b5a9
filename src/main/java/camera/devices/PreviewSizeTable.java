/*
 * Static map from four device model strings to a preview size, each set to 1920x1080 when the
 * class loads; a model not listed gives null from get.
 */
package camera.devices;

import com.renvozo.library.account.camera.library.MTCamera;

import java.util.HashMap;
import java.util.Map;

/**
 * 定义设备预览分辨率
 */
public class PreviewSizeTable {
    public static final Map<String, MTCamera.PreviewSize> previewSizes = new HashMap<>();

    static {
        previewSizes.put("GT-I9192", new MTCamera.PreviewSize(1920, 1080));
        previewSizes.put("HUAWEI MT7-TL10", new MTCamera.PreviewSize(1920, 1080));
        previewSizes.put("MHA-AL00", new MTCamera.PreviewSize(1920, 1080));
        previewSizes.put("PRA-AL00", new MTCamera.PreviewSize(1920, 1080));
    }
}
