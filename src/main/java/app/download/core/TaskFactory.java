package app.download.core;

public interface TaskFactory<T extends Source, M extends DownloadItem>
{
    /**
     * createItem returns the base DownloadItem, while createTask returns the bound subtype M.
     */
    DownloadItem createItem(TargetPath pair);

    M createTask(T source, ProgressListener listener);

}
