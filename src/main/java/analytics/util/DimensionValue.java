/*
 * Built by ResourceValues.parse; for example, "50%" gives value 0.5 with unit "%".
 */
package analytics.util;

/**
 * 解析后的尺寸或比例：数值与单位（比例的数值已除以 100，单位为 "%" 或 "%p"）。
 */
public class DimensionValue {
    public final float value;
    public final String unit;

    public DimensionValue(float value, String unit) {
        this.value = value;
        this.unit = unit;
    }
}
