/*
 * Builds toString-like text in steps: newBuilder starts a builder with a prefix, then an append
 * method adds one value and a suffix and returns the finished string. checkParametersNotNull walks
 * value-name pairs through Kotlin's null check.
 */
package common.text;

import kotlin.jvm.internal.Intrinsics;

/**
 * Small helpers for data-class style toString() and parameter checks.
 */
public final class StringBuilderUtils {

    private StringBuilderUtils() {
    }

    public static StringBuilder newBuilder(String start) {
        StringBuilder sb = new StringBuilder();
        sb.append(start);
        return sb;
    }

    /**
     * Same result as newBuilder; it only delegates.
     */
    public static StringBuilder newBuilderWithString(String start) {
        return newBuilder(start);
    }

    public static String appendIntAndBuild(StringBuilder sb, int value, String end) {
        sb.append(value);
        sb.append(end);
        return sb.toString();
    }

    public static String appendStringAndBuild(StringBuilder sb, String value, String end) {
        sb.append(value);
        sb.append(end);
        return sb.toString();
    }

    /**
     * Pairs of (value, parameter name): each value must not be null.
     */
    public static void checkParametersNotNull(Object... valuesAndNames) {
        // Steps two at a time and stops before a lone trailing value; for (a, "x", b) only a is
        // checked.
        for (int i = 0; i + 1 < valuesAndNames.length; i += 2) {
            // Kotlin's check throws with the given name when the value is null; the name slot must
            // hold a String for the cast.
            Intrinsics.checkNotNullParameter(valuesAndNames[i], (String) valuesAndNames[i + 1]);
        }
    }
}
