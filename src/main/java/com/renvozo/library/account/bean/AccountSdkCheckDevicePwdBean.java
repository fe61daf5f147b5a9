/*
 * Models only the reply's response object. SerializedName maps its mixed snake_case and camelCase
 * JSON keys onto Java-style fields, and the outer class adds nothing of its own.
 */
package com.renvozo.library.account.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import account.model.LoginMethod;

/**
 * Reply of the device login password check: whether a remembered account's device password still
 * holds, with that account's current name, avatar, VIP state and login history.
 */
public class AccountSdkCheckDevicePwdBean extends AccountSdkBaseBean {

    public static class ResponseBean extends AccountSdkBaseBean {
        /**
         * A missing is_valid reads as false, the boolean default.
         */
        @SerializedName("is_valid")
        private boolean isValid;
        @SerializedName("device_login_pwd")
        private String deviceLoginPwd;
        @SerializedName("screen_name")
        private String screenName;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("vip")
        private AccountVipBean vip;
        /**
         * Unlike the neighbouring keys, this one is camelCase and is read as a single string, not
         * as a list.
         */
        @SerializedName("loginHistory")
        private String loginHistory;
        /**
         * Each element is read as a LoginMethod; if the key is missing, the list stays null.
         */
        @SerializedName("login_method_list")
        private List<LoginMethod> loginMethodList;

        public boolean isValid() { return isValid; }
        public String getDeviceLoginPwd() { return deviceLoginPwd; }
        public String getScreenName() { return screenName; }
        public String getAvatar() { return avatar; }
        public AccountVipBean getVip() { return vip; }
        public String getLoginHistory() { return loginHistory; }
        public List<LoginMethod> getLoginMethodList() { return loginMethodList; }
    }
}
