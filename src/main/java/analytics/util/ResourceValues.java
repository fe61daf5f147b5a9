package analytics.util;

import java.util.Arrays;
import java.util.List;

/**
 * 解析资源 XML 里的 dimen / fraction 文本，如 "12dp"、"1.5sp"、"50%"、"30%p"。
 */
public final class ResourceValues {
    private static final List<String> DIMEN_UNITS = Arrays.asList("px", "dp", "dip", "sp", "pt", "in", "mm");

    private ResourceValues() {
    }

    /**
     * @param type   "dimen" or "fraction"
     * @param strict when true, a value without a known unit for its type gives null
     * @return the parsed value, or null when the text is not a number with a unit of that type
     */
    public static DimensionValue parse(String type, String text, boolean strict) {
        String trimmed = text.trim();
        int end = 0;
        // Takes the leading run of sign, digit and point characters. Example: "1.5sp" gives 1.5
        // and unit "sp".
        while (end < trimmed.length() && "+-.0123456789".indexOf(trimmed.charAt(end)) >= 0) {
            end++;
        }
        if (end == 0) {
            return null;
        }
        float number;
        try {
            // A malformed run such as "1.2.3" fails here and gives null.
            number = Float.parseFloat(trimmed.substring(0, end));
        } catch (NumberFormatException e) {
            return null;
        }
        String unit = trimmed.substring(end).trim();
        if ("fraction".equals(type)) {
            if ("%".equals(unit) || "%p".equals(unit)) {
                return new DimensionValue(number / 100f, unit);
            }
            // Non-strict fractions keep the raw number and whatever unit follows.
            return strict ? null : new DimensionValue(number, unit);
        }
        // Any type other than "fraction" is parsed as a dimen. Units are case-sensitive;
        // non-strict also accepts a bare number such as "12".
        if (DIMEN_UNITS.contains(unit) || (!strict && unit.isEmpty())) {
            return new DimensionValue(number, unit);
        }
        return null;
    }
}
