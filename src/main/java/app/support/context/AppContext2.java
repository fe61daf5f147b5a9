package app.support.context;

import android.app.Application;

/**
 * The application, kept in a static place for code that has no Context at hand. The Application
 * stores itself in {@link #application} when its base context is attached; {@link #context} and
 * {@link #AppContext2} are the names other callers read it under, filled from it when this class
 * is first used.
 */
public final class AppContext2 extends AppContextBase {

    /**
     * Copied once, when AppContext2 is initialized; if that happens before the Application sets
     * application, this stays null for good.
     */
    public static Application context = application;

    /**
     * The same one-time copy as context.
     */
    public static Application AppContext2 = application;

    private AppContext2() {
    }

    /**
     * Reads the base field on every call, so it sees the Application even when context was copied
     * too early.
     */
    public static Application getApplication() {
        return application;
    }

    public static Application getApplicationContext() {
        return application;
    }
}
