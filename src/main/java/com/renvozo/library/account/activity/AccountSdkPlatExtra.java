package com.renvozo.library.account.activity;

import android.os.Parcel;
import android.os.Parcelable;

import account.session.AccountSession;
import account.session.SessionState;
import app.webh5.module.WebH5Utils;

/**
 * Parcelable holder of a local index URL and a platform name.
 */
public class AccountSdkPlatExtra implements Parcelable {

    public String indexUrl;
    public String platformName;

    public AccountSdkPlatExtra() {
        SessionState session = AccountSession.session;
        indexUrl = WebH5Utils.getModuleFilePath("MTAccountWebUI", "index.html");
    }

    /**
     * Must read the same fields in the same order as writeToParcel.
     */
    public AccountSdkPlatExtra(Parcel in) {
        indexUrl = in.readString();
        platformName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(indexUrl);
        dest.writeString(platformName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccountSdkPlatExtra> CREATOR = new Creator<AccountSdkPlatExtra>() {
        @Override
        public AccountSdkPlatExtra createFromParcel(Parcel in) {
            return new AccountSdkPlatExtra(in);
        }

        @Override
        public AccountSdkPlatExtra[] newArray(int size) {
            return new AccountSdkPlatExtra[size];
        }
    };
}
