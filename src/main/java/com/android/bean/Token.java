package com.android.bean;

/**
 * The signed-in user's token, kept as JSON in prefs "token".
 */
public class Token {
    private String token;

    public Token(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
