/*
 * Plain data holder that Gson fills from JSON and writes back to it. Each field's @SerializedName
 * gives its key, and a key missing from the JSON leaves the field at its Java default (0, false or
 * null). Getters and setters only copy values. Nothing is checked or derived except the logged-off
 * test on status. Wallet flag and VIP are typed beans of their own, while external platforms stay
 * untyped.
 */
package com.renvozo.library.account.open;

import com.google.gson.annotations.SerializedName;
import com.renvozo.library.account.bean.AccountSdkBaseBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountVipBean;

/**
 * The logged-in user's profile, as the server sends it in "user" and as it is stored in the
 * ACCOUNT_TABLE preferences.
 */
public class AccountUserBean extends AccountSdkBaseBean {
    /** status value of an account whose owner asked for it to be closed in this app */
    public static final int STATUS_LOGOFF_APP = 2;

    /**
     * Numeric user id; it reads 0 when the "id" key is absent.
     */
    @SerializedName("id")
    private long id;
    @SerializedName("screen_name")
    private String screenName;
    @SerializedName("avatar")
    private String avatar;
    /**
     * Kept under its own key next to avatar; both are stored as sent, and this class never picks
     * one over the other.
     */
    @SerializedName("avatar_https")
    private String avatarHttps;
    @SerializedName("gender")
    private String gender;
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("description")
    private String description;
    /**
     * Stored as the raw number from the JSON; no unit conversion happens here.
     */
    @SerializedName("created_at")
    private long createdAt;
    /**
     * The three region fields hold numeric ids. The matching display names arrive under separate
     * *_name keys and are not looked up from the ids in this class.
     */
    @SerializedName("country")
    private long country;
    @SerializedName("province")
    private long province;
    @SerializedName("city")
    private long city;
    @SerializedName("country_name")
    private String countryName;
    @SerializedName("province_name")
    private String provinceName;
    @SerializedName("city_name")
    private String cityName;
    @SerializedName("location")
    private String location;
    /**
     * Stored as sent, apart from phone; this class does not tie the flag to whether phone is null
     * or empty.
     */
    @SerializedName("has_phone")
    private boolean hasPhone;
    /**
     * The dialling code is held as an int, so it keeps no plus sign or leading zeros; it is 0 when
     * the key is absent.
     */
    @SerializedName("phone_cc")
    private int phoneCc;
    @SerializedName("phone")
    private String phone;
    /**
     * The assoc_* fields form a second phone set (flag, number, code, encoded form) plus a uid,
     * kept apart from the phone fields above and never merged with them.
     */
    @SerializedName("has_assoc_phone")
    private boolean hasAssocPhone;
    @SerializedName("assoc_phone")
    private String assocPhone;
    @SerializedName("assoc_phone_cc")
    private int assocPhoneCc;
    /**
     * Stored next to the plain assocPhone as received; nothing here converts one form into the
     * other.
     */
    @SerializedName("assoc_phone_encoded")
    private String assocPhoneEncoded;
    @SerializedName("assoc_uid")
    private long assocUid;
    @SerializedName("email")
    private String email;
    @SerializedName("email_verified")
    private boolean emailVerified;
    /**
     * Because it is declared as Object, Gson fills it with its generic tree of maps, lists,
     * strings, Double numbers and booleans rather than with a typed bean.
     */
    @SerializedName("external_platforms")
    private Object externalPlatforms;
    @SerializedName("has_password")
    private boolean hasPassword;
    @SerializedName("idcard_status")
    private int idcardStatus;
    @SerializedName("blue_v_status")
    private int blueVStatus;
    @SerializedName("red_v_status")
    private int redVStatus;
    @SerializedName("profile_status")
    private int profileStatus;
    /**
     * Typed with the nested class of AccountSdkLoginSuccessBean, so a change to that class changes
     * what parses here.
     */
    @SerializedName("wallet_flag")
    private AccountSdkLoginSuccessBean.WalletFlagBean walletFlag;
    @SerializedName("overseas_status")
    private int overseasStatus;
    @SerializedName("silent_login_status")
    private int silentLoginStatus;
    /**
     * Read only through isStatusLogoffApp; any other value is stored but has no meaning in this
     * class.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("vip")
    private AccountVipBean vip;
    /**
     * Unlike the other keys, this one is camelCase, so the JSON must use exactly "loginHistory".
     * Gson sets it by reflection, not through a setter.
     */
    @SerializedName("loginHistory")
    private String loginHistory;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getScreenName() { return screenName; }
    public void setScreenName(String screenName) { this.screenName = screenName; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getAvatarHttps() { return avatarHttps; }
    public void setAvatarHttps(String avatarHttps) { this.avatarHttps = avatarHttps; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public long getCreatedAt() { return createdAt; }
    public void setCreatedAt(long createdAt) { this.createdAt = createdAt; }
    public long getCountry() { return country; }
    public void setCountry(long country) { this.country = country; }
    public long getProvince() { return province; }
    public void setProvince(long province) { this.province = province; }
    public long getCity() { return city; }
    public void setCity(long city) { this.city = city; }
    public String getCountryName() { return countryName; }
    public void setCountryName(String countryName) { this.countryName = countryName; }
    public String getProvinceName() { return provinceName; }
    public void setProvinceName(String provinceName) { this.provinceName = provinceName; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public boolean isHasPhone() { return hasPhone; }
    public void setHasPhone(boolean hasPhone) { this.hasPhone = hasPhone; }
    public int getPhoneCc() { return phoneCc; }
    public void setPhoneCc(int phoneCc) { this.phoneCc = phoneCc; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public boolean isHasAssocPhone() { return hasAssocPhone; }
    public void setHasAssocPhone(boolean hasAssocPhone) { this.hasAssocPhone = hasAssocPhone; }
    public String getAssocPhone() { return assocPhone; }
    public void setAssocPhone(String assocPhone) { this.assocPhone = assocPhone; }
    public int getAssocPhoneCc() { return assocPhoneCc; }
    public void setAssocPhoneCc(int assocPhoneCc) { this.assocPhoneCc = assocPhoneCc; }
    public String getAssocPhoneEncoded() { return assocPhoneEncoded; }
    public void setAssocPhoneEncoded(String assocPhoneEncoded) { this.assocPhoneEncoded = assocPhoneEncoded; }
    public long getAssocUid() { return assocUid; }
    public void setAssocUid(long assocUid) { this.assocUid = assocUid; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public boolean isEmailVerified() { return emailVerified; }
    public void setEmailVerified(boolean emailVerified) { this.emailVerified = emailVerified; }
    public Object getExternalPlatforms() { return externalPlatforms; }
    public void setExternalPlatforms(Object externalPlatforms) { this.externalPlatforms = externalPlatforms; }
    public boolean isHasPassword() { return hasPassword; }
    public void setHasPassword(boolean hasPassword) { this.hasPassword = hasPassword; }
    public int getIdcardStatus() { return idcardStatus; }
    public void setIdcardStatus(int idcardStatus) { this.idcardStatus = idcardStatus; }
    public int getBlueVStatus() { return blueVStatus; }
    public void setBlueVStatus(int blueVStatus) { this.blueVStatus = blueVStatus; }
    public int getRedVStatus() { return redVStatus; }
    public void setRedVStatus(int redVStatus) { this.redVStatus = redVStatus; }
    public int getProfileStatus() { return profileStatus; }
    public void setProfileStatus(int profileStatus) { this.profileStatus = profileStatus; }
    public AccountSdkLoginSuccessBean.WalletFlagBean getWalletFlag() { return walletFlag; }
    public void setWalletFlag(AccountSdkLoginSuccessBean.WalletFlagBean walletFlag) { this.walletFlag = walletFlag; }
    public int getOverseasStatus() { return overseasStatus; }
    public void setOverseasStatus(int overseasStatus) { this.overseasStatus = overseasStatus; }
    public int getSilentLoginStatus() { return silentLoginStatus; }
    public void setSilentLoginStatus(int silentLoginStatus) { this.silentLoginStatus = silentLoginStatus; }
    public AccountVipBean getVip() { return vip; }
    public void setVip(AccountVipBean vip) { this.vip = vip; }
    public String getLoginHistory() { return loginHistory; }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * True only when status equals 2. A server value of 0, or a missing key, gives false.
     */
    public boolean isStatusLogoffApp() {
        return status == STATUS_LOGOFF_APP;
    }
}
