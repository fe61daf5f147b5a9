/*
 * Carries per-upload settings: a listener, a debug switch, extra data, tags, request headers and a
 * user agent that is filled on first read. Only userAgent and extraData are written to a Parcel. A
 * copy read back therefore has isDebug false, empty tags and headers, and no listener.
 */
package app.upload2;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;

import app.sdk.http.KeyValue;

public class PuffOption implements Parcelable {

    public Callback listener;

    public boolean isDebug = false;

    //这里用来记录额外的参数
    public final HashMap<String, Object> extraData = new HashMap<>();

    public final HashMap<String, Object> tags = new HashMap<>();

    //请求Header的参数
    public final HashMap<String, String> headers = new HashMap<>();

    //上传文件的userAgent
    public String userAgent;

    /**
     * Fills userAgent from the shared KeyValue store the first time it is found empty, and keeps
     * that value for later calls.
     */
    public String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = KeyValue.instance.getValue("");
        }

        return this.userAgent;
    }

    public PuffOption() {
        this.isDebug = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PuffOption{");
        sb.append("userAgent='").append(userAgent).append('\'');
        sb.append(", extraData=").append(extraData);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userAgent);
        // writeSerializable needs every value in extraData to be Serializable; a value that is not
        // makes the write throw.
        dest.writeSerializable(this.extraData);
    }

    public PuffOption(Parcel in) {
        this.userAgent = in.readString();
        HashMap<String, Object> extraData = (HashMap<String, Object>) in.readSerializable();
        // The map read back is merged into the existing final field, because that field cannot be
        // reassigned.
        if (extraData != null) {
            this.extraData.putAll(extraData);
        }
    }

    public static final Creator<PuffOption> CREATOR = new Creator<PuffOption>() {
        @Override
        public PuffOption createFromParcel(Parcel source) {
            return new PuffOption(source);
        }

        @Override
        public PuffOption[] newArray(int size) {
            return new PuffOption[size];
        }
    };

    public interface Callback {
        void execute();
    }
}
