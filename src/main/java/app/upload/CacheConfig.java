/*
 * Builds, once at class load, a fixed subdirectory path under the app's external cache directory.
 */
package app.upload;

import app.support.context.AppContext2;

public class CacheConfig {
    public static final String cacheDir = AppContext2.context.getExternalCacheDir()+ "/QiniuAndroid";
}
