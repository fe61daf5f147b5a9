package account.city.data;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells a name in lower-case toneless pinyin (for grouping and searching the country list):
 * each Chinese character becomes its first reading, any other character is kept, lower-cased.
 */
public class PinyinUtil {
    /**
     * A shared format, set once in the static block below: lower case, no tone marks.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static String toPinyin(String text) {
        StringBuilder builder = new StringBuilder();
        // A null text gives an empty string.
        if (text == null) {
            return "";
        }
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination ignored) {
            }
            // A character with no reading falls back to itself, lower-cased, e.g. "A1" gives "a1".
            // So does a format error.
            if (readings != null && readings.length > 0) {
                // Only the first reading of a character with several is kept.
                builder.append(readings[0]);
            } else {
                builder.append(Character.toLowerCase(c));
            }
        }
        return builder.toString();
    }
}
