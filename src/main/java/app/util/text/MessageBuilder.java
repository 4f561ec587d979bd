package app.util.text;

/**
 * Builds log and display texts.
 */
public final class MessageBuilder {
    public static StringBuilder of(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static String concat(String first, String second) {
        return String.valueOf(first) + second;
    }
}
