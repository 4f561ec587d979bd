package com.android.bean;

/**
 * The newest app version on the server; rejectCount is kept here, counting how often the user
 * closed the update dialog.
 */
public class Version {
    private String version;
    private String url;
    private boolean force;
    private String updateInfo;
    private int rejectCount;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForce() {
        return force;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public int getRejectCount() {
        return rejectCount;
    }

    public void setRejectCount(int rejectCount) {
        this.rejectCount = rejectCount;
    }
}
