/*
 * A read-only record of a shared package set: id, uid, phone name and version, and four package
 * strings (vending, gms, gsf, login), each with a size, plus the sharing user's name and avatar.
 * No code here assigns the fields. ScoreViewModel passes one to
 * GoogleServiceDownload.fromPackageBean to start an install.
 */
package com.android.bean;

/**
 * A shared set of Google packages: the APK URLs and sizes, and the user who shared it.
 */
public class GooglePackageBean {
    private String id;
    private String uid;
    private String phone_name;
    private String phone_version;
    private String vending;
    private String gms;
    private String gsf;
    private String login;
    /**
     * Each size pairs with the string of the same stem, for example gmsPackageSize with gms; a
     * size that was never set reads as 0.
     */
    private long vendingPackageSize;
    private long gmsPackageSize;
    private long gsfPackageSize;
    private long loginPackageSize;
    private UserBean user;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getPhone_name() {
        return phone_name;
    }

    public String getPhone_version() {
        return phone_version;
    }

    public String getVending() {
        return vending;
    }

    public String getGms() {
        return gms;
    }

    public String getGsf() {
        return gsf;
    }

    public String getLogin() {
        return login;
    }

    public long getVendingPackageSize() {
        return vendingPackageSize;
    }

    public long getGmsPackageSize() {
        return gmsPackageSize;
    }

    public long getGsfPackageSize() {
        return gsfPackageSize;
    }

    public long getLoginPackageSize() {
        return loginPackageSize;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * Static nested, so it can be created without an enclosing GooglePackageBean.
     */
    public static class UserBean {
        private String username;
        private String avatar;

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
