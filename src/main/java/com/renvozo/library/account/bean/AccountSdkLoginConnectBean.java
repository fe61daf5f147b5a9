/*
 * Carries login session data: access, open and refresh tokens, a webview token, the client id,
 * uid, platform, a registration flag, module client entries and a device login password with its
 * expiry string. expires_at, refresh_expires_at and refresh_time are read as seconds by toString,
 * which multiplies them by 1000 before formatting. past and deltaT are printed unchanged.
 */
package com.renvozo.library.account.bean;

import android.app.Application;
import android.os.Build;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AccountSdkLoginConnectBean extends AccountSdkBaseBean {
    private String user_ex;
    private String suggested_info_ex;
    private String access_token;
    private String open_access_token;
    private String client_id;
    private String refresh_token;
    private long refresh_expires_at;
    private long refresh_time;
    private long expires_at;
    private String webview_token;

    /**
     * SerializedName repeats the field's own name, so the JSON key stays uid even if the field is
     * renamed.
     */
    @SerializedName("uid")
    private String uid;
    private String platform;

    private int is_register;

    /**
     * Without a SerializedName this maps to the JSON key moduleClients, and it stays null when
     * absent.
     */
    private List<AccountModuleClientBean> moduleClients;

    @SerializedName("device_login_pwd")
    private String deviceLoginPwd;
    /**
     * The expiry of the device login password is kept as a String, unlike the long expiry fields
     * above, and no code here parses it.
     */
    @SerializedName("device_login_pwd_expired_at")
    private String deviceLoginPwdExpiredAt;

    private long past;
    private long deltaT;

    public String getAccess_token() {
        return access_token;
    }

    public String getClient_id() {
        return client_id;
    }

    public long getDeltaT() {
        return deltaT;
    }

    public String getDeviceLoginPwd() {
        return deviceLoginPwd;
    }

    public String getDeviceLoginPwdExpiredAt() {
        return deviceLoginPwdExpiredAt;
    }

    public long getExpires_at() {
        return expires_at;
    }

    public int getIs_register() {
        return is_register;
    }

    public List<AccountModuleClientBean> getModuleClients() {
        return moduleClients;
    }

    public String getOpen_access_token() {
        return open_access_token;
    }

    public long getPast() {
        return past;
    }

    public String getPlatform() {
        return platform;
    }

    public long getRefresh_expires_at() {
        return refresh_expires_at;
    }

    public long getRefresh_time() {
        return refresh_time;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getSuggested_info_ex() {
        return suggested_info_ex;
    }

    public String getUid() {
        return uid;
    }

    public String getUser_ex() {
        return user_ex;
    }

    public String getWebview_token() {
        return webview_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setDeltaT(long deltaT) {
        this.deltaT = deltaT;
    }

    public void setDeviceLoginPwd(String deviceLoginPwd) {
        this.deviceLoginPwd = deviceLoginPwd;
    }

    public void setDeviceLoginPwdExpiredAt(String deviceLoginPwdExpiredAt) {
        this.deviceLoginPwdExpiredAt = deviceLoginPwdExpiredAt;
    }

    public void setExpires_at(long expires_at) {
        this.expires_at = expires_at;
    }

    public void setIs_register(int is_register) {
        this.is_register = is_register;
    }

    public void setModuleClients(List<AccountModuleClientBean> moduleClients) {
        this.moduleClients = moduleClients;
    }

    public void setOpen_access_token(String open_access_token) {
        this.open_access_token = open_access_token;
    }

    public void setPast(long past) {
        this.past = past;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRefresh_expires_at(long refresh_expires_at) {
        this.refresh_expires_at = refresh_expires_at;
    }

    public void setRefresh_time(long refresh_time) {
        this.refresh_time = refresh_time;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setSuggested_info_ex(String suggested_info_ex) {
        this.suggested_info_ex = suggested_info_ex;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser_ex(String user_ex) {
        this.user_ex = user_ex;
    }

    public void setWebview_token(String webview_token) {
        this.webview_token = webview_token;
    }

    /**
     * Only access_token, the three timestamps, past, the process name and deltaT are printed; uid,
     * refresh_token and the other fields are left out.
     */
    @Override
    public String toString() {
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe; it
        // uses the device's default locale and time zone.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        StringBuilder sb = new StringBuilder();
        sb.append("AccountSdkLoginConnectBean{");
        sb.append("access_token='").append(access_token).append('\'');
        // The stored value is multiplied by 1000 to get milliseconds; for example expires_at 1
        // becomes Date(1000), shown as 1970-01-01 00:00:01 in UTC, and an unset 0 shows the epoch
        // in the local zone.
        sb.append(", expires_at=").append(sf.format(new Date(expires_at * 1000)));
        sb.append(", refresh_expires_at=").append(sf.format(new Date(refresh_expires_at * 1000)));
        sb.append(", refresh_time=").append(sf.format(new Date(refresh_time * 1000)));
        sb.append(", past=").append(past);

        // The process name follows this label directly with no separator, and only on API 28 or
        // later, where Application.getProcessName exists; earlier versions print the bare label.
        sb.append(", currentProcess");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            sb.append(Application.getProcessName());
        }

        sb.append(", deltaT=").append(deltaT);
        sb.append('}');
        return sb.toString();
    }
}
