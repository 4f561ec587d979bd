package app.network;

import app.core.Cancelable;
import app.log.AppLog;

public final class CancelableCall extends Cancelable {
    public c.a.b.b_2 disposable;

    @Override
    public void onCancelled(boolean cancelStarted, String reason) {
        c.a.b.b_2 d = this.disposable;
        if (d != null && cancelStarted && !d.isDisposed()) {
            d.dispose();
            AppLog.debug("Cancel api call " + (reason != null ? reason : "."));
        }
    }
}
