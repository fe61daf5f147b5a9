/*
 * Empty interface that declares no methods and so adds no behavior.
 */
package app.nativelib;

public interface LibraryMarker {
}
