/*
 * Holds the current Token in a shared static field that TokenInterceptor reads per request.
 */
package app.core;

import com.android.bean.Token;

public final class TokenHolder {
    public static Token token;
}
