/*
 * Names the account pages and alerts for statistics. Each constant carries the lower-case
 * screen_name text that is reported for it, read through getScreenName.
 */
package com.renvozo.library.account.analytics;

/**
 * The account pages and alerts, by the screen_name that statistics report for them.
 */
public enum ScreenName {
    QUICK("quick"),
    SMS("sms"),
    SMS_VERIFY("sms_verify"),
    SMS_VERIFY_PHONE("sms_verify_phone"),
    SMS_BIND("sms_bind"),
    SMS_UNBIND("sms_unbind"),
    SMS_CHANGE_PHONE("sms_change_phone"),
    QUICK_BIND("quick_bind"),
    RECENT("recent"),
    HISTORY("history"),
    SSO("sso"),
    HALF_SSO("half_sso"),
    SWITCH("switch"),
    PLATFORM("platform"),
    PASSWORD("password"),
    EMAIL("email"),
    EMAIL_REGISTER("email_register"),
    EMAIL_VERIFY("email_verify"),
    PHONE_REGISTER("phone_register"),
    PHONE_VERIFY("phone_verify"),
    PRIVACY("privacy"),
    AUTH_LOGIN("auth_login"),
    QUIT_SMS_ALERT("quit_sms_alert"),
    HOST_DEVICE("host_device"),
    HALF_DEVICE_PASSWORD("half_device_password");

    /**
     * Fixed at construction, so a constant always reports the same text; for example, SMS_VERIFY
     * reports "sms_verify".
     */
    private final String screenName;

    ScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getScreenName() {
        return screenName;
    }
}
