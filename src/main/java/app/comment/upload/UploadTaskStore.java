/*
 * Keeps the list of package names with pending APK uploads in ApkPrefs. saveTask adds the task's
 * package name and deleteSavedTask removes it, each by reading the stored list, changing it and
 * writing it back. Both need non-null prefs, a task entity and a package name; otherwise they log
 * a warning and return false.
 */
package app.comment.upload;

import app.callback.Callbacks;
import app.log.AppLog;
import app.storage.ApkPrefs;
import app.util.text.MessageBuilder;

import com.android.apk.PackageMeta;

import java.util.ArrayList;
import java.util.List;

public final class UploadTaskStore implements Callbacks {

    public boolean deleteSavedTask(ApkPrefs context, ApkUploadTask task, String msg) {

        PackageMeta meta = task != null ? task.entity : null;
        String pkgName = meta != null ? meta.packageName : null;
        if (context != null && meta != null && pkgName != null) {

            StringBuilder message = MessageBuilder.create("Delete saved apk upload task ");
            message.append(msg != null ? msg : ".");
            message.append(" ").append(pkgName);

            AppLog.debug(message.toString());

            String ctx = "Before delete upload task " + (msg != null ? msg : ".");
            List<String> apkList = context.getUploadingApks(null, ctx);

            // True only when the list was read, contained the name, and the write succeeded.
            // Short-circuiting means nothing is written when the name was absent.
            return apkList != null && apkList.remove(pkgName) && context.saveUploadingApks(apkList, msg);
        } else {

            StringBuilder message = MessageBuilder.create("Can't delete upload task saved while context or meta is NULL ");
            message.append(msg != null ? msg : ".");


            AppLog.warn(message.toString());

            return false;
        }
    }

    public boolean saveTask(ApkPrefs context, ApkUploadTask task, String msg) {

        PackageMeta meta = task != null ? task.entity : null;
        String pkgName = meta != null ? meta.packageName : null;
        if (context != null && meta != null && pkgName != null) {

            String ctx = MessageBuilder.create("Before save upload task ").append(msg != null ? msg : ".").toString();
            List<String> apkList = context.getUploadingApks(null, ctx);

            // A missing stored list is treated as empty, so the first save creates it.
            if (apkList == null) {
                apkList = new ArrayList<>(1);
            }

            // Duplicates are never stored. With ["a"] stored, saving "a" returns false without
            // writing, while saving "b" writes ["a","b"] and returns the write's result.
            if (!apkList.contains(pkgName)) {

                boolean isAdded = apkList.add(pkgName);
                if (isAdded) {
                    ctx = MessageBuilder.create("While save upload task ").append(msg != null ? msg : ".").toString();
                    return context.saveUploadingApks(apkList, ctx);
                }
            }

            return false;
        } else {

            StringBuilder message = MessageBuilder.create("Can't save upload task while context or meta is NULL ");
            message.append(msg != null ? msg : ".");


            AppLog.warn(message.toString());

            return false;
        }
    }
}
