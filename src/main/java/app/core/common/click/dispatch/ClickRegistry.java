package app.core.common.click.dispatch;

import app.core.common.click.dispatch.impl.ClickDispatcher;

/**
 * Holds the process's click dispatcher, set by ServerInit.
 */
public final class ClickRegistry {
    /**
     * Null until ServerInit sets it, so earlier readers must handle null.
     */
    public static ClickDispatcher dispatcher;

    private ClickRegistry() {
    }
}
