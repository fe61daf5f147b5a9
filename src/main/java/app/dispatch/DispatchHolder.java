package app.dispatch;

import app.logging2.LogWrapper;

/**
 * The static block runs once on first use, so the tag is set before any caller reads logger.
 */
public class DispatchHolder {
    public static LogWrapper logger;

    static {
        logger = new LogWrapper();
        logger.tag = "ChaosDispatch";
    }
}
