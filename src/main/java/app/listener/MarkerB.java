/*
 * Declares MarkerB, an interface with no members.
 */
package app.listener;

public interface MarkerB {}
