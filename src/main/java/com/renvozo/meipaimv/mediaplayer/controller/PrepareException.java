package com.renvozo.meipaimv.mediaplayer.controller;

/**
 * Thrown when a player is prepared without a usable source.
 */
public class PrepareException extends Exception {

    /**
     * Checked: every caller that lets it escape must declare it.
     */
    public PrepareException(String message) {
        super(message);
    }
}
