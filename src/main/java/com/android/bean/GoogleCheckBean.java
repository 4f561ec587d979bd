/*
 * A read-only holder of googleServiceEnable, which is false unless set from outside.
 */
package com.android.bean;

public class GoogleCheckBean {
    private boolean googleServiceEnable;

    public boolean isGoogleServiceEnable() {
        return googleServiceEnable;
    }
}
