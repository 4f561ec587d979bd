/*
 * Abstract Source that pairs a File with a target value of any type.
 */
package app.download.core;

import java.io.File;

public abstract class FileEntry<T> implements Source
{
    public final File file;
    public final T target;

    public FileEntry(File mFile, T mValue)
    {
        this.file = mFile;
        this.target = mValue;
    }

    public final long getFileLength()
    {
        // A null file gives 0, and File.length also returns 0 for a file that does not exist.
        return file != null ? file.length() : 0;
    }
}
