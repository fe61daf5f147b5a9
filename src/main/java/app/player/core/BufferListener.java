/*
 * Declares an interface with no methods; PlayerComponents keeps one in its bufferListener field.
 */
package app.player.core;

public interface BufferListener {

}
