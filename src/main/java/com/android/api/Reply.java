package com.android.api;

/**
 * The app server's answer: a code (0 is success), a message and the data.
 */
public class Reply<T> {
    private int code;
    private String msg;
    private T data;

    public Reply(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Reply{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
