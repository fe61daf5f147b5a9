package com.renvozo.library.account.open;

/**
 * Which login page the host asks to open first: the usual choice of all ways, SMS login, or
 * phone (one-click or SMS).
 */
public enum DefaultLoginScene {
    /**
     * PHONE covers both one-click and SMS phone login, so it is wider than SMS_LOGIN.
     */
    ALL,
    SMS_LOGIN,
    PHONE
}
