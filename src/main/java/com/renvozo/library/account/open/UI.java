package com.renvozo.library.account.open;

/**
 * How the host asks for the login pages: as a half-screen sheet or full screen.
 */
public enum UI {
    /**
     * This is the host's request. Unlike SceneType, it has no ad pop-up variant.
     */
    HALF_SCREEN,
    FULL_SCREEN
}
