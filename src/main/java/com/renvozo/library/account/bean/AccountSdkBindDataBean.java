package com.renvozo.library.account.bean;

/**
 * What a phone bind page carries from the login that asked for it: the platform logged in with,
 * and that login's reply, which is completed once the phone is bound.
 */
public class AccountSdkBindDataBean extends AccountSdkBaseBean {
    private String platform;
    /**
     * Serialized with this bean when it is put in an Intent, so its class must be Serializable
     * too.
     */
    private AccountSdkLoginSuccessBean loginData;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public AccountSdkLoginSuccessBean getLoginData() {
        return loginData;
    }

    public void setLoginData(AccountSdkLoginSuccessBean loginData) {
        this.loginData = loginData;
    }
}
