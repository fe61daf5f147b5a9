/*
 * Empty class with no members and no behaviour.
 */
package app.stub.library;

public class LibraryStub
{
}
