/*
 * A read-only holder of one int, kCoin, which is zero unless set from outside.
 */
package com.android.bean;

public class GoogleUploadBean {
    private int kCoin;

    public int getKCoin() {
        return kCoin;
    }
}
