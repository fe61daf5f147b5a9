/*
 * Declares EmptyHolder, a public class with no fields or methods.
 */
package app.webview.script;

public class EmptyHolder {
}
