package app.util2;

import android.util.Base64;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

/**
 * Holds a string that is decoded once from a scrambled Base64 literal.
 */
public final class Base64Constants {
    public static final String decodedKey;
    public static String cachedValue;
    public static final Base64Constants INSTANCE = new Base64Constants();

    static {
        String input = "QuWVN2jaZvXRNVzL";
        Intrinsics.checkNotNullParameter(input, "input");
        int inputLen = input.length();
        char[] arr = new char[inputLen];
        int i = 0;
        int j = inputLen - 1;
        // characters at even positions fill the array from the front, odd ones from the back
        while (i <= j) {
            // With the 16-character literal, i runs 0..7 and j 15..8, so input[0] goes to arr[0],
            // input[1] to arr[15], input[2] to arr[1], and so on.
            arr[i] = input.charAt(i * 2);
            // For an odd length the loop meets at i == j, and that middle slot takes only the
            // even-position character.
            if (i != j) {
                arr[j] = input.charAt(i * 2 + 1);
            }
            ++i;
            --j;
        }
        // Flag 2 is Base64.NO_WRAP, so the unscrambled text must have no line breaks.
        byte[] decodedBytes = Base64.decode(new String(arr), 2);
        Intrinsics.checkNotNullExpressionValue(decodedBytes, "Base64.decode(String(arr), Base64.NO_WRAP)");
        // This runs once, during class initialization, before INSTANCE is created.
        decodedKey = new String(decodedBytes, Charsets.UTF_8);
    }
}
