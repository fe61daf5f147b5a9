/*
 * Exposes one shared instance of this Callback implementation.
 */
package account.session;

import app.ui.callback.Callback;

public final class InstanceHolder implements Callback {
    public static final InstanceHolder instance = new InstanceHolder();
}
