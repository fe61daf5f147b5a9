/*
 * Carries the crop-box settings (padding, radius, ratio and border width) between screens as a
 * Parcelable; the crop activity reads it from its intent and copies each value into its crop view.
 */
package com.renvozo.library.account.photocrop;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountSdkCropExtra implements Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them (int, float, float, int), so
     * changing one side without the other shifts every value read back.
     */
    public AccountSdkCropExtra(Parcel parcel) {
        this.clipBoxPadding = parcel.readInt();
        this.clipBoxRadius = parcel.readFloat();
        this.clipBoxRatio = parcel.readFloat();
        this.clipBoxWidth = parcel.readInt();
    }

    public AccountSdkCropExtra() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.clipBoxPadding);
        parcel.writeFloat(this.clipBoxRadius);
        parcel.writeFloat(this.clipBoxRatio);
        parcel.writeInt(this.clipBoxWidth);
    }

    public static final Parcelable.Creator<AccountSdkCropExtra> CREATOR = new Parcelable.Creator<AccountSdkCropExtra>() {
        public AccountSdkCropExtra createFromParcel(Parcel parcel) {
            return new AccountSdkCropExtra(parcel);
        }

        public AccountSdkCropExtra[] newArray(int i) {
            return new AccountSdkCropExtra[i];
        }
    };
    //界面padding
    public int clipBoxPadding = 0;
    //圆形边框弧度
    public float clipBoxRadius = 0.0f;
    //图片比例
    public float clipBoxRatio = 1f;
    //裁剪框宽度
    public int clipBoxWidth = 2;
}
