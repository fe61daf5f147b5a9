/*
 * Carries a single request-server string through a Parcel as one written and read string, so it
 * can travel nested inside MtUploadBean's parcel.
 */
package com.renvozo.mtuploader.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MtUploadRequestTokenBean implements Parcelable {
    private String mRequestServer;

    public MtUploadRequestTokenBean() {
    }

    public MtUploadRequestTokenBean(Parcel source) {
        // Reads the single string written by writeToParcel; a null server round-trips as null.
        this.mRequestServer = source.readString();
    }

    public String getRequestServer() {
        return mRequestServer;
    }

    public void setRequestServer(String copyright) {
        this.mRequestServer = copyright;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mRequestServer);
    }

    /**
     * MtUploadBean's readParcelable uses this CREATOR, loaded through this class's loader, to
     * rebuild the nested bean.
     */
    public static final Parcelable.Creator<MtUploadRequestTokenBean> CREATOR = new Parcelable.Creator<MtUploadRequestTokenBean>() {
        @Override
        public MtUploadRequestTokenBean createFromParcel(Parcel source) {
            return new MtUploadRequestTokenBean(source);
        }

        @Override
        public MtUploadRequestTokenBean[] newArray(int size) {
            return new MtUploadRequestTokenBean[size];
        }
    };
}
