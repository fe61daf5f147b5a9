/*
 * Carries phone-verification inputs between steps as a Serializable value, so any field added must
 * also be serializable. getType turns the from flag into a flow name, and getPhoneEncode returns
 * phoneNum masked by AccountSdkUtils.maskPhone.
 */
package com.renvozo.library.account.bean;

import java.io.Serializable;

import account.sdk.util.AccountSdkUtils;

public class AccountSdkVerifyPhoneDataBean implements Serializable {

    private String phoneCC;
    private String phoneNum;

    private String platform;
    private String loginData;
    // 1 表示注册，其余为验证
    private int from;

    private String accountName;
    private String accountId;

    private String pwd;

    public String getPhoneCC() {
        return phoneCC;
    }

    public void setPhoneCC(String phoneCC) {
        this.phoneCC = phoneCC;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getLoginData() {
        return loginData;
    }

    public void setLoginData(String loginData) {
        this.loginData = loginData;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * The raw number stays in phoneNum; only this returned view is masked, and it is recomputed on
     * each call.
     */
    public String getPhoneEncode() {
        return AccountSdkUtils.maskPhone(phoneNum);
    }

    /**
     * Example: from 1 gives "register", while 0 (the default) or any other value gives
     * "verification".
     */
    public String getType() {
        return from == 1
                ? "register"
                : "verification";
    }
}
