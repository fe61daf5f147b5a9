/*
 * Empty interface declaring no methods; NativeLibFinder implements it.
 */
package app.nativelib;

public interface LibraryLocator {
}
