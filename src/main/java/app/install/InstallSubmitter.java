/*
 * Waits on the main thread for one committed PackageInstaller session. The first of two events is
 * delivered to the listener: the session's onFinished, or a timeout, which gives a Result whose
 * success is null. register must come before the outcome, and both paths go through finish. The
 * static pendingCallbacks map decides whether a result is still owed to a listener.
 */
package app.install;

import android.content.Context;
import android.content.pm.PackageInstaller;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.log.AppLog;

/**
 * Waits for the outcome of a committed install session and hands it to its listener once: the
 * session's success or failure, or a timeout (success null) when none came in time.
 */
public final class InstallSubmitter {
    /**
     * A listener's entry means that its result has not yet been delivered. Removing the entry in
     * unregister is what makes a later event a no-op.
     */
    public static final Map<Listener, Integer> pendingCallbacks = new ConcurrentHashMap<>();
    /**
     * The session callback and the timeout both run on the main looper, so they never race with
     * each other.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only one session callback and one timeout are held per instance. A second register replaces
     * the references to those of the first.
     */
    private PackageInstaller.SessionCallback sessionCallback;
    private Runnable timeout;

    public interface Listener {
        void onSessionResult(Result result);
    }

    public static final class Result {
        public final int sessionId;
        public final Boolean success;

        Result(int sessionId, Boolean success) {
            this.sessionId = sessionId;
            this.success = success;
        }
    }

    public void register(Context context, int timeoutMillis, Listener listener, int sessionId, String reason) {
        AppLog.debug("Register install session " + sessionId + " " + reason);
        pendingCallbacks.put(listener, sessionId);
        // A timeout carries success null, which callers read as "no answer in time".
        timeout = () -> finish(context, listener, new Result(sessionId, null));
        sessionCallback = new PackageInstaller.SessionCallback() {
            @Override
            public void onFinished(int id, boolean success) {
                // The callback hears about every session on the device, so events for other
                // session ids are ignored.
                if (id == sessionId) {
                    finish(context, listener, new Result(id, success));
                }
            }

            @Override
            public void onCreated(int id) {
            }

            @Override
            public void onBadgingChanged(int id) {
            }

            @Override
            public void onActiveChanged(int id, boolean active) {
            }

            @Override
            public void onProgressChanged(int id, float progress) {
            }
        };
        context.getPackageManager().getPackageInstaller().registerSessionCallback(sessionCallback, handler);
        // The timeout is posted after the callback is registered. Whichever fires first calls
        // finish, and finish cancels the other.
        handler.postDelayed(timeout, timeoutMillis);
    }

    public void unregister(Context context, Listener listener, String reason) {
        // The log shows the removed session id, or null when the listener was no longer pending.
        AppLog.debug("Unregister install session " + pendingCallbacks.remove(listener) + " " + reason);
        handler.removeCallbacks(timeout);
        if (sessionCallback != null) {
            context.getPackageManager().getPackageInstaller().unregisterSessionCallback(sessionCallback);
        }
    }

    private void finish(Context context, Listener listener, Result result) {
        // Unregistering before calling the listener delivers each result at most once. If
        // onFinished and the timeout both fire, the second one finds no entry and does nothing.
        if (pendingCallbacks.containsKey(listener)) {
            unregister(context, listener, "While session finished " + result.success);
            listener.onSessionResult(result);
        }
    }
}
