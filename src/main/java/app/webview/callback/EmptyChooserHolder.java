/*
 * Declares a public class with no fields, constructors or methods.
 */
package app.webview.callback;

public class EmptyChooserHolder {
}
