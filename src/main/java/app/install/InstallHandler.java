package app.install;

/** Takes the steps of an install and hands them to its callback. */
public interface InstallHandler {
    boolean report(int state, int code, String message, InstallTask task, InstallStepCallback callback);

    interface InstallStepCallback {
        void onStep(int state, int code, String message, InstallTask task, Object data);
    }
}
