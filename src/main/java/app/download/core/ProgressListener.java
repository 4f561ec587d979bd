/*
 * Callback that reports bytes done, total size and speed for a Source.
 */
package app.download.core;

public interface ProgressListener
{
    void onProgress(Source source, long downedLength, long totalSize, double speed);
}
