package app.dispatch;

import app.logging2.LogWrapper;

/**
 * The static block runs once on first use, so the tag is set before any caller reads dispatcher.
 */
public class DispatchHolder {
    public static LogWrapper dispatcher;

    static {
        dispatcher = new LogWrapper();
        dispatcher.tag = "ChaosDispatch";
    }
}
