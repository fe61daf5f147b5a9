/*
 * An empty interface that declares no methods for implementers to supply.
 */
package app.ui.callback;

public interface Callback {
}
