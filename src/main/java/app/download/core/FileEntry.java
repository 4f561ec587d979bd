package app.download.core;

import java.io.File;

public abstract class FileEntry implements Source
{
    public final Object file;
    public final Object value;

    public FileEntry(File mFile, Object mValue)
    {
        this.file = mFile;
        this.value = mValue;
    }

    /**
     * Returns 0 when no file is set; File.length() also gives 0 for a missing file.
     */
    public final long getFileLength()
    {
        return file != null ? ((File) file).length() : 0;
    }
}
