/*
 * Holds per-page lists of bottom login icon codes, loaded lazily from the page_bottom_icon_config
 * preference or from built-in defaults, and filters them against platform codes from
 * AccountSession. getIconInfo runs initConfig once under the sCachedIconInfo lock using
 * double-checked locking on sIsInit. getIconInfoCopy hands out a clone of that cache, and
 * filterPlatformIcons strips codes from the object it returns while holding the
 * sCachedIconInfoCopy lock.
 */
package account.login.action;

import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkConfigBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.account.huawei.HuaweiSupportChecker;
import account.internal.JsonUtils;
import account.session.AccountSession;
import com.renvozo.account.util.CommonUtils;

public class PageIconConfigs {
    /**
     * Single shared cache instance that is also the monitor for initialization, so its fields are
     * rewritten in place rather than the object being replaced.
     */
    public final static AccountSdkConfigBean.IconInfo sCachedIconInfo = new AccountSdkConfigBean.IconInfo();
    public final static AccountSdkConfigBean.IconInfo sCachedIconInfoCopy = new AccountSdkConfigBean.IconInfo();
    /**
     * Volatile so the lock-free read in getIconInfo sees the fields written before it was set.
     */
    public volatile static boolean sIsInit = false;
    /**
     * While false, getIconInfoCopy clones the cache on every call; when true it returns
     * sCachedIconInfoCopy directly.
     */
    public volatile static boolean sNeedInitCopy = false;

    /**
     * Rebuilds the cache every time it is called, even after sIsInit is set; getIconInfo is what
     * limits it to once. Entering it from getIconInfo's synchronized block is fine because Java
     * monitors are reentrant.
     */
    public static void initConfig() {
        synchronized (sCachedIconInfo) {
            AccountSdkConfigBean.IconInfo iconinfo = null;
            String data = CommonUtils.getStringPref("initConfig", "page_bottom_icon_config", null);

            // A missing or empty preference, or JSON that parses to null, falls through to the
            // built-in defaults.
            if (!TextUtils.isEmpty(data)) {
                iconinfo = JsonUtils.fromJson(data, AccountSdkConfigBean.IconInfo.class);
            }

            if (iconinfo != null) {
                sCachedIconInfo.page_login = iconinfo.page_login;
                sCachedIconInfo.page_sms = iconinfo.page_sms;
                sCachedIconInfo.page_phone = iconinfo.page_phone;
                sCachedIconInfo.page_ex_login_history = iconinfo.page_ex_login_history;
                sCachedIconInfo.page_email = iconinfo.page_email;
                sCachedIconInfo.page_safety = iconinfo.page_safety;

            } else {
                sCachedIconInfo.page_login = new AccountSdkConfigBean.EnAndZh();
                sCachedIconInfo.page_sms = new AccountSdkConfigBean.EnAndZh();
                sCachedIconInfo.page_phone = new AccountSdkConfigBean.EnAndZh();
                sCachedIconInfo.page_ex_login_history = new AccountSdkConfigBean.EnAndZh();
                sCachedIconInfo.page_email = new AccountSdkConfigBean.EnAndZh();
                sCachedIconInfo.page_safety = new AccountSdkConfigBean.EnAndZh();
                // Defaults are comma-separated code strings per page and language; the
                // Huawei-supported variant is the same lists with code 111 added to each non-empty
                // one, and page_login.en and page_email.zh stay empty in both.
                if (!HuaweiSupportChecker.isHuaweiSupported()) {

                    //登录界面
                    sCachedIconInfo.page_login.en = "";
                    sCachedIconInfo.page_login.zh = "103,101,107,102";

                    //短信登录界面
                    sCachedIconInfo.page_sms.en = "104,105,108,102,103,101";
                    sCachedIconInfo.page_sms.zh = "103,101,108,102";
                    //手机号登录界面
                    sCachedIconInfo.page_phone.en = "104,105,106,102,103,101";
                    sCachedIconInfo.page_phone.zh = "103,101,102";
                    sCachedIconInfo.page_ex_login_history.en = "104,105,107,102";
                    sCachedIconInfo.page_ex_login_history.zh = "103,101,107,102";
                    //邮箱登录界面
                    sCachedIconInfo.page_email.en = "104,105,108,102,103,101";
                    sCachedIconInfo.page_email.zh = "";
                    //安全验证界面
                    sCachedIconInfo.page_safety.en = "104,105,102,103,101";
                    sCachedIconInfo.page_safety.zh = "103,101,102";
                } else {

                    //登录界面
                    sCachedIconInfo.page_login.en = "";
                    sCachedIconInfo.page_login.zh = "103,101,107,102,111";

                    //短信登录界面
                    sCachedIconInfo.page_sms.en = "104,105,108,102,111,103,101";
                    sCachedIconInfo.page_sms.zh = "103,101,108,102,111";
                    //手机号登录界面
                    sCachedIconInfo.page_phone.en = "104,105,106,102,111,103,101";
                    sCachedIconInfo.page_phone.zh = "103,101,102,111";
                    sCachedIconInfo.page_ex_login_history.en = "104,105,107,102,111";
                    sCachedIconInfo.page_ex_login_history.zh = "103,101,107,102,111";
                    //邮箱登录界面
                    sCachedIconInfo.page_email.en = "104,105,108,102,111,103,101";
                    sCachedIconInfo.page_email.zh = "";
                    //安全验证界面
                    sCachedIconInfo.page_safety.en = "104,105,102,103,111,101";
                    sCachedIconInfo.page_safety.zh = "103,101,102,111";
                }

            }
            // Set last, inside the lock, so a reader that sees true also sees all six page fields.
            sIsInit = true;
        }
    }

    /**
     * The volatile flag skips locking after the first init; the second check inside the lock stops
     * two threads from both running initConfig.
     */
    public static AccountSdkConfigBean.IconInfo getIconInfo() {
        AccountSdkConfigBean.IconInfo iconInfo;
        if (sIsInit) {
            iconInfo = sCachedIconInfo;
        } else {
            synchronized (sCachedIconInfo) {
                if (!sIsInit) {
                    initConfig();
                }
                iconInfo = sCachedIconInfo;
            }
        }
        return iconInfo;
    }

    /**
     * Returns a new clone of the initialized cache while sNeedInitCopy is false; the clone is not
     * stored in sCachedIconInfoCopy. If cloning throws, the error is logged and the shared copy
     * object is returned instead.
     */
    public static AccountSdkConfigBean.IconInfo getIconInfoCopy() {
        AccountSdkConfigBean.IconInfo info;
        if (sNeedInitCopy) {
            info = sCachedIconInfoCopy;
        } else {
            synchronized (sCachedIconInfoCopy) {
                if (!sNeedInitCopy) {
                    try {
                        info = (AccountSdkConfigBean.IconInfo) getIconInfo().clone();
                    } catch (CloneNotSupportedException e) {
                        AccountSdkLog.logErrorWithThrowable(e.toString(), e);
                        info = sCachedIconInfoCopy;
                    }
                } else {
                    info = sCachedIconInfoCopy;
                }
            }
        }
        return info;
    }

    /**
     * Returns the same list untouched when it is null or empty or nothing is excluded; otherwise a
     * new list without excluded codes and nulls, e.g. [103, 101, null] excluding {101} gives
     * [103]. toExclude must not be null.
     */
    public static List<String> removeExcluded(List<String> origin, HashSet<String> toExclude) {
        if (origin == null || origin.isEmpty() || toExclude.isEmpty()) {
            return origin;
        }
        List<String> rtnList = new ArrayList<>(origin);
        Iterator<String> iterator = rtnList.iterator();
        while (iterator.hasNext()) {
            String code = iterator.next();
            if (code == null || toExclude.contains(code)) {
                iterator.remove();
            }
        }
        return rtnList;
    }

    /**
     * Codes of every platform from getAvailablePlatforms are removed from both language lists of
     * all six pages; that call must return a non-null ArrayList for the cast and loop to work.
     */
    public static void filterPlatformIcons() {
        HashSet<String> disableIcons = new HashSet<>();
        AccountSdkConfigBean.IconInfo mCachedIconInfo = getIconInfoCopy();
        List<AccountSdkPlatform> disabledPlatforms = (ArrayList<AccountSdkPlatform>) AccountSession.getAvailablePlatforms();
        if (!disabledPlatforms.isEmpty()) {
            for (AccountSdkPlatform platform : disabledPlatforms) {
                disableIcons.add(String.valueOf(platform.getCode()));
            }
        }
        // Each page's en and zh lists are replaced with filtered ones while the copy lock is held.
        synchronized (sCachedIconInfoCopy) {
            List<String> enCodes = removeExcluded(mCachedIconInfo.page_email.getEn(), disableIcons);
            List<String> zhCodes = removeExcluded(mCachedIconInfo.page_email.getZh(), disableIcons);
            mCachedIconInfo.page_email.setEn(enCodes);
            mCachedIconInfo.page_email.setZh(zhCodes);

            enCodes = removeExcluded(mCachedIconInfo.page_ex_login_history.getEn(), disableIcons);
            zhCodes = removeExcluded(mCachedIconInfo.page_ex_login_history.getZh(), disableIcons);
            mCachedIconInfo.page_ex_login_history.setEn(enCodes);
            mCachedIconInfo.page_ex_login_history.setZh(zhCodes);

            enCodes = removeExcluded(mCachedIconInfo.page_login.getEn(), disableIcons);
            zhCodes = removeExcluded(mCachedIconInfo.page_login.getZh(), disableIcons);
            mCachedIconInfo.page_login.setZh(zhCodes);
            mCachedIconInfo.page_login.setEn(enCodes);

            enCodes = removeExcluded(mCachedIconInfo.page_phone.getEn(), disableIcons);
            zhCodes = removeExcluded(mCachedIconInfo.page_phone.getZh(), disableIcons);
            mCachedIconInfo.page_phone.setEn(enCodes);
            mCachedIconInfo.page_phone.setZh(zhCodes);

            enCodes = removeExcluded(mCachedIconInfo.page_safety.getEn(), disableIcons);
            zhCodes = removeExcluded(mCachedIconInfo.page_safety.getZh(), disableIcons);
            mCachedIconInfo.page_safety.setEn(enCodes);
            mCachedIconInfo.page_safety.setZh(zhCodes);

            enCodes = removeExcluded(mCachedIconInfo.page_sms.getEn(), disableIcons);
            zhCodes = removeExcluded(mCachedIconInfo.page_sms.getZh(), disableIcons);
            mCachedIconInfo.page_sms.setEn(enCodes);
            mCachedIconInfo.page_sms.setZh(zhCodes);
        }
    }
}
