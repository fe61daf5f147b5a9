package com.renvozo.library.mtsub.core.exception;

/**
 * Thrown when a subscription call needs a pay channel that the app did not set.
 */
public class UndefinedChannelException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it; it carries only a message.
     */
    public UndefinedChannelException(String message) {
        super(message);
    }
}
