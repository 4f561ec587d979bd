/*
 * A read-only record of a downloadable game: id, name, package name, version number and name,
 * download URL, size, icon and game_grade_log_id. All are strings, and no code here assigns them.
 */
package com.android.bean;

public class WebDownloadBean {
    private String id;
    private String game_name;
    private String package_name;
    private String version_num;
    private String version_name;
    private String down_url;
    private String package_size;
    private String icon;
    private String game_grade_log_id;

    public String getId() {
        return id;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getPackage_name() {
        return package_name;
    }

    /**
     * version_num and package_size are strings too, so callers must parse any numbers themselves.
     */
    public String getVersion_num() {
        return version_num;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getDown_url() {
        return down_url;
    }

    public String getPackage_size() {
        return package_size;
    }

    public String getIcon() {
        return icon;
    }

    public String getGame_grade_log_id() {
        return game_grade_log_id;
    }
}
