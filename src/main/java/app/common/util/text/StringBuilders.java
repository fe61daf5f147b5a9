package app.common.util.text;

/**
 * A StringBuilder that starts with the given text.
 */
public final class StringBuilders {
    private StringBuilders() {
    }

    /**
     * Null text is appended as the four characters "null".
     */
    public static StringBuilder start(String text) {
        return new StringBuilder().append(text);
    }

    /**
     * Same result as start, under a second name.
     */
    public static StringBuilder newBuilder(String text) {
        return start(text);
    }
}
