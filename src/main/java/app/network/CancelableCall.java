/*
 * Cancels a running RxJava API call by disposing the Disposable that its subscriber stored.
 */
package app.network;

import app.core.Cancelable;
import app.log.AppLog;

public final class CancelableCall extends Cancelable {
    public io.reactivex.disposables.Disposable disposable;

    @Override
    public void onCancelled(boolean cancelStarted, String reason) {
        io.reactivex.disposables.Disposable d = this.disposable;
        // Disposes only once cancelling has started and the call is still live, so a repeated
        // cancel neither disposes nor logs again.
        if (d != null && cancelStarted && !d.isDisposed()) {
            d.dispose();
            AppLog.debug("Cancel api call " + (reason != null ? reason : "."));
        }
    }
}
