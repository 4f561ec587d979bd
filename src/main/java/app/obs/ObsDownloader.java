package app.obs;

import com.obs.services.model.ProgressStatus;

import app.task.ProgressTracker;

/** Downloads objects from OBS and reports their progress. */
public class ObsDownloader extends Downloader {

    public interface ProgressListener {
        void progress(ProgressTracker status);
    }

    /**
     * A ranged request counts only its range, so what is done is the whole length less what the
     * range still lacks.
     */
    public static void dispatchProgress(ProgressTracker tracker, ProgressListener listener, ProgressStatus status) {
        tracker.setDone(tracker.total - status.getTotalBytes() + status.getTransferredBytes());
        tracker.setSpeed((long) status.getInstantaneousSpeed());
        if (listener != null) {
            listener.progress(tracker);
        }
    }
}
