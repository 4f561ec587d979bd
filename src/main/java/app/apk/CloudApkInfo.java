/*
 * Adds a package-name accessor to Named for cloud APK entries and tasks.
 */
package app.apk;

import app.core.Named;

public interface CloudApkInfo extends Named {
    String getPackageName();
}
