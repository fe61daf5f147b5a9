/*
 * Carries a phone country code and number between Android components as a Parcelable.
 * writeToParcel and CREATOR must stay in step, with phoneCc handled first and then phoneNum.
 */
package com.renvozo.library.account.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * phone extra
 */

public class AccountSdkPhoneExtra implements Parcelable {

    /**
     * Final, so only phoneNum can change after construction.
     */
    public final String phoneCc;
    public String phoneNum;

    /**
     * bean is dereferenced at once, so passing null throws NullPointerException.
     */
    public AccountSdkPhoneExtra(AccountSdkVerifyPhoneDataBean bean) {
        this(bean.getPhoneCC(), bean.getPhoneNum());
    }

    public AccountSdkPhoneExtra(String phoneCc, String phoneNum) {
        this.phoneCc = phoneCc;
        this.phoneNum = phoneNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.phoneCc);
        dest.writeString(this.phoneNum);
    }

    public static final Parcelable.Creator<AccountSdkPhoneExtra> CREATOR = new Parcelable.Creator<AccountSdkPhoneExtra>() {
        @Override
        public AccountSdkPhoneExtra createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first readString fills phoneCc,
            // matching the write order.
            return new AccountSdkPhoneExtra(source.readString(), source.readString());
        }

        @Override
        public AccountSdkPhoneExtra[] newArray(int size) {
            return new AccountSdkPhoneExtra[size];
        }
    };
}
