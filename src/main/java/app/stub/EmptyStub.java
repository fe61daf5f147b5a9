/*
 * Empty class with no members and no behaviour.
 */
package app.stub;

public final class EmptyStub {
}
