/*
 * Stand-in for the X5 SDK's ValueCallback (not served).
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
