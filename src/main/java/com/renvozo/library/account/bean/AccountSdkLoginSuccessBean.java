/*
 * Models the data returned after a successful login. This covers tokens with their expiry values,
 * registration state, suggested profile values, the logged-in user, per-module client tokens and
 * associated phone details, with @SerializedName tying some fields to Gson JSON keys. Apart from
 * toString, only two members have logic: getModuleClientBeanList turns the module_client_token map
 * into a list and stamps each entry with its map key as the client id, and getTypeEvent reduces
 * register_process to a login or register event code. The nested types hold external user data,
 * suggested profile details and wallet flags.
 */
package com.renvozo.library.account.bean;

import com.google.gson.annotations.SerializedName;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each instance field is private with its own getter and setter, except the two event-code
 * constants, which only getTypeEvent reads.
 */
public class AccountSdkLoginSuccessBean extends AccountSdkBaseBean {

    /*-------------------登录成功后的数据--------------------*/

    /**
     * 刷新时间
     */
    private long refresh_time;
    /**
     * webView授权
     */
    private String webview_token;
    /**
     * 平台标识符
     */
    private String platform;
    /**
     * 建议的个人简介
     */
    private String suggested_description;
    /**
     * 客户端ID
     */
    private int client_id;
    /**
     * 建议的昵称
     */
    private String suggested_screen_name;
    /**
     * 注册完成状态
     */
    private boolean register_complete;
    /**
     * 注册中状态
     */
    private boolean register_process;
    /**
     * 注册令牌
     */
    private String register_token;
    /**
     * 是否显示用户信息表单
     */
    private boolean show_user_info_form;
    /**
     * 是否需要补全用户信息
     */
    private boolean need_complete_users_info;
    /**
     * 他方平台授权
     */
    private String open_access_token;
    /**
     * 过期的时间戳
     */
    private long expires_at;
    /**
     * 用户注册状态
     */
    private int is_register;
    /**
     * 建议的头像（https）
     */
    private String suggested_avatar_https;
    /**
     * 授权
     */
    private String access_token;
    /**
     * 刷新授权
     */
    private String refresh_token;
    /**
     * 刷新过期的时间戳
     */
    private long refresh_expires_at;
    /**
     * 建议的性别
     */
    private String suggested_gender;
    /**
     * 建议的头像
     */
    private String suggested_avatar;
    /**
     * 建议的城市
     */
    private int suggested_city;
    /**
     * 建议的国家
     */
    private long suggested_country;
    /**
     * 建议的省分
     */
    private long suggested_province;
    /**
     * 用户id
     */
    private long uid;

    /**
     * 是否允许采集
     */
    private int allow_collect;

    /**
     * This is the structured counterpart to the flat suggested_* fields, but nothing in this class
     * copies values between the two forms. It stays null until it is set.
     */
    private SuggestedInfo suggested_info;

    /**
     * 登录用户的信息
     */
    private AccountUserBean user;

    @SerializedName("device_login_pwd")
    private String device_login_pwd;

    /**
     * This is kept as a String, unlike the long expires_at and refresh_expires_at, so comparing it
     * with those needs a conversion by the caller.
     */
    @SerializedName("device_login_pwd_expired_at")
    private String device_login_pwd_expired_at;

    /*----------事件类型----------*/

    /**
     * 登录事件
     */
    private static final int TYPE_EVENT_LOGIN = 1;
    /**
     * 注册事件
     */
    private static final int TYPE_EVENT_REGISTER = 2;

    /**
     * 是否需要验证邮箱
     */
    private boolean need_verify_email;

    /**
     * 是否建议绑定手机
     */
    private boolean bind_phone_suggest;

    /**
     *是否需要绑定手机号码，默认为false
     */
    private boolean need_phone;

    /**
     * Filled from the module_client_token key. getModuleClientBeanList later writes each map key
     * into its bean as the client id, overwriting whatever id the bean held.
     */
    @SerializedName("module_client_token")
    private Map<String, AccountModuleClientBean> moduleClientBean;

    /*----------手机号码数据----------*/
    @SerializedName("assoc_phone")
    private String assocPhone;

    /**
     * The country calling code is an int here, while AccountSdkPhoneExtra keeps its code as a
     * String.
     */
    @SerializedName("assoc_phone_cc")
    private int assocPhoneCc;

    /**
     * This is held apart from the plain assocPhone, and no method here derives either value from
     * the other.
     */
    @SerializedName("assoc_phone_encoded")
    private String assocPhoneEncoded;

    /**
     * A long like uid, but a separate value that no method in this class relates to uid.
     */
    @SerializedName("assoc_uid")
    private long assocUid;

    public String getAccess_token() {
        return access_token;
    }

    public int getAllow_collect() {
        return allow_collect;
    }

    public String getAssocPhone() {
        return assocPhone;
    }

    public int getAssocPhoneCc() {
        return assocPhoneCc;
    }

    public String getAssocPhoneEncoded() {
        return assocPhoneEncoded;
    }

    public long getAssocUid() {
        return assocUid;
    }

    public int getClient_id() {
        return client_id;
    }

    public String getDevice_login_pwd() {
        return device_login_pwd;
    }

    public String getDevice_login_pwd_expired_at() {
        return device_login_pwd_expired_at;
    }

    public long getExpires_at() {
        return expires_at;
    }

    public int getIs_register() {
        return is_register;
    }

    /**
     * Returns the stored map itself rather than a copy, so beans read through it carry any client
     * ids that getModuleClientBeanList has already written.
     */
    public Map<String, AccountModuleClientBean> getModuleClientBean() {
        return moduleClientBean;
    }

    /**
     * Builds a fresh list on each call, skips null values and sets each kept bean's client id to
     * its key. For example, {"a": beanA, "b": null} gives [beanA], with beanA's client id set to
     * "a". A null or empty map gives an empty list, never null, and the list order follows the
     * map's key iteration.
     */
    public List<AccountModuleClientBean> getModuleClientBeanList() {
        List<AccountModuleClientBean> list = new ArrayList<>();
        // A null map is treated the same as an empty one rather than raising an exception.
        if(moduleClientBean != null) {
            // Iterating keys and looking each one up means a key mapped to null is still reached,
            // and the check below drops it.
            for (String key : moduleClientBean.keySet()) {
                AccountModuleClientBean bean = moduleClientBean.get(key);
                if(bean != null) {
                    // This changes the bean held in the map, not a copy, so the id stays after the
                    // call returns. Calling again writes the same key again.
                    bean.setClient_id(key);
                    list.add(bean);
                }
            }
        }
        return list;
    }

    public String getOpen_access_token() {
        return open_access_token;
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

    /**
     * Reads the same field as isRegister_complete, so a change to that field's meaning affects
     * callers of both names.
     */
    public boolean getRegister_complete() { return register_complete; }

    public String getRegister_token() {
        return register_token;
    }

    public String getSuggested_avatar() {
        return suggested_avatar;
    }

    public String getSuggested_avatar_https() {
        return suggested_avatar_https;
    }

    public int getSuggested_city() {
        return suggested_city;
    }

    public long getSuggested_country() {
        return suggested_country;
    }

    public String getSuggested_description() {
        return suggested_description;
    }

    public String getSuggested_gender() {
        return suggested_gender;
    }

    public SuggestedInfo getSuggested_info() {
        return suggested_info;
    }

    public long getSuggested_province() {
        return suggested_province;
    }

    public String getSuggested_screen_name() {
        return suggested_screen_name;
    }

    /**
     * The event code comes from register_process alone: true gives TYPE_EVENT_REGISTER (2) and
     * false gives TYPE_EVENT_LOGIN (1). register_complete and is_register are not consulted, so a
     * reply with register_complete true and register_process false still returns 1.
     */
    public int getTypeEvent(){
        int type = TYPE_EVENT_LOGIN;
        if (register_process) {
            type = TYPE_EVENT_REGISTER;
        }
        // The message is built and logged only when the debug level is not NONE. The returned code
        // is the same either way.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug("AccountSdkLogin typeEvent:" + type);
        }
        return type;
    }

    public long getUid() {
        return uid;
    }

    public AccountUserBean getUser() {
        return user;
    }

    public String getWebview_token() {
        return webview_token;
    }

    public boolean isBind_phone_suggest() {
        return bind_phone_suggest;
    }

    public boolean isNeed_complete_users_info() {
        return need_complete_users_info;
    }

    public boolean isNeed_phone() {
        return need_phone;
    }

    public boolean isNeed_verify_email() {
        return need_verify_email;
    }

    public boolean isRegister_complete() {
        return register_complete;
    }

    public boolean isRegister_process() {
        return register_process;
    }

    public boolean isShow_user_info_form() {
        return show_user_info_form;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAllow_collect(int allow_collect) {
        this.allow_collect = allow_collect;
    }

    public void setAssocPhone(String assocPhone) {
        this.assocPhone = assocPhone;
    }

    public void setAssocPhoneCc(int assocPhoneCc) {
        this.assocPhoneCc = assocPhoneCc;
    }

    public void setAssocPhoneEncoded(String assocPhoneEncoded) {
        this.assocPhoneEncoded = assocPhoneEncoded;
    }

    public void setAssocUid(long assocUid) {
        this.assocUid = assocUid;
    }

    public void setBind_phone_suggest(boolean bind_phone_suggest) {
        this.bind_phone_suggest = bind_phone_suggest;
    }

    public void setClient_id(int client_id) {
        this.client_id = client_id;
    }

    public void setDevice_login_pwd(String device_login_pwd) {
        this.device_login_pwd = device_login_pwd;
    }

    public void setDevice_login_pwd_expired_at(String device_login_pwd_expired_at) {
        this.device_login_pwd_expired_at = device_login_pwd_expired_at;
    }

    public void setExpires_at(long expires_at) {
        this.expires_at = expires_at;
    }

    public void setIs_register(int is_register) {
        this.is_register = is_register;
    }

    /**
     * This replaces the map reference. Beans in the new map get their client ids only when
     * getModuleClientBeanList runs afterwards.
     */
    public void setModuleClientBean(Map<String, AccountModuleClientBean> moduleClientBean) {
        this.moduleClientBean = moduleClientBean;
    }

    public void setNeed_complete_users_info(boolean need_complete_users_info) {
        this.need_complete_users_info = need_complete_users_info;
    }

    public void setNeed_phone(boolean need_phone) {
        this.need_phone = need_phone;
    }

    public void setNeed_verify_email(boolean need_verify_email) {
        this.need_verify_email = need_verify_email;
    }

    public void setOpen_access_token(String open_access_token) {
        this.open_access_token = open_access_token;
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

    public void setRegister_complete(boolean register_complete) {
        this.register_complete = register_complete;
    }

    public void setRegister_process(boolean register_process) {
        this.register_process = register_process;
    }

    public void setRegister_token(String register_token) {
        this.register_token = register_token;
    }

    public void setShow_user_info_form(boolean show_user_info_form) {
        this.show_user_info_form = show_user_info_form;
    }

    public void setSuggested_avatar(String suggested_avatar) {
        this.suggested_avatar = suggested_avatar;
    }

    public void setSuggested_avatar_https(String suggested_avatar_https) {
        this.suggested_avatar_https = suggested_avatar_https;
    }

    public void setSuggested_city(int suggested_city) {
        this.suggested_city = suggested_city;
    }

    public void setSuggested_country(long suggested_country) {
        this.suggested_country = suggested_country;
    }

    public void setSuggested_description(String suggested_description) {
        this.suggested_description = suggested_description;
    }

    public void setSuggested_gender(String suggested_gender) {
        this.suggested_gender = suggested_gender;
    }

    public void setSuggested_info(SuggestedInfo suggested_info) {
        this.suggested_info = suggested_info;
    }

    public void setSuggested_province(long suggested_province) {
        this.suggested_province = suggested_province;
    }

    public void setSuggested_screen_name(String suggested_screen_name) {
        this.suggested_screen_name = suggested_screen_name;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUser(AccountUserBean user) {
        this.user = user;
    }

    public void setWebview_token(String webview_token) {
        this.webview_token = webview_token;
    }

    /**
     * Lists most fields, with user and suggested_info printed through their own toString.
     * moduleClientBean, the assoc phone fields and device_login_pwd_expired_at are left out, and a
     * null string prints as null inside the quotes.
     */
    @Override
    public String toString() {
        return "AccountSdkLoginSuccessBean{" +
                "refresh_time=" + refresh_time +
                ", uid=" + uid +
                ", platform='" + platform + '\'' +
                ", suggested_description='" + suggested_description + '\'' +
                ", suggested_city=" + suggested_city +
                ", suggested_country=" + suggested_country +
                ", suggested_province=" + suggested_province +
                ", suggested_screen_name='" + suggested_screen_name + '\'' +
                ", register_complete=" + register_complete +
                ", register_process=" + register_process +
                ", register_token='" + register_token + '\'' +
                ", open_access_token='" + open_access_token + '\'' +
                ", expires_at=" + expires_at +
                ", is_register=" + is_register +
                ", suggested_avatar_https='" + suggested_avatar_https + '\'' +
                ", suggested_avatar='" + suggested_avatar + '\'' +
                ", client_id=" + client_id +
                ", refresh_token='" + refresh_token + '\'' +
                ", refresh_expires_at=" + refresh_expires_at +
                ", user=" + user +
                ", suggested_gender='" + suggested_gender + '\'' +
                ", suggested_info=" + suggested_info +
                ", access_token='" + access_token + '\'' +
                ", webview_token='" + webview_token + '\'' +
                ", show_user_info_form=" + show_user_info_form +
                ", need_complete_users_info=" + need_complete_users_info +
                ", need_phone=" + need_phone +
                ", allow_collect=" + allow_collect +
                ", need_verify_email=" + need_verify_email +
                ", bind_phone_suggest=" + bind_phone_suggest +
                ", device_login_pwd=" + device_login_pwd +
                '}';
    }

    public static class ExternalUserData extends AccountSdkBaseBean {

        @SerializedName("screen_name")
        private String screenName;
        @SerializedName("avatar_https")
        private String avatarHttps;
        @SerializedName("avatar")
        private String avatar;

        public String getAvatar() {
            return avatar;
        }

        public String getAvatarHttps() {
            return avatarHttps;
        }

        public String getScreenName() {
            return screenName;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setAvatarHttps(String avatarHttps) {
            this.avatarHttps = avatarHttps;
        }

        public void setScreenName(String screenName) {
            this.screenName = screenName;
        }
    }

    public static class SuggestedInfo extends AccountSdkBaseBean {

        private String city_name;
        private String province_name;
        private String location;
        private String description;
        private long province;
        private String gender;
        private String screen_name;
        private String avatar;
        private String country_name;
        /**
         * city is text here while the outer suggested_city is an int, and province and country are
         * long values next to their *_name texts. Nothing in this class links the two forms.
         */
        private String city;
        private long country;

        public String getAvatar() {
            return avatar;
        }

        public String getCity() {
            return city;
        }

        public String getCity_name() {
            return city_name;
        }

        public long getCountry() {
            return country;
        }

        public String getCountry_name() {
            return country_name;
        }

        public String getDescription() {
            return description;
        }

        public String getGender() {
            return gender;
        }

        public String getLocation() {
            return location;
        }

        public long getProvince() {
            return province;
        }

        public String getProvince_name() {
            return province_name;
        }

        public String getScreen_name() {
            return screen_name;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public void setCountry(long country) {
            this.country = country;
        }

        public void setCountry_name(String country_name) {
            this.country_name = country_name;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setProvince(long province) {
            this.province = province;
        }

        public void setProvince_name(String province_name) {
            this.province_name = province_name;
        }

        public void setScreen_name(String screen_name) {
            this.screen_name = screen_name;
        }

        /**
         * Prints every field of this nested class, with string values quoted and the long values
         * unquoted.
         */
        @Override
        public String toString() {
            return "SuggestedInfo{" +
                    "city_name='" + city_name + '\'' +
                    ", province_name='" + province_name + '\'' +
                    ", location='" + location + '\'' +
                    ", description='" + description + '\'' +
                    ", province=" + province +
                    ", gender='" + gender + '\'' +
                    ", screen_name='" + screen_name + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", country_name='" + country_name + '\'' +
                    ", city='" + city + '\'' +
                    ", country=" + country +
                    '}';
        }
    }

    /**
     * Both flags are primitives that default to false, so a getter returns false both when no
     * value was set and when false was set explicitly.
     */
    public static class WalletFlagBean extends AccountSdkBaseBean {
        @SerializedName("has_income")
        private boolean hasIncome;

        @SerializedName("has_recharge")
        private boolean hasRecharge;

        public boolean getHasIncome() {
            return hasIncome;
        }

        public boolean getHasRecharge() {
            return hasRecharge;
        }

        public void setHasIncome(boolean hasIncome) {
            this.hasIncome = hasIncome;
        }

        public void setHasRecharge(boolean hasRecharge) {
            this.hasRecharge = hasRecharge;
        }
    }
}
