/*
 * Declares a member-less marker interface; implementing it adds no behavior.
 */
package app.webview.callback;

public interface PluginMarker {
}
