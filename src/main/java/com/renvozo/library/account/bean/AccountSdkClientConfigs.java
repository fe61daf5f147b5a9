/*
 * Holds the account client settings as one process-wide object that getInstance both creates and
 * refreshes. Each getInstance call forces abroad and enable_multi_idc to false, copies three
 * values from login and session state into other fields, then rebuilds third_party_accounts from
 * the safety page's Chinese icon names. All callers share this one mutable object, so a value a
 * setter stores in a refreshed field lasts only until the next getInstance call. The Boolean
 * getters mostly turn a null field into a fixed default, and setTheme turns an empty theme into
 * "default".
 */
package com.renvozo.library.account.bean;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.List;

import account.sdk.util.AccountSdkUtils;
import account.internal.AccountConfigs;
import account.login.action.PageIconConfigs;
import account.session.AccountSession;

public class AccountSdkClientConfigs extends AccountSdkBaseBean {
    /**
     * Starts as "default", and setTheme keeps that setter path from storing an empty or null
     * theme.
     */
    private String theme = "default";
    private String en_name;
    private String name;
    private String account_identity_auth_method;
    private Boolean enable_identity_auth;
    private Boolean enable_preload;
    private Boolean use_sdk_profile;
    private Boolean enable_android_material_design;
    private boolean enable_yy = false;
    /**
     * Starts TRUE, so the false fallback in its getter is reached only after it is set to null.
     */
    private Boolean enable_account_switch = Boolean.TRUE;
    private Boolean only_china_phone_number;
    private Boolean enable_send_confirm;
    private Boolean enable_voice_verify_code;
    private Boolean abroad;
    private Boolean abroad_enable_phone;
    private Boolean allow_collection;
    private Boolean binding_phone_allow_assoc;
    private Boolean enable_multi_idc;
    private Boolean hide_logout_button;
    private Boolean show_third_party_accounts;
    private JsonArray third_party_accounts;
    /**
     * Starts TRUE, and its getter also falls back to true.
     */
    private Boolean enable_email = Boolean.TRUE;
    private Boolean show_account_cancellation;
    private AccountSdkClientTitleBarConfig title_bar;

    /**
     * volatile lets the unsynchronized null check in getInstance see a fully built object once
     * another thread has assigned it.
     */
    private static volatile AccountSdkClientConfigs instance;

    private AccountSdkClientConfigs() {
    }

    /**
     * Double-checked locking creates the object once; the lock covers only creation, and every
     * step after it runs unsynchronized on each call, whether or not this call created the object.
     */
    public static AccountSdkClientConfigs getInstance() {
        if (instance == null) {
            synchronized (AccountSdkClientConfigs.class) {
                if (instance == null) {
                    instance = new AccountSdkClientConfigs();
                }
            }
        }
        // 登录时启用 isDebugMode 开关，未登录时启用 isSsoEnabled 开关
        final boolean allowCollection =
                AccountSession.isLoggedIn() ? AccountSdkUtils.cachedFlag : AccountSdkUtils.pendingFlag;
        // These writes run on every call and overwrite whatever the matching setters stored
        // earlier; allowCollection is cachedFlag when a user is logged in and pendingFlag
        // otherwise.
        instance.setAbroad(false);
        instance.setEnable_multi_idc(false);
        instance.setEnable_android_material_design(AccountConfigs.isLoginEnabled());
        // binding_phone_allow_assoc mirrors the session's autoRefreshEnabled flag as read at this
        // moment.
        instance.setBinding_phone_allow_assoc(AccountSession.session.autoRefreshEnabled);
        instance.setAllow_collection(allowCollection);

        // filterPlatformIcons runs first and getIconInfoCopy second, so any change the filter
        // makes is in place before the copy is read.
        PageIconConfigs.filterPlatformIcons();
        AccountSdkConfigBean.IconInfo iconInfo = PageIconConfigs.getIconInfoCopy();
        // A fresh array on each call replaces the previous one, so an array a caller got earlier
        // from getThird_party_accounts does not see later rebuilds.
        JsonArray instance_third_party_accounts = new JsonArray();

        try {
            String zhName = iconInfo.page_safety.zh;
            // Names come from the comma-separated page_safety.zh string; for example "a,b" gives
            // two names, and an empty string still gives one empty name, so the length check
            // passes for it too.
            String[] weixinNames = zhName.split(",");
            if (weixinNames.length > 0) {
                final List<AccountSdkPlatform> availablePlatforms = AccountSession.getAvailablePlatforms();
                for (String weixinName : weixinNames) {
                    // Each name is passed along with the shared platform list and the array under
                    // construction.
                    AccountSdkPlatform.getThirdForWeb(weixinName, availablePlatforms, instance_third_party_accounts);
                }
            }
        } catch (Exception e) {
            // Any failure in this block, such as a null icon info, page or zh string, is logged
            // and ends the loop; the array is still set below in whatever state it reached.
            AccountSdkLog.logErrorWithThrowable(e.toString(), e);
        }
        instance.setThird_party_accounts(instance_third_party_accounts);
        return instance;
    }

    /**
     * Most Boolean getters here map null to a fixed default: true for abroad_enable_phone,
     * enable_email, enable_identity_auth, enable_send_confirm, enable_voice_verify_code and
     * use_sdk_profile, false for the others, with getShow_third_party_accounts as the one
     * exception.
     */
    public Boolean getAbroad() {
        return abroad != null ? abroad : false;
    }

    public Boolean getAbroad_enable_phone() {
        return abroad_enable_phone != null ? abroad_enable_phone : true;
    }

    public String getAccount_identity_auth_method() {
        return account_identity_auth_method;
    }

    public Boolean getAllow_collection() {
        return allow_collection != null ? allow_collection : false;
    }

    public Boolean getBinding_phone_allow_assoc() {
        return binding_phone_allow_assoc != null ? binding_phone_allow_assoc : false;
    }

    public String getEn_name() {
        return en_name;
    }

    public Boolean getEnable_account_switch() {
        return enable_account_switch != null ? enable_account_switch : false;
    }

    public Boolean getEnable_android_material_design() {
        return enable_android_material_design != null ? enable_android_material_design : false;
    }

    public Boolean getEnable_email() {
        return enable_email != null ? enable_email : true;
    }

    public Boolean getEnable_identity_auth() {
        return enable_identity_auth != null ? enable_identity_auth : true;
    }

    public Boolean getEnable_multi_idc() {
        return enable_multi_idc != null ? enable_multi_idc : false;
    }

    public Boolean getEnable_preload() {
        return enable_preload != null ? enable_preload : false;
    }

    public Boolean getEnable_send_confirm() {
        return enable_send_confirm != null ? enable_send_confirm : true;
    }

    public Boolean getEnable_voice_verify_code() {
        return enable_voice_verify_code != null ? enable_voice_verify_code : true;
    }

    /**
     * enable_yy is a primitive starting at false, so it has no null case.
     */
    public boolean getEnable_yy() {
        return enable_yy;
    }

    public Boolean getHide_logout_button() {
        return hide_logout_button != null ? hide_logout_button : false;
    }

    public String getName() {
        return name;
    }

    public Boolean getOnly_china_phone_number() {
        return only_china_phone_number != null ? only_china_phone_number : false;
    }

    public Boolean getShow_account_cancellation() {
        return show_account_cancellation != null ? show_account_cancellation : false;
    }

    /**
     * Unlike the other Boolean getters, this returns the field as stored, so it is null until it
     * is given a value.
     */
    public Boolean getShow_third_party_accounts() {
        return show_third_party_accounts;
    }

    public String getTheme() {
        return theme;
    }

    /**
     * Returns the array built by the latest getInstance call, or one passed to
     * setThird_party_accounts since then.
     */
    public JsonArray getThird_party_accounts() {
        return third_party_accounts;
    }

    public AccountSdkClientTitleBarConfig getTitle_bar() {
        return title_bar;
    }

    public Boolean getUse_sdk_profile() {
        return use_sdk_profile != null ? use_sdk_profile : true;
    }

    public void setAbroad(Boolean abroad) {
        this.abroad = abroad;
    }

    public void setAbroad_enable_phone(Boolean abroad_enable_phone) {
        this.abroad_enable_phone = abroad_enable_phone;
    }

    public void setAccount_identity_auth_method(String account_identity_auth_method) {
        this.account_identity_auth_method = account_identity_auth_method;
    }

    public void setAllow_collection(Boolean allow_collection) {
        this.allow_collection = allow_collection;
    }

    public void setBinding_phone_allow_assoc(Boolean binding_phone_allow_assoc) {
        this.binding_phone_allow_assoc = binding_phone_allow_assoc;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    public void setEnable_account_switch(Boolean enable_account_switch) {
        this.enable_account_switch = enable_account_switch;
    }

    public void setEnable_android_material_design(Boolean enable_android_material_design) {
        this.enable_android_material_design = enable_android_material_design;
    }

    public void setEnable_email(Boolean enable_email) {
        this.enable_email = enable_email;
    }

    public void setEnable_identity_auth(Boolean enable_identity_auth) {
        this.enable_identity_auth = enable_identity_auth;
    }

    public void setEnable_multi_idc(Boolean enable_multi_idc) {
        this.enable_multi_idc = enable_multi_idc;
    }

    public void setEnable_preload(Boolean enable_preload) {
        this.enable_preload = enable_preload;
    }

    public void setEnable_send_confirm(Boolean enable_send_confirm) {
        this.enable_send_confirm = enable_send_confirm;
    }

    public void setEnable_voice_verify_code(Boolean enable_voice_verify_code) {
        this.enable_voice_verify_code = enable_voice_verify_code;
    }

    public void setEnable_yy(boolean enable_yy) {
        this.enable_yy = enable_yy;
    }

    public void setHide_logout_button(Boolean hide_logout_button) {
        this.hide_logout_button = hide_logout_button;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnly_china_phone_number(Boolean only_china_phone_number) {
        this.only_china_phone_number = only_china_phone_number;
    }

    public void setShow_account_cancellation(Boolean show_account_cancellation) {
        this.show_account_cancellation = show_account_cancellation;
    }

    public void setShow_third_party_accounts(Boolean show_third_party_accounts) {
        this.show_third_party_accounts = show_third_party_accounts;
    }

    /**
     * A null or empty theme is stored as "default", so this setter never stores an empty theme.
     */
    public void setTheme(String theme) {
        if (TextUtils.isEmpty(theme)) {
            theme = "default";
        }
        this.theme = theme;
    }

    public void setThird_party_accounts(JsonArray third_party_accounts) {
        this.third_party_accounts = third_party_accounts;
    }

    public void setTitle_bar(AccountSdkClientTitleBarConfig title_bar) {
        this.title_bar = title_bar;
    }

    public void setUse_sdk_profile(Boolean use_sdk_profile) {
        this.use_sdk_profile = use_sdk_profile;
    }

}
