/*
 * Empty interface; the upload callbacks cast it to MtUploadService$a.
 */
package app.upload;

public interface UploadServiceRef {

}
