package com.renvozo.library.account.common.enums;

/**
 * What a phone bind page offers: bind with a cancel or an ignore button, verify the bound phone,
 * change or unbind it, end the bind, or bind without resetting the login.
 */
public enum BindUIMode {
    /**
     * Renaming a constant also changes its name(), which any stored or compared string form of a
     * mode depends on.
     */
    CANCEL_AND_BIND,
    IGNORE_AND_BIND,
    VERIFY_BIND_PHONE,
    CHANGE_PHONE,
    UNBIND_PHONE,
    END_BIND_PHONE,
    DONOT_RESET_LOGIN
}
