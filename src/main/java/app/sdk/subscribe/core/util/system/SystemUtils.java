package app.sdk.subscribe.core.util.system;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * System helpers of the subscription SDK: language, money text and A/B code lists.
 */
public final class SystemUtils {

    private SystemUtils() {
    }

    /**
     * The default locale as a language tag, such as "en-US" or "zh-Hans-CN".
     */
    public static String getLanguage() {
        return Locale.getDefault().toLanguageTag();
    }

    /**
     * The amount in the default locale's number format, keeping the amount's own decimal places.
     */
    public static String getLocalMoney(BigDecimal amount) {
        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
        // A negative scale, as in 1E+3, prints no decimals; 1234.50 gives "1,234.50" in en-US and
        // "1.234,50" in de-DE.
        int scale = Math.max(amount.scale(), 0);
        format.setMinimumFractionDigits(scale);
        format.setMaximumFractionDigits(scale);
        return format.format(amount);
    }

    /**
     * The A/B codes of a comma-separated code string; parts that are not numbers are skipped.
     */
    public static int[] convertABIntArrayFromABString(String codes) {
        if (codes == null || codes.trim().isEmpty()) {
            // Null or blank input gives an empty array, never null.
            return new int[0];
        }
        // Empty and non-numeric parts are dropped: "1,,x, 3" gives [1, 3].
        String[] parts = codes.split(",");
        // Sized for every part; the copy below trims it to the parsed count.
        int[] result = new int[parts.length];
        int count = 0;
        for (String part : parts) {
            try {
                // Values beyond the int range also throw, and are skipped.
                result[count] = Integer.parseInt(part.trim());
                count++;
            } catch (NumberFormatException ignored) {
                // not a code
            }
        }
        int[] codesArray = new int[count];
        System.arraycopy(result, 0, codesArray, 0, count);
        return codesArray;
    }
}
