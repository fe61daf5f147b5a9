/*
 * Empty class with no members and no behaviour.
 */
package app.stub.fallback;

public class FallbackStub {
}
