package com.renvozo.library.account.common.enums;

/**
 * How a login page is shown: a half-screen sheet, a full screen, or the half-screen sheet opened
 * from an activity pop-up (ad). The type is the value sent to the server and statistics.
 */
public enum SceneType {
    /**
     * The type strings are sent as they stand. Editing one changes what the server and statistics
     * receive.
     */
    HALF_SCREEN("half"),
    FULL_SCREEN("full"),
    AD_HALF_SCREEN("activity_pop_up");

    private final String type;

    SceneType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
