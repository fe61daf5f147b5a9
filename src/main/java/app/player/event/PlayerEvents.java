/*
 * Declares a public class with no fields or methods.
 */
package app.player.event;

public class PlayerEvents {
}
