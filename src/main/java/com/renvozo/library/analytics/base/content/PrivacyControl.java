/*
 * Lists the collection items a host can allow or block, each with the key it is known by.
 */
package com.renvozo.library.analytics.base.content;

import java.util.Arrays;

/**
 * 隐私采集项；配置里按 ordinal 存一个布尔值（C_RUNNING_APP_PROCESS 在下标 12）。
 */
public enum PrivacyControl {
    C_GID("c_gid"),
    C_IMEI("c_imei"),
    C_IMSI("c_imsi"),
    C_ICCID("c_iccid"),
    C_ANDROID_ID("c_android_id"),
    C_MAC_ADDR("c_mac_addr"),
    C_ADVERTISING_ID("c_advertising_id"),
    C_BSSID("c_bssid"),
    C_GPS("c_gps"),
    C_NETWORK_TYPE("c_network_type"),
    C_TIMEZONE("c_timezone"),
    C_COUNTRY_CODE("c_country_code"),
    C_RUNNING_APP_PROCESS("c_running_app_process"),
    C_HARDWARE_ACCESSORIES("c_hardware_accessories"),
    C_MSA_IDS("c_msa_ids");

    private final String name;

    PrivacyControl(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Every control is allowed unless the host turns it off. */
    public static void setDefaultPrivacyControls(boolean[] controls) {
        // Works in place on the caller's array, which is indexed by ordinal and so needs
        // values().length slots (15 here). A shorter array is just filled to its own length.
        Arrays.fill(controls, true);
    }
}
