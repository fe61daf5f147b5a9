package app.support.context;

import android.app.Application;

/**
 * Holds the field the Application writes itself to while its base context is attached. Declared
 * apart from {@link AppContext2} so that this write does not yet initialize AppContext2, whose
 * other names for the application are then filled from it on first use.
 */
public class AppContextBase {

    /**
     * A static field initializes only its declaring class, so writing this, even through
     * AppContext2's name, leaves AppContext2 uninitialized.
     */
    public static Application application;
}
