/*
 * Installs a list of stream sources as the APK entries of one install, in list order. The package
 * name is null and there are no OBB entries. hasNextApk moves a cursor that the getters then read.
 */
package app.install;

import java.io.InputStream;
import java.util.List;

import app.source.FileSource;
import app.source.StreamSource;

/** Installs the given APK files as the splits of one package; it has no OBB files. */
public class MultiApkInstallTask extends InstallTask {
    private final List<StreamSource> sources;
    /**
     * Starts at -1, so the first hasNextApk moves to index 0. The getters are only valid after a
     * call that returned true.
     */
    private int index = -1;

    public MultiApkInstallTask(List<StreamSource> sources) {
        this.sources = sources;
    }

    @Override
    public boolean hasNextApk() {
        // The index moves forward on every call, even once the list is used up. A null list has no
        // entries.
        return sources != null && ++index < sources.size();
    }

    @Override
    public boolean hasNextObb() {
        return false;
    }

    @Override
    public String getPackageName() {
        return null;
    }

    @Override
    public String getEntryName() {
        StreamSource source = sources.get(index);
        // Only file sources have a real name. Any other source is named by its position, for
        // example "0.apk".
        return source instanceof FileSource ? ((FileSource) source).file.getName() : index + ".apk";
    }

    @Override
    public InputStream openEntryStream() throws Exception {
        return sources.get(index).open();
    }

    @Override
    public long getEntryLength() {
        StreamSource source = sources.get(index);
        // -1 means the length is unknown, because only a file can report its size here.
        return source instanceof FileSource ? ((FileSource) source).file.length() : -1;
    }

    @Override
    public String toString() {
        return "MultiApkInstallTask " + sources;
    }
}
