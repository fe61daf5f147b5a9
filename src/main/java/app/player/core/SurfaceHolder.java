/*
 * Declares an interface with no methods; PlayerComponents keeps one in its surfaceHolder field.
 */
package app.player.core;

public interface SurfaceHolder {

}
