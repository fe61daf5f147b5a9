/*
 * Declares an empty final class with no members.
 */
package proxy.trace;

public final class TraceHelper {
}
