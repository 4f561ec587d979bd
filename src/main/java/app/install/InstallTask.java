package app.install;

import java.io.InputStream;

/**
 * The files of one install: first each APK entry (hasNextApk moves to the next one), then each OBB
 * entry (hasNextObb). The getters answer for the current entry.
 */
public abstract class InstallTask {
    public abstract boolean hasNextApk() throws Exception;

    public abstract boolean hasNextObb() throws Exception;

    public abstract String getPackageName();

    public String getObbPackageName() {
        return getPackageName();
    }

    public abstract String getEntryName();

    public abstract InputStream openEntryStream() throws Exception;

    public abstract long getEntryLength();
}
