/*
 * Bundles upload settings with their defaults: retry count, connect and read timeouts, segment
 * count, compression, a default PuffOption, and the cancel-on-error and resumable flags. The
 * config is Parcelable, so it can be passed as one value. Its Builder also records the application
 * context used later for connectivity checks.
 */
package app.upload2;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import pay.AppUtils;

/**
 * @description: 上传相关的配置信息
 */

public class UploadConfig implements Parcelable {

    //重试次数
    public int retryCount = 1;
    //连接超时时间
    public long connectTimeout = 5000;
    //读取超时时间
    public long readTimeout = 5000;
    //分段个数
    public int segmentCount = 10;
    //是否压缩
    public boolean compressEnabled = true;
    public PuffOption puffOption = new PuffOption();
    public boolean cancelOnError = false;
    //是否支持断点续传
    public boolean resumable;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each boolean is written as one byte, 1 for true, and read back as nonzero; the Parcel
     * constructor must read in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.retryCount);
        dest.writeLong(this.connectTimeout);
        dest.writeLong(this.readTimeout);
        dest.writeInt(this.segmentCount);
        dest.writeByte(this.compressEnabled ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.puffOption, flags);
        dest.writeByte(this.cancelOnError ? (byte) 1 : (byte) 0);
        dest.writeByte(this.resumable ? (byte) 1 : (byte) 0);
    }

    public UploadConfig() {
    }

    public UploadConfig(Parcel in) {
        this.retryCount = in.readInt();
        this.connectTimeout = in.readLong();
        this.readTimeout = in.readLong();
        this.segmentCount = in.readInt();
        this.compressEnabled = in.readByte() != 0;
        this.puffOption = in.readParcelable(PuffOption.class.getClassLoader());
        this.cancelOnError = in.readByte() != 0;
        this.resumable = in.readByte() != 0;
    }

    public static final Creator<UploadConfig> CREATOR = new Creator<UploadConfig>() {
        @Override
        public UploadConfig createFromParcel(Parcel source) {
            return new UploadConfig(source);
        }

        @Override
        public UploadConfig[] newArray(int size) {
            return new UploadConfig[size];
        }
    };

    public static class Builder {
        public UploadConfig config = new UploadConfig();

        public Builder(Context context) {
            // Stores the application context, not the context passed in, in the shared AppUtils
            // field that PuffCall.execute reads for its network check.
            AppUtils.appContext = context.getApplicationContext();
        }

        /**
         * Marks the default option as a debug one (debug builds pass true).
         */
        public Builder debugLog(boolean debug) {
            config.puffOption.isDebug = debug;
            return this;
        }
    }
}
