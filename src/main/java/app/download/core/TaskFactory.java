package app.download.core;

public interface TaskFactory<T extends Source, M extends DownloadItem>
{
    /**
     * getItem returns the base DownloadItem, while upload returns the bound subtype M.
     */
    DownloadItem getItem(TargetPath pair);

    M upload(T source, ProgressListener listener);

}
