package app.install;

import android.content.Context;

import app.log.AppLog;

/** Hands each step of an install to its callback, and turns a session's outcome into the final step. */
public final class InstallResultReporter implements InstallHandler {
    private int sessionId = -1;

    public void prepare() {
        sessionId = -1;
    }

    @Override
    public boolean report(int state, int code, String message, InstallTask task, InstallStepCallback callback) {
        if (callback != null) {
            callback.onStep(state, code, message, task, null);
        }
        return true;
    }

    public void onSessionResult(InstallTask task, InstallStepCallback callback, InstallSubmitter.Result session) {
        sessionId = session.sessionId;
        if (session.success == null) {
            // an unanswered confirmation: the install ends as failed, so the next one can run
            report(-2006, -10003, "Install timeout.", task, callback);
            report(-2001, -10003, "Install timeout.", task, callback);
        } else if (session.success) {
            report(-2001, -10000, "Install succeed.", task, callback);
        } else {
            report(-2001, -10003, "Install fail.", task, callback);
        }
    }

    public void abort(Context context, InstallTask task, String reason) {
        AppLog.debug("Abort install " + task + " " + reason);
        try {
            context.getPackageManager().getPackageInstaller().abandonSession(sessionId);
        } catch (Exception e) {
            AppLog.error(null, "Exception abandon installer session." + e, e);
        }
    }
}
