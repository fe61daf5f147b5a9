package app.sdk.util;

/**
 * Makes text safe as an HTTP header value: characters that OkHttp refuses in a header (anything
 * but tab and printable ASCII) are replaced by '_'.
 */
public class HeaderUtils {

    public static String sanitizeHeaderValue(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Each char maps to exactly one char, so the length is kept: "é" becomes "_", and an
            // emoji (two chars) becomes "__".
            sb.append(c == '\t' || (c >= 0x20 && c < 0x7f) ? c : '_');
        }
        return sb.toString();
    }
}
