/*
 * Gathers, at construction, everything one upload of old data needs; every field is final, so a
 * new set of values needs a new UploadParams.
 */
package analytics.migration;

import android.content.Context;

import app.http.HttpClient;

/**
 * 旧数据上传所需的参数：应用凭据、网络开关、HTTP 客户端、当前 GID，以及旧 SDK 的偏好存储。
 */
public class UploadParams {
    public final Context context;
    public final String appKey;
    public final String password;
    public final String rsaKey;
    public final int appVersion;
    public final boolean networkOn;
    public final boolean testEnvironment;
    public final HttpClient networkClient;
    public final String gid;
    public final int gidStatus;
    /** The old SDK's preferences file, read for the stored uid and last upload time. */
    public final String preferencesName = "TeemoPrivatizedPrefs";
    public final StoreHolder storage;

    public UploadParams(Context context, String appKey, String password, String rsaKey, int appVersion,
                        boolean networkOn, boolean testEnvironment, HttpClient networkClient, String gid, int gidStatus) {
        this.context = context;
        this.appKey = appKey;
        this.password = password;
        this.rsaKey = rsaKey;
        this.appVersion = appVersion;
        this.networkOn = networkOn;
        this.testEnvironment = testEnvironment;
        this.networkClient = networkClient;
        this.gid = gid;
        this.gidStatus = gidStatus;
        // StoreHolder is built last and handed this, so every field above, preferencesName
        // included (field initialisers run before the constructor body), is already set when it
        // gets them.
        this.storage = new StoreHolder(this);
    }
}
