/*
 * A read-only holder of one id string; nothing here assigns it.
 */
package com.android.bean;

public class ApkExistCheckBean {
    private String id;

    public String getId() {
        return id;
    }
}
