/*
 * Gives the entries of a zip-format bundle one at a time through InstallTask. Callers read every
 * .apk entry first, then every .obb entry. Each kind of entry is found in its own pass, which
 * reopens the source from the start, and entry names are matched without regard to case. The
 * getters and the entry stream refer to the entry that the last successful next call stopped on.
 */
package app.install;

import android.content.Context;

import java.io.FilterInputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.source.StreamSource;
import app.storage.ZipNames;

/**
 * Reads an .apks or .zip bundle: one pass over its .apk entries, then one over its .obb entries,
 * which belong to the target package.
 */
public class BundleInstallTask extends InstallTask {
    private final String packageName;
    private final StreamSource source;
    private ZipInputStream zip;
    /**
     * The suffix of the pass that is open, which tells next when to reopen the source.
     */
    private String suffix;
    private ZipEntry entry;

    public BundleInstallTask(Context context, String packageName, StreamSource source) {
        this.packageName = packageName;
        this.source = source;
    }

    @Override
    public boolean hasNextApk() throws Exception {
        return next(".apk");
    }

    @Override
    public boolean hasNextObb() throws Exception {
        return next(".obb");
    }

    private boolean next(String wanted) throws Exception {
        // Switching from .apk to .obb closes the old stream and opens the source again, so the
        // source must support opening more than once.
        if (!wanted.equals(suffix)) {
            if (zip != null) {
                zip.close();
            }
            zip = new ZipInputStream(source.open());
            suffix = wanted;
        }
        while ((entry = zip.getNextEntry()) != null) {
            // Directories and entries with other endings are skipped.
            if (!entry.isDirectory() && entry.getName().toLowerCase().endsWith(wanted)) {
                return true;
            }
        }
        zip.close();
        return false;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getEntryName() {
        return ZipNames.getFileName(entry);
    }

    @Override
    public InputStream openEntryStream() {
        // Closing the returned stream does nothing, so a consumer that closes each entry does not
        // close the zip that the later entries come from.
        return new FilterInputStream(zip) {
            @Override
            public void close() {
            }
        };
    }

    @Override
    public long getEntryLength() {
        // ZipEntry.getSize is -1 when the archive does not record the size before the data.
        return entry.getSize();
    }

    @Override
    public String toString() {
        return "BundleInstallTask " + packageName;
    }
}
