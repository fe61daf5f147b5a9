/*
 * Holds a process-wide Handler in a volatile static field, which stays null until something
 * assigns it.
 */
package app.webh5.module;

import android.os.Handler;

public class MainHandlerHolder {
    public static volatile Handler mainHandler = null;
}
