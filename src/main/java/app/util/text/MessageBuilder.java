/*
 * Static helpers that join strings and objects into text, returned either as a finished String or
 * as a StringBuilder the caller can extend.
 */
package app.util.text;

/**
 * Builds log and display texts; a null part is written as "null".
 */
public final class MessageBuilder {
    /**
     * Each part goes through StringBuilder.append(Object), so a null part writes "null", and a
     * null array gives an empty builder. Example: build("a", null, 3) gives "anull3".
     */
    public static StringBuilder build(Object... parts) {
        StringBuilder builder = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                builder.append(part);
            }
        }
        return builder;
    }

    public static String build(String first, String second) {
        return build(new Object[]{first, second}).toString();
    }

    public static String build(String first, String second, String third) {
        return build(new Object[]{first, second, third}).toString();
    }

    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }

    public static String create(String start, Throwable throwable) {
        // Concatenation uses the throwable's toString, which is its class name plus its message,
        // or "null".
        return start + throwable;
    }

    public static StringBuilder of(String first, String second) {
        // The Object cast selects the varargs overload, so this returns the builder rather than a
        // String.
        return build(first, (Object) second);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String join(String first, String second, String third) {
        return first + second + third;
    }

    public static String withSign(String sign, int value) {
        return sign + value;
    }
}
