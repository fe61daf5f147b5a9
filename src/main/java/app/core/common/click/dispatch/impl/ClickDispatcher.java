package app.core.common.click.dispatch.impl;

import android.app.Application;

/**
 * The click dispatcher registered at start; carries the application it serves.
 */
public final class ClickDispatcher {
    /**
     * Null until assigned; the field stays mutable.
     */
    public Application application;
}
