package com.renvozo.library.account.widget;

/**
 * Alignment of an account dialog's message text.
 */
public enum AccountSdkDialogContentGravity {
    /**
     * Only LEFT and CENTER exist. Any other alignment needs a new constant and handling wherever
     * this is read.
     */
    LEFT,
    CENTER
}
