/*
 * Declares MarkerA, an interface with no members.
 */
package app.listener;

public interface MarkerA {}
