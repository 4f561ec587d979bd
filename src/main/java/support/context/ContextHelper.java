package support.context;

import android.app.Application;

/**
 * Holds the application once its base context is attached.
 */
public final class ContextHelper {
    public static Application application;

    public static void install(Application app) {
        application = app;
    }
}
