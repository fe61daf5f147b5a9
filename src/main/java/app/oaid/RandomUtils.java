/*
 * Builds random strings of a given length, each character picked uniformly from 62: digits,
 * lowercase and uppercase ASCII letters. A length of zero or less gives an empty string.
 */
package app.oaid;

import java.util.Random;

public final class RandomUtils {
    public static final byte[] alphabet = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".getBytes();
    public static volatile int volatileCount = 0;
    public static int instanceCount = 0;

    public RandomUtils() {
    }

    public static String randomString(int length) {
        if (length <= 0) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            byte[] alpha = alphabet;
            Random random = new Random();
            int bound = alpha.length;

            for(int i = 0; i < length; ++i) {
                builder.append((char)alpha[random.nextInt(bound)]);
            }

            return builder.toString();
        }
    }
}
