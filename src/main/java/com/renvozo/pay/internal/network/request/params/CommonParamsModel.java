/*
 * Reads app, device and locale facts for the common request params and caches each in a field
 * after the first read. CommonParamsUtils holds a single instance, so the values last for the
 * process. A value read as empty, or a build of 0, is not kept and is read again on the next call.
 * readBuild, readVersion and readPkgName use the static CommonUtils.context, while readDisplayName
 * uses the context passed in.
 */
package com.renvozo.pay.internal.network.request.params;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

import com.renvozo.account.util.CommonUtils;
import app.sdk.pay.core.channel.ChannelManager;
import pay.sdk.support.Logger2;

public class CommonParamsModel {
    private String mLanguage = "";
    private String mVersion = "";
    private String mChannelId = "";
    private int mBuild = 0;
    private String mPkgName = "";
    private String mDisplayName = "";
    private String mModel = "";
    private String mOs = "";

    public int readBuild() {
        if (mBuild == 0) {
            Context context = CommonUtils.context;
            int versionCode = 0;
            try {
                // A null context or a failed package lookup is caught and leaves versionCode at 0.
                // The next call then retries the lookup.
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception e) {
                Logger2.warn(Log.getStackTraceString(e));
            }
            mBuild = versionCode;
        }
        return mBuild;
    }

    public String readChannelId() {
        if (TextUtils.isEmpty(mChannelId)) {
            // Copies the channel id from the ChannelManager singleton. If that id is still null or
            // empty, it is fetched again next time.
            mChannelId = ChannelManager.getInstance().channelId;
        }
        return mChannelId;
    }

    public String readDisplayName(final Context context) {
        if (TextUtils.isEmpty(mDisplayName)) {
            String dispName = "";
            try {
                PackageManager pm = context.getApplicationContext().getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
                // The label is cast to String. If the lookup or the cast fails, the name stays
                // empty and its key is later dropped.
                dispName = (String) pm.getApplicationLabel(info);
            } catch (Exception e) {
                Logger2.warn(Log.getStackTraceString(e));
            }

            mDisplayName = dispName;
        }
        return mDisplayName;
    }

    public String readLanguage() {
        if (TextUtils.isEmpty(mLanguage)) {
            String languageNew = Locale.getDefault().getLanguage();
            if (!TextUtils.isEmpty(languageNew)) {
                // Only Chinese is rewritten into a script tag. Country CN or CHN, or no country at
                // all, gives zh-Hans, and any other country gives zh-Hant. For example, zh_TW
                // gives zh-Hant, while en_US stays en.
                if ("zh".equals(languageNew)) {
                    String country = Locale.getDefault().getCountry();
                    if (!TextUtils.isEmpty(country)) {
                        if (!country.equalsIgnoreCase("CN") && !country.equalsIgnoreCase("CHN")) {
                            languageNew = "zh-Hant";
                        } else {
                            languageNew = "zh-Hans";
                        }
                    } else {
                        languageNew = "zh-Hans";
                    }
                }
            } else {
                // An empty default language stays empty, so it is looked up again on every call.
                languageNew = "";
            }
            // Once a non-empty value is cached, later changes to the default locale are not picked
            // up.
            mLanguage = languageNew;
        }
        return mLanguage;
    }

    public String readModel() {
        if (TextUtils.isEmpty(mModel)) {
            // Build.MODEL and Build.VERSION.RELEASE are fixed for the device, so caching them
            // cannot go stale.
            mModel = Build.MODEL;
        }
        return mModel;
    }

    public String readOs() {
        if (TextUtils.isEmpty(mOs)) {
            mOs = Build.VERSION.RELEASE;
        }
        return mOs;
    }

    public String readPkgName() {
        if (TextUtils.isEmpty(mPkgName)) {
            String pkgName = "";
            Context context = CommonUtils.context;
            // With no context, the package name stays empty and is retried next time.
            if (context != null) {
                pkgName = context.getPackageName();
            }
            mPkgName = pkgName;
        }
        return mPkgName;
    }

    public String readVersion() {
        if (TextUtils.isEmpty(mVersion)) {
            Context context = CommonUtils.context;
            String version = "";
            try {
                // Same lookup as readBuild but taking versionName; any failure leaves the version
                // empty.
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                Logger2.warn(Log.getStackTraceString(e));
            }
            mVersion = version;
        }
        return mVersion;
    }

}
