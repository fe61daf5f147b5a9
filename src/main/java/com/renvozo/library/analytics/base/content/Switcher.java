package com.renvozo.library.analytics.base.content;

/**
 * 统计 SDK 的采集开关；名字是存储、调试工具和上报里的键。
 */
public enum Switcher {
    NETWORK("network"),
    LOCATION("location"),
    WIFI("wifi"),
    APP_LIST("app_list");

    private final String name;

    Switcher(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
