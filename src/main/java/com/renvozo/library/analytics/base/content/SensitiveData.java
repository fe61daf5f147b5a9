/*
 * Names each sensitive identifier with its "s_" key.
 */
package com.renvozo.library.analytics.base.content;

/**
 * 敏感数据项；每项按配置选择原样上报或以 MD5 上报（{@link SensitiveDataControl}）。
 */
public enum SensitiveData {
    IMEI("s_imei"),
    IMSI("s_imsi"),
    ICCID("s_iccid"),
    ANDROID_ID("s_android_id"),
    ADVERTISING_ID("s_advertising_id"),
    MAC_ADDRESS("s_mac_address"),
    BSSID("s_bssid"),
    GID("s_gid"),
    GID_STATUS("s_gid_status");

    private final String name;

    SensitiveData(String name) {
        this.name = name;
    }

    /**
     * Returns that key, not the enum's own name().
     */
    public String getName() {
        return name;
    }
}
