/*
 * Carries the launch options for the account web-view screens as a Parcelable, so they can travel
 * in an Intent extra. The path-based constructors store h5ModularPath and point localBaseUrl at
 * index.html of the account web UI module through getDefaultIndexPath. Every other field keeps its
 * initial value until the caller sets it. writeToParcel and the Parcel constructor move every
 * field in one fixed order, and CREATOR rebuilds instances through that constructor.
 */
package com.renvozo.library.account.activity;

import android.os.Parcel;
import android.os.Parcelable;

import account.session.AccountSession;
import account.session.SessionState;
import app.webh5.module.WebH5Utils;

public class AccountSdkExtra implements Parcelable {
    public String localBaseUrl;
    public String webUrl;
    public boolean hasTitleBar;
    public String sourceTag;
    public String sourceName;
    /**
     * The defaults here (showNavigation, showProgress and checkSession true, loginMode -1) hold
     * only for instances built from a path, because the Parcel constructor overwrites every field.
     */
    public boolean showNavigation = true;
    public String h5ModularPath;
    public boolean useTransActivity = false;
    public boolean checkSession = true;
    public String title;
    public boolean showProgress = true;
    public int loginMode = -1;
    public String userAgent;
    public long timeout;
    public String clientId;
    public long startTime;
    public boolean fullScreen;

    public AccountSdkExtra(String h5ModularPath) {
        this.h5ModularPath = h5ModularPath;
        // localBaseUrl is filled at construction, so each path-built instance starts with the
        // local index path even before webUrl is set.
        this.localBaseUrl = getDefaultIndexPath();
    }

    public AccountSdkExtra(String h5ModularPath, boolean checkSession) {
        this(h5ModularPath);
        // Overrides the default of true, for callers that want the web page opened without the
        // session check.
        this.checkSession = checkSession;
    }

    public static String getDefaultIndexPath() {
        SessionState session = AccountSession.session;
        // Returns the path of index.html inside the account web UI module as WebH5Utils resolves
        // it; AccountSdkWebViewActivity.onResume compares webUrl against this value.
        return WebH5Utils.getModuleFilePath("MTAccountWebUI", "index.html");
    }

    public AccountSdkExtra(Parcel in) {
        // The read order must mirror writeToParcel exactly, because a Parcel carries no field
        // names. A read out of place shifts every later field. Most booleans travel as bytes, but
        // checkSession and fullScreen travel as ints.
        loginMode = in.readInt();
        localBaseUrl = in.readString();
        webUrl = in.readString();
        hasTitleBar = in.readByte() != 0;
        sourceTag = in.readString();
        sourceName = in.readString();
        showNavigation = in.readByte() != 0;
        h5ModularPath = in.readString();
        useTransActivity = in.readByte() != 0;
        showProgress = in.readByte() != 0;
        title = in.readString();
        // Only exactly 1 reads as true, which matches the writer's 1 or 0.
        checkSession = in.readInt() == 1;
        userAgent = in.readString();
        timeout = in.readLong();
        clientId = in.readString();
        startTime = in.readLong();
        fullScreen = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(loginMode);
        dest.writeString(localBaseUrl);
        dest.writeString(webUrl);
        dest.writeByte((byte) (hasTitleBar ? 1 : 0));
        dest.writeString(sourceTag);
        dest.writeString(sourceName);
        dest.writeByte((byte) (showNavigation ? 1 : 0));
        dest.writeString(h5ModularPath);
        dest.writeByte((byte) (useTransActivity ? 1 : 0));
        dest.writeByte((byte) (showProgress ? 1 : 0));
        dest.writeString(title);
        dest.writeInt(checkSession ? 1 : 0);
        dest.writeString(userAgent);
        dest.writeLong(timeout);
        dest.writeString(clientId);
        dest.writeLong(startTime);
        dest.writeInt(fullScreen ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // Nothing here holds a file descriptor, so there are no special contents to report.
        return 0;
    }

    public static final Creator<AccountSdkExtra> CREATOR = new Creator<AccountSdkExtra>() {
        @Override
        public AccountSdkExtra createFromParcel(Parcel in) {
            return new AccountSdkExtra(in);
        }

        @Override
        public AccountSdkExtra[] newArray(int size) {
            return new AccountSdkExtra[size];
        }
    };
}
