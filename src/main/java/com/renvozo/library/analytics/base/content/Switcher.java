package com.renvozo.library.analytics.base.content;

/**
 * 统计 SDK 的采集开关；名字是存储、调试工具和上报里的键。
 */
public enum Switcher {
    /**
     * Renaming a first argument changes the key under which the switch is stored and reported.
     */
    NETWORK("network", false),
    LOCATION("location", true),
    WIFI("wifi", false),
    APP_LIST("app_list", true);

    private final String name;
    private final boolean cloudControlOnly;

    Switcher(String name, boolean cloudControlOnly) {
        this.name = name;
        this.cloudControlOnly = cloudControlOnly;
    }

    /** APP_LIST and LOCATION are set only by the server's config, not by the local switch JSON. */
    public boolean isCloudControlOnly() {
        return cloudControlOnly;
    }

    public String getName() {
        return name;
    }
}
