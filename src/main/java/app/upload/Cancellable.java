/*
 * Empty marker interface with no methods; UploadSession implements it.
 */
package app.upload;

public interface Cancellable {

}
