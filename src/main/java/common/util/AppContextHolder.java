package common.util;

import android.app.Application;
import android.content.Context;

import app.support.context.AppContext2;

/**
 * Holds the application for code that has no context of its own; the Application stores itself
 * here with {@link #init(Application)} when it starts (until then the one in AppContext2 is used).
 */
public final class AppContextHolder {
    public static Application application;
    public static Context context;

    private AppContextHolder() {
    }

    public static void init(Application app) {
        application = app;
        // Keeps the application context, not the caller's.
        context = app.getApplicationContext();
    }

    public static Context getContext() {
        if (context != null) {
            return context;
        }
        // Lookup order is the stored context, then the stored application, then AppContext2's. The
        // result is null only when all three are unset.
        return application != null ? application : AppContext2.application;
    }
}
