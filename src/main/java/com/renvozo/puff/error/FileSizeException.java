package com.renvozo.puff.error;

/**
 * Thrown when a file to upload is empty or larger than the allowed size.
 */
public class FileSizeException extends Exception {

    /**
     * The message is passed through unchanged as the exception's detail.
     */
    public FileSizeException(String message) {
        super(message);
    }
}
