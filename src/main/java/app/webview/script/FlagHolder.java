/*
 * Declares FlagHolder, a mutable holder for one public boolean, enabled.
 */
package app.webview.script;

public class FlagHolder {
    public boolean enabled;
}
