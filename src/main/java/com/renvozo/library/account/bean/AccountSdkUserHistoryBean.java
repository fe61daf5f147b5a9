/*
 * Holds one saved account for a recent-login list, read and written by Gson through the
 * SerializedName keys. Transient refresh flags and a display toggle stay out of serialization.
 * Identity rests on uid alone: equals and hashCode both use it, so entries with the same uid
 * collapse to one in hash sets and maps whatever their other fields hold. getDevicePassword
 * honours the devicePasswordEnable switch unless the caller opts out, and toString dumps every
 * declared field through reflection when debug logging is on.
 */
package com.renvozo.library.account.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.renvozo.library.account.util.AccountSdkLog;

import java.lang.reflect.Field;
import java.util.List;

import account.model.LoginMethod;

public class AccountSdkUserHistoryBean extends AccountSdkBaseBean {

    /**
     * The class has only the implicit no-argument constructor, so Gson runs these initializers. A
     * JSON object lacking one of these four keys therefore keeps true or a fresh AccountVipBean.
     */
    @SerializedName("showInRecent")
    private boolean showInRecent = true;
    @SerializedName("vip")
    private AccountVipBean vip = new AccountVipBean();
    @SerializedName("devicePasswordEnable")
    private boolean devicePasswordEnable = true;
    @SerializedName("enabled")
    private boolean enabled = true;

    @SerializedName("uid")
    private String uid;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("devicePassword")
    private String devicePassword;
    @SerializedName("phone")
    private String phone;
    @SerializedName("phone_cc")
    private String phone_cc;
    @SerializedName("platform")
    private String platform;
    @SerializedName("screen_name")
    private String screen_name;
    @SerializedName("email")
    private String email;
    @SerializedName("one_click")
    private String one_click;

    @SerializedName("loginHistory")
    private String loginHistory;

    @SerializedName("method_list")
    private List<LoginMethod> loginMethodList;

    /**
     * The transient modifier keeps these four flags out of Gson output and Java serialization
     * alike; they start false on every new or parsed instance.
     */
    private transient boolean refreshVip;
    private transient boolean refreshDevicePassword;
    private transient boolean refreshPhone;
    private transient boolean showLoginMethodList;

    public AccountVipBean getVip() {
        return vip;
    }

    public void setVip(AccountVipBean vip) {

        this.vip = vip;
    }

    /**
     * 默认检查开关，关闭时返回 null。
     */
    public String getDevicePassword() {
        return getDevicePassword(true);
    }

    /**
     * Passing false returns the stored password even when devicePasswordEnable is off; passing
     * true returns null in that case.
     */
    public String getDevicePassword(boolean checkPasswordEnable) {
        if (checkPasswordEnable && !devicePasswordEnable) {
            return null;
        }
        return devicePassword;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone_cc() {
        return phone_cc;
    }

    public void setPhone_cc(String phone_cc) {
        this.phone_cc = phone_cc;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOne_click() {
        return one_click;
    }

    public void setOne_click(String one_click) {
        this.one_click = one_click;
    }

    public String getLoginHistory() {
        return loginHistory;
    }

    public void setLoginHistory(String loginHistory) {
        this.loginHistory = loginHistory;
    }

    public boolean isShowInRecent() {
        return showInRecent;
    }

    public void setShowInRecent(boolean showInRecent) {
        this.showInRecent = showInRecent;
    }

    /**
     * Counts as VIP only when a vip object is present and its status equals 1, so after
     * setVip(null) this returns false instead of throwing.
     */
    public boolean isVip() {
        return vip != null && vip.getStatus() == 1;
    }

    public boolean isRefreshVip() {
        return refreshVip;
    }

    public void setRefreshVip(boolean refreshVip) {
        this.refreshVip = refreshVip;
    }

    public boolean isRefreshDevicePassword() {
        return refreshDevicePassword;
    }

    public void setRefreshDevicePassword(boolean refreshDevicePassword) {
        this.refreshDevicePassword = refreshDevicePassword;
    }

    public boolean isRefreshPhone() {
        return refreshPhone;
    }

    public void setRefreshPhone(boolean refreshPhone) {
        this.refreshPhone = refreshPhone;
    }

    public boolean isDevicePasswordEnable() {
        return devicePasswordEnable;
    }

    public void setDevicePasswordEnable(boolean devicePasswordEnable) {
        this.devicePasswordEnable = devicePasswordEnable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<LoginMethod> getLoginMethodList() {
        return loginMethodList;
    }

    public void setLoginMethodList(List<LoginMethod> loginMethodList) {
        this.loginMethodList = loginMethodList;
    }

    public boolean isShowLoginMethodList() {
        return showLoginMethodList;
    }

    public void setShowLoginMethodList(boolean showLoginMethodList) {
        this.showLoginMethodList = showLoginMethodList;
    }

    @Override
    public String toString() {
        // The field dump runs only when the debug level is not NONE; otherwise the superclass
        // toString is returned and no field values appear. getDeclaredFields lists only this
        // class's own fields, none from AccountSdkBaseBean, and in no guaranteed order.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            StringBuilder sb = new StringBuilder().append("***** AccountSdkUserHistoryBean *****").append("\n");
            Field[] fields = this.getClass().getDeclaredFields();
            for (Field field : fields) {
                // Every field here is private, so without setAccessible field.get would throw
                // IllegalAccessException.
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                try {
                    sb.append(field.getName());
                    sb.append(":");
                    sb.append(field.get(this));
                    sb.append(";\n");
                } catch (IllegalAccessException e) {
                    // When a field still cannot be read, the error is logged and the loop moves
                    // on; that field's name and colon are already appended, so its line stays
                    // incomplete.
                    AccountSdkLog.logErrorWithThrowable(e.toString(), e);
                }
            }
            return sb.toString();
        }
        return super.toString();
    }

    @Override
    public int hashCode() {
        // A null uid hashes to 0, consistent with equals, which treats two null uids as equal
        // through TextUtils.equals.
        return uid == null ? 0 : uid.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof also accepts subclasses, and a null obj returns false here.
        if (!(obj instanceof AccountSdkUserHistoryBean)) {
            return false;
        }
        AccountSdkUserHistoryBean user = (AccountSdkUserHistoryBean) obj;
        return TextUtils.equals(uid, user.uid);
    }
}
