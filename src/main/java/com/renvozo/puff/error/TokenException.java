package com.renvozo.puff.error;

/**
 * No usable upload token could be had for a file.
 */
public class TokenException extends Exception {

    /**
     * Default detail "no upload token"; the other constructor takes a specific reason.
     */
    public TokenException() {
        super("no upload token");
    }

    public TokenException(String message) {
        super(message);
    }
}
