/*
 * Maps each supported login platform to a numeric code, a lowercase server value and a Dimensions
 * pair, and turns a platform or its code into UI resources: background tint, icons in three
 * styles, login button labels and display names. Most helpers are static and run a chain of
 * identity checks over the constants. A constant that no branch names falls through, and the
 * helper returns without touching the view or map; APPLE behaves this way everywhere except the
 * code-string icon lookup. getThirdForWeb, isThirdLogin and isThirdPartAccount decide from codes
 * or values whether a third-party platform counts for binding or login, and onEventStatistics tags
 * an analytics map.
 */
package com.renvozo.library.account.bean;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.renvozo.dreamavatar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.account.huawei.HuaweiSupportChecker;
import account.model.Dimensions;
import account.session.AccountSession;

/**
 * Codes run from 101 to 111 with no repeats, so a code string identifies exactly one constant. The
 * Dimensions pairs do repeat: SMS and PHONE_PASSWORD both carry (3, 3), and YY_LIVE and APPLE both
 * carry (8, 8).
 */
public enum AccountSdkPlatform {

    SINA(102, "weibo", new Dimensions(4, 4)),

    FACEBOOK(104, "facebook", new Dimensions(5, 1)),

    WECHAT(103, "weixin", new Dimensions(1, 5)),

    QQ(101, "qq", new Dimensions(2, 6)),

    GOOGLE(105, "google", new Dimensions(6, 2)),

    EMAIL(106, "email", new Dimensions(7, 7)),

    SMS(107, "sms", new Dimensions(3, 3)),

    PHONE_PASSWORD(108, "password", new Dimensions(3, 3)),

    YY_LIVE(109, "yy", new Dimensions(8, 8)),

    APPLE(110, "apple", new Dimensions(8, 8)),

    HUAWEI(111, "huawei", new Dimensions(5, 5));

    /**
     * Lowercase server value returned by getValue and used as the fallback text in the label
     * helpers. It is separate from Enum.name(), so WECHAT.getValue() gives "weixin" while
     * WECHAT.name() still gives "WECHAT".
     */
    private final String name;

    /**
     * Numeric platform code; the code-string helpers compare against its decimal text, so WECHAT
     * matches "103".
     */
    private final int code;

    /** Host callback for tokens broadcast by sibling apps; AccountSdkTokenBroadcastReceiver reads it. */
    public static sdk.account.internal.core.platform.ICallAppCallback callAppCallback;

    /**
     * Exposed only through getWeight; no method in this enum reads it.
     */
    private final Dimensions weight;

    AccountSdkPlatform(int code, String name, Dimensions weight) {
        this.name = name;
        this.code = code;
        this.weight = weight;
    }

    /**
     * Tints the view's background with a per-platform color, read through the view's own Context.
     * QQ, FACEBOOK and YY_LIVE share one color, and SINA and HUAWEI share another. APPLE or a null
     * platform matches no branch, so the method returns before setBackgroundTintList and the
     * current tint stays.
     */
    public static void setBackgroundColor(AccountSdkPlatform platform, View view) {
        Context context = view.getContext();
        int color;
        if (WECHAT == platform) {
            color = context.getColor(R.color.account_color_32cb8b);
        } else if (QQ == platform) {
            color = context.getColor(R.color.account_color_66acff);
        } else if (SINA == platform) {
            color = context.getColor(R.color.account_color_ff7973);
        } else if (FACEBOOK == platform) {
            color = context.getColor(R.color.account_color_66acff);
        } else if (GOOGLE == platform) {
            color = context.getColor(R.color.account_color_f1f1f1);
        } else if (SMS == platform) {
            color = context.getColor(R.color.account_color_f279e2);
        } else if (PHONE_PASSWORD == platform) {
            color = context.getColor(R.color.account_color_9c99ff);
        } else if (YY_LIVE == platform) {
            color = context.getColor(R.color.account_color_66acff);
        } else if (HUAWEI == platform) {
            color = context.getColor(R.color.account_color_ff7973);
        } else if (EMAIL == platform) {
            color = context.getColor(R.color.account_color_ffac59);
        } else {
            return;
        }
        view.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    public int getCode() {
        return code;
    }

    /**
     * Decimal text of the code, the form getThirdForWeb and the string icon overload compare
     * incoming codes against.
     */
    public String getCodeStr() {
        return String.valueOf(code);
    }

    public String getValue() {
        return name;
    }

    public Dimensions getWeight() {
        return weight;
    }

    /**
     * Builds the login button text. Most platforms get a localized "log in with" string, YY_LIVE
     * gets its display string, and APPLE gets its raw value. The last-login string is appended
     * when curPlatform is the same constant as lastPlatform. Example: curPlatform and lastPlatform
     * both GOOGLE give the Google label followed by the last-login text, while a null lastPlatform
     * gives the label alone. curPlatform must be non-null because its name field is read first.
     */
    public static String getLoginLabel(Context context,
                                       AccountSdkPlatform curPlatform,
                                       AccountSdkPlatform lastPlatform) {
        // Fallback for constants without a branch, so APPLE yields "apple".
        String label = curPlatform.name;
        if (PHONE_PASSWORD == curPlatform) {
            label = context.getString(R.string.accountsdk_login_with_password);
        } else if (GOOGLE == curPlatform) {
            label = context.getString(R.string.account_log_in_with_google);
        } else if (FACEBOOK == curPlatform) {
            label = context.getString(R.string.account_log_in_with_facebook);
        } else if (WECHAT == curPlatform) {
            label = context.getString(R.string.account_log_in_with_wechat);
        } else if (QQ == curPlatform) {
            label = context.getString(R.string.account_log_in_with_qq);
        } else if (SINA == curPlatform) {
            label = context.getString(R.string.account_log_in_with_weibo);
        } else if (YY_LIVE == curPlatform) {
            label = context.getResources().getString(R.string.accountsdk_platform_yy_live);
            // YY_LIVE returns here under the same suffix rule as the shared return at the end, so
            // its result matches that path.
            return curPlatform == lastPlatform
                    ? new StringBuilder().append(label).append(context.getString(R.string.account_last_login)).toString()
                    : label;
        } else if (SMS == curPlatform) {
            label = context.getString(R.string.account_log_in_with_sms);
        } else if (HUAWEI == curPlatform) {
            label = context.getString(R.string.account_log_in_with_huawei);
        } else if (EMAIL == curPlatform) {
            label = context.getString(R.string.account_login_with_email);
        } else {
            return curPlatform == lastPlatform
                    ? new StringBuilder().append(label).append(context.getString(R.string.account_last_login)).toString()
                    : label;
        }
        return curPlatform == lastPlatform
                ? new StringBuilder().append(label).append(context.getString(R.string.account_last_login)).toString()
                : label;
    }

    /**
     * Returns a display name: fixed English text for GOOGLE, FACEBOOK and QQ, and localized
     * resources for the other named platforms. Any constant without a branch keeps its raw value,
     * so APPLE gives "apple".
     */
    public static String getPlatformName(Context context, AccountSdkPlatform curPlatform) {
        String platformName = curPlatform.name;
        if (PHONE_PASSWORD == curPlatform) {
            platformName = context.getResources().getString(R.string.accountsdk_platform_phone);
        } else if (GOOGLE == curPlatform) {
            platformName = "Google";
        } else if (FACEBOOK == curPlatform) {
            platformName = "Facebook";
        } else if (WECHAT == curPlatform) {
            platformName = context.getResources().getString(R.string.accountsdk_login_weixin);
        } else if (QQ == curPlatform) {
            platformName = "QQ";
        } else if (SINA == curPlatform) {
            platformName = context.getResources().getString(R.string.accountsdk_login_sina);
        } else if (YY_LIVE == curPlatform) {
            platformName = context.getResources().getString(R.string.accountsdk_platform_yy_live);
        } else if (SMS == curPlatform) {
            platformName = context.getResources().getString(R.string.accountsdk_platform_sms);
        } else if (HUAWEI == curPlatform) {
            platformName = context.getResources().getString(R.string.accountsdk_platform_huawei);
        } else if (EMAIL == curPlatform) {
            platformName = context.getResources().getString(R.string.accountsdk_platform_email);
        }
        return platformName;
    }

    /**
     * Appends the server name of the platform whose code equals platformCode to
     * thirdPartPlatformArray, unless the user already has that platform bound. A null bound list
     * counts as nothing bound, and platformCode must be non-null since equals is called on it.
     * Codes for EMAIL, SMS, PHONE_PASSWORD and APPLE, or unknown text, add nothing. Example: "103"
     * with an empty bound list adds "wechat"; with WECHAT in the list, it adds nothing.
     */
    public static void getThirdForWeb(String platformCode, List<AccountSdkPlatform> userBindPlatformList, JsonArray thirdPartPlatformArray) {
        String platform = "";
        if (platformCode.equals(AccountSdkPlatform.QQ.getCodeStr())) {
            if (userBindPlatformList != null && userBindPlatformList.contains(AccountSdkPlatform.QQ)) {
                return;
            }
            platform = AccountSdkPlatform.QQ.getValue();
        } else if (platformCode.equals(AccountSdkPlatform.SINA.getCodeStr())) {
            if (userBindPlatformList != null && userBindPlatformList.contains(AccountSdkPlatform.SINA)) {
                return;
            }
            platform = AccountSdkPlatform.SINA.getValue();
        } else if (platformCode.equals(AccountSdkPlatform.WECHAT.getCodeStr())) {
            if (userBindPlatformList != null && userBindPlatformList.contains(AccountSdkPlatform.WECHAT)) {
                return;
            }
            // WECHAT is added as "wechat", not as its getValue text "weixin".
            platform = "wechat";
        } else if (platformCode.equals(AccountSdkPlatform.FACEBOOK.getCodeStr())) {
            if (userBindPlatformList != null && userBindPlatformList.contains(AccountSdkPlatform.FACEBOOK)) {
                return;
            }
            platform = AccountSdkPlatform.FACEBOOK.getValue();
        } else if (platformCode.equals(AccountSdkPlatform.GOOGLE.getCodeStr())) {
            if (userBindPlatformList != null && userBindPlatformList.contains(AccountSdkPlatform.GOOGLE)) {
                return;
            }
            platform = AccountSdkPlatform.GOOGLE.getValue();
        } else if (platformCode.equals(AccountSdkPlatform.YY_LIVE.getCodeStr())) {
            if (userBindPlatformList != null && userBindPlatformList.contains(AccountSdkPlatform.YY_LIVE)) {
                return;
            }
            platform = AccountSdkPlatform.YY_LIVE.getValue();
        } else if (platformCode.equals(AccountSdkPlatform.HUAWEI.getCodeStr())) {
            // HUAWEI is added only when HuaweiSupportChecker reports support; otherwise the method
            // returns whatever the bound list holds.
            if (HuaweiSupportChecker.isHuaweiSupported()) {
                if (userBindPlatformList != null && userBindPlatformList.contains(AccountSdkPlatform.HUAWEI)) {
                    return;
                }
                platform = AccountSdkPlatform.HUAWEI.getValue();
            } else {
                return;
            }
        } else {
            return;
        }

        // Reached only after a branch has assigned platform; every other path has already
        // returned.
        thirdPartPlatformArray.add(platform);
    }

    /**
     * 是否为三方登录
     *
     * @return {@code true} for third-login else {@code false}
     */
    public static boolean isThirdLogin(String uploadPlatform, AccountSdkClientConfigs clientConfigs) {
        // Returns true only for a non-empty value that isThirdPartAccount accepts and that matches
        // none of the platforms AccountSession.getConfiguredPlatforms returns for clientConfigs.
        // An empty configured list therefore leaves every third-party value true. Example:
        // "weixin" gives false when WECHAT is configured and true when only QQ is; "sms" always
        // gives false.
        if (TextUtils.isEmpty(uploadPlatform)) {
            return false;
        }
        if (isThirdPartAccount(uploadPlatform)) {
            // The result is cast to ArrayList, so getConfiguredPlatforms must return that type for
            // this call to succeed.
            ArrayList<AccountSdkPlatform> curPlatform = (ArrayList<AccountSdkPlatform>) AccountSession.getConfiguredPlatforms(clientConfigs);
            if (!curPlatform.isEmpty()) {
                for (AccountSdkPlatform platform : curPlatform) {
                    if (platform.getValue().equals(uploadPlatform)) {
                        return false;
                    }
                }
            }

            return true;
        }
        return false;
    }

    /**
     * Accepts the getValue strings of six platforms. A null argument gives false because equals
     * runs on each constant's value. The values for YY_LIVE, EMAIL, SMS, PHONE_PASSWORD and APPLE
     * are not counted, and WECHAT matches "weixin", not the "wechat" that getThirdForWeb sends.
     */
    public static boolean isThirdPartAccount(String platform) {
        return WECHAT.getValue().equals(platform)
                || SINA.getValue().equals(platform)
                || QQ.getValue().equals(platform)
                || FACEBOOK.getValue().equals(platform)
                || GOOGLE.getValue().equals(platform)
                || HUAWEI.getValue().equals(platform);
    }

    /**
     * Puts a per-platform event label under the key "label" for the same six platforms that
     * isThirdPartAccount covers. Any other platform, including null, leaves the map untouched, so
     * an existing label stays.
     */
    public static void onEventStatistics(AccountSdkPlatform platform, HashMap<String, String> map) {
        String label = "";

        if (platform == WECHAT) {
            label = "C2A2L1";
        } else if (platform == QQ) {
            label = "C2A2L2";
        } else if (platform == SINA) {
            label = "C2A2L3";
        } else if (platform == FACEBOOK) {
            label = "C2A2L4";
        } else if (platform == GOOGLE) {
            label = "C2A2L5";
        } else if (platform == HUAWEI) {
            label = "C2A2L15";
        } else {
            return;
        }

        map.put("label", label);
    }

    /**
     * Sets the regular login icon; constants without a branch, APPLE among them, leave the
     * ImageView's current image in place.
     */
    public static void setImageResource(AccountSdkPlatform platform, ImageView iv) {
        int resId;
        if (WECHAT == platform) {
            resId = R.drawable.accountsdk_login_wechat_ic;
        } else if (QQ == platform) {
            resId = R.drawable.accountsdk_login_qq_ic;
        } else if (SINA == platform) {
            resId = R.drawable.accountsdk_login_sina_ic;
        } else if (FACEBOOK == platform) {
            resId = R.drawable.accountsdk_login_facebook_ic;
        } else if (GOOGLE == platform) {
            resId = R.drawable.accountsdk_login_google_ic;
        } else if (SMS == platform) {
            resId = R.drawable.accountsdk_login_sms_ic;
        } else if (PHONE_PASSWORD == platform) {
            resId = R.drawable.accountsdk_login_phone_ic;
        } else if (YY_LIVE == platform) {
            resId = R.drawable.accountsdk_login_yy_live;
        } else if (HUAWEI == platform) {
            resId = R.drawable.accountsdk_icon_huawei;
        } else if (EMAIL == platform) {
            resId = R.drawable.accountsdk_login_email_ic;
        } else {
            return;
        }
        iv.setImageResource(resId);
    }

    /**
     * 根据平台 code 字符串设置登录方式图标
     */
    public static void setImageResource(String platformCodeStr, ImageView iv) {
        // Matches platformCodeStr against each constant's decimal code, so null or unknown text
        // changes nothing. Unlike the enum overload, SMS and PHONE_PASSWORD codes share the phone
        // icon, and the APPLE code "110" gets a small Apple icon.
        int resId;
        if (String.valueOf(WECHAT.code).equals(platformCodeStr)) {
            resId = R.drawable.accountsdk_login_wechat_ic;
        } else if (String.valueOf(QQ.code).equals(platformCodeStr)) {
            resId = R.drawable.accountsdk_login_qq_ic;
        } else if (String.valueOf(SINA.code).equals(platformCodeStr)) {
            resId = R.drawable.accountsdk_login_sina_ic;
        } else if (String.valueOf(FACEBOOK.code).equals(platformCodeStr)) {
            resId = R.drawable.accountsdk_login_facebook_ic;
        } else if (String.valueOf(GOOGLE.code).equals(platformCodeStr)) {
            resId = R.drawable.accountsdk_login_google_ic;
        } else if (String.valueOf(SMS.code).equals(platformCodeStr)
                || String.valueOf(PHONE_PASSWORD.code).equals(platformCodeStr)) {
            // Sets the shared phone icon directly and returns, skipping the common call at the
            // end.
            iv.setImageResource(R.drawable.accountsdk_login_phone_ic);
            return;
        } else if (String.valueOf(YY_LIVE.code).equals(platformCodeStr)) {
            resId = R.drawable.accountsdk_login_yy_live;
        } else if (String.valueOf(HUAWEI.code).equals(platformCodeStr)) {
            resId = R.drawable.accountsdk_icon_huawei;
        } else if (String.valueOf(EMAIL.code).equals(platformCodeStr)) {
            resId = R.drawable.accountsdk_login_email_ic;
        } else if (String.valueOf(APPLE.code).equals(platformCodeStr)) {
            resId = R.drawable.accountsdk_login_apple_ic_small;
        } else {
            return;
        }
        iv.setImageResource(resId);
    }

    /**
     * Black-styled icon with the same coverage as the enum setImageResource, so APPLE again leaves
     * the image unchanged.
     */
    public static void setImageResourceBlack(AccountSdkPlatform platform, ImageView iv) {
        int resId;
        if (WECHAT == platform) {
            resId = R.drawable.accountsdk_login_wechat_ic_black;
        } else if (QQ == platform) {
            resId = R.drawable.accountsdk_login_qq_ic_black;
        } else if (SINA == platform) {
            resId = R.drawable.accountsdk_login_sina_ic_black;
        } else if (FACEBOOK == platform) {
            resId = R.drawable.accountsdk_login_facebook_ic_black;
        } else if (GOOGLE == platform) {
            resId = R.drawable.accountsdk_login_google_ic_black;
        } else if (SMS == platform) {
            resId = R.drawable.accountsdk_login_sms_ic_black;
        } else if (PHONE_PASSWORD == platform) {
            resId = R.drawable.accountsdk_login_phone_ic_black;
        } else if (YY_LIVE == platform) {
            resId = R.drawable.accountsdk_login_yy_live_ic_black;
        } else if (HUAWEI == platform) {
            resId = R.drawable.accountsdk_login_huawei_ic_black;
        } else if (EMAIL == platform) {
            resId = R.drawable.accountsdk_login_email_ic_black;
        } else {
            return;
        }
        iv.setImageResource(resId);
    }

    /**
     * White-styled icon; YY_LIVE gets the same drawable as in setImageResource, and APPLE changes
     * nothing.
     */
    public static void setImageResourceWhite(AccountSdkPlatform platform, ImageView iv) {
        int resId;
        if (WECHAT == platform) {
            resId = R.drawable.ic_account_wechat_white;
        } else if (QQ == platform) {
            resId = R.drawable.ic_account_qq_white;
        } else if (SINA == platform) {
            resId = R.drawable.ic_account_weibo_white;
        } else if (FACEBOOK == platform) {
            resId = R.drawable.ic_account_facebook_white;
        } else if (GOOGLE == platform) {
            resId = R.drawable.ic_account_google_white;
        } else if (SMS == platform) {
            resId = R.drawable.ic_account_sms_white;
        } else if (PHONE_PASSWORD == platform) {
            resId = R.drawable.ic_account_phone_white;
        } else if (YY_LIVE == platform) {
            resId = R.drawable.accountsdk_login_yy_live;
        } else if (HUAWEI == platform) {
            resId = R.drawable.ic_account_huawei_white;
        } else if (EMAIL == platform) {
            resId = R.drawable.ic_account_email_white;
        } else {
            return;
        }
        iv.setImageResource(resId);
    }
}
