/*
 * Declares an empty final class with no fields or methods.
 */
package app.albedor;

public final class UnusedPlaceholder {

}
