package util;

/**
 * String joins; a null part is written as "null", as with the + operator.
 */
public final class StringConcat {
    private StringConcat() {
    }

    public static String concatStrings(String first, String second) {
        // concatStrings("a", null) gives "anull".
        return first + second;
    }

    public static String concatThreeStrings(String first, String second, String third) {
        return first + second + third;
    }
}
