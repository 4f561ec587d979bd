/*
 * A StreamSource backed by a File that opens a new FileInputStream on each open call; the caller
 * closes it.
 */
package app.source;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileSource implements StreamSource {
    public File file;

    public FileSource(final File file) {
        this.file=file;
    }

    @Override
    public InputStream open() throws Exception {
        return new FileInputStream(file);
    }
}
