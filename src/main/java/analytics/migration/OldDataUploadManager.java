/*
 * Uploads the rows left in an older local analytics database, once and only in the main process,
 * then records in shared preferences that the work is done. start2 guards against being run twice.
 * Unless the completion flag is already set, it starts an OldDataUploader thread. That thread
 * reads the session data, serializes it, gzips it, encrypts and frames it, and posts it to the
 * upload endpoint. The manager's uploader field is shared with the thread: the thread's
 * constructor sets it and each return path of run clears it. A "T" reply, or a third reply that is
 * not "T", sets the completion flag and deletes the database file.
 */
package analytics.migration;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.renvozo.library.analytics.base.content.Switcher;

import account.sdk.util.AccountSdkUtils;
import sdk.library.stats.base.core.contract.TaskInfo;
import app.http.HttpClient;
import app.http.HttpResponse;
import app.http.HttpClientFactory;
import app.observer.Lifecycle2;
import app.cache.response.NetworkUtils;
import app.permission.PermissionUtils;
import app.oaid.RandomUtils;
import analytics.context.SdkContext;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import app.gid.request.GidProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.zip.GZIPOutputStream;

/**
 * 用来上传旧的数据库中的数据.
 **/
public class OldDataUploadManager implements Lifecycle2 {

    /**
     * Set by the first start2 call in any process. Later calls return at once, so start2 does its
     * work at most once for each instance.
     */
    public boolean started = false;

    /**
     * Refers to the running upload thread. It is null before any upload starts and again after run
     * reaches one of its returns.
     */
    public OldDataUploader uploader;

    @Override
    public void start2() {
        if (!started) {
            started = true;
        } else {
            return;
        }
        // The upload only proceeds in the main process. In any other process start2 returns here
        // after setting started.
        SdkContext manager = SdkContext.getInstance();
        if (!manager.mainClient) {
            return;
        }

        if (uploader != null) {
            return;
        }

        // 以下对象与返回值未被使用
        new CountDownLatch(1);
        new ArrayMap<>(0);
        manager.isTestMode();
        // OldDataUploader sets this flag in three cases: the database is missing or empty, the
        // server replies "T", or the third failed reply arrives. Once the flag is true, no thread
        // is started.
        if (manager.getContext().getSharedPreferences("TeemoPrivatizedPrefs", Context.MODE_PRIVATE)
                .getBoolean("OldDbUploadComplete", false)) {
            TeemoLog.log("AnalyticsMigrationHelper", "Don't need to upload old data.");
        } else {
            uploader = new OldDataUploader();
            uploader.start();
        }
    }

    @Override
    public void stop() {

    }

    /**
     * 上传本地数据的线程，在此线程中完成数据的打包及上传
     **/

    public class OldDataUploader extends Thread {

        /**
         * Setting the field here means it is non-null even before start2's own assignment
         * finishes, and before start() runs the thread.
         */
        private OldDataUploader() {
            setName("Teemo-OldDataUploader");
            uploader = this;
        }

        @Override
        public void run() {
            SdkContext manager = SdkContext.getInstance();
            // Supplies the gid id and status that are copied into the upload parameters. The cast
            // requires eventSink to be a GidProvider.
            TaskInfo gidInfo = ((GidProvider) manager.eventSink).provide(manager, false);
            Context context = manager.appContext;
            SdkContext.AppKeyConfig serverConfig = manager.serverConfig;
            String configAppKey = serverConfig.appKey;
            String configAppPassword = serverConfig.appPassword;
            String configRsaKey = serverConfig.rsaKey;
            short configAppVersion = serverConfig.etVersion;
            boolean configNetworkOn = manager.isSwitchOn(Switcher.NETWORK);
            boolean configTestMode = manager.serverConfig.testMode;
            HttpClient httpClient = HttpClientFactory.create(configTestMode);
            UploadParams config = new UploadParams(context, configAppKey, configAppPassword, configRsaKey,
                    configAppVersion, configNetworkOn, configTestMode, httpClient, gidInfo.getId(),
                    gidInfo.getStatus());
            ConfigHolder dbUploader = new ConfigHolder(config);
            ReportPayload entity = null;
            AnalyticsDbHelper dbHelper = null;
            // A database that exists but has zero rows in t_session is deleted and treated as
            // absent. It then takes the same path as a missing file, so the completion flag is
            // set.
            File databasePath = context.getDatabasePath("AnalyticsSdk.db");
            if (databasePath.exists()) {
                dbHelper = new AnalyticsDbHelper(context);
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                long count = DatabaseUtils.queryNumEntries(db, "t_session");
                if (count <= 0) {
                    dbHelper.close();
                    context.deleteDatabase("AnalyticsSdk.db");
                    dbHelper = null;
                }
            }
            // Reached when the file never existed or was just deleted for being empty. Setting the
            // flag here stops later start2 calls from starting a thread.
            if (dbHelper == null) {
                TeemoLog.log("MigrateDBUploader", "Don't upload old data, db is null.");
                SdkContext sdkContext = SdkContext.getInstance();
                // 以下对象与值未被使用
                new CountDownLatch(1);
                new ArrayMap<>(0);
                boolean testMode = sdkContext.serverConfig.testMode;
                SharedPreferences.Editor editor = sdkContext.appContext
                        .getSharedPreferences("TeemoPrivatizedPrefs", Context.MODE_PRIVATE).edit();
                editor.putBoolean("OldDbUploadComplete", true);
                editor.apply();
                uploader = null;
                return;
            }
            // Session data is loaded only when the INTERNET permission is granted, the network
            // switch is on and a network is available. Otherwise entity stays null and run returns
            // without setting the completion flag, so a later start2 on a fresh manager can try
            // again.
            synchronized (dbUploader) {
                if (PermissionUtils.hasPermission(dbUploader.config.context, "android.permission.INTERNET")) {
                    UploadParams holder = dbUploader.config;
                    if (holder.networkOn && NetworkUtils.isNetworkAvailable(holder.context)) {
                        entity = dbHelper.loadSessionData(dbUploader.config);
                    }
                }
            }
            if (entity == null) {
                TeemoLog.log("MigrateDBUploader", "Build DataEntity is null");
                uploader = null;
                return;
            }
            TeemoLog.log("MigrateDBUploader", "Upload start");
            // null means no decision was reached, for example bad config, an encoding failure or a
            // non-200 response. true means the server accepted the data or the retry limit was
            // hit, so the database is removed. false keeps the database.
            Boolean needDelete = processData(entity, dbUploader.config);

            if (needDelete != null && needDelete) {
                // The helper is closed before deleteDatabase so the open connection does not hold
                // the file while it is removed.
                dbHelper.close();
                if (context.deleteDatabase("AnalyticsSdk.db")) {
                    TeemoLog.log("MigrateDBUploader", "Delete database:AnalyticsSdk.db");
                }
            }
            TeemoLog.log("MigrateDBUploader", "Upload end");
            uploader = null;
        }

        /**
         * 在本类内 用来处理处理上传具体的业务
         *
         * @param entity 实体数据
         * @param config 带上传参数的配置信息实体
         */

        private Boolean processData(ReportPayload entity, UploadParams config) {
            final String tag = "MigrateDBUploader";
            // Each null return leaves the preferences untouched, so the caller neither deletes the
            // database nor marks the migration complete.
            if (SdkContext.getInstance() == null) {
                return null;
            }
            String appKey = config.appKey;
            String password = config.password;
            short appVersion = (short) config.appVersion;
            String rsaKey = config.rsaKey;
            // Each of these values is written into the header or used to encrypt, so a missing one
            // stops the upload before any work is done.
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(password) || TextUtils.isEmpty(rsaKey)
                    || appVersion == 0) {
                return null;
            }

            // 转成avro二进制数据
            byte[] avroData;
            try {
                avroData = entity.toBytes();
            } catch (IOException e) {
                TeemoLog.log(tag, "Failed to process avro data.");
                avroData = null;
            }

            if (avroData == null) {
                TeemoLog.log(tag, "Failed to process avro data.");
                return null;
            }

            // gzip 压缩
            byte[] gzip = null;
            // finish() writes the gzip trailer into byteStream before toByteArray reads it. Any
            // exception leaves gzip null, which later makes postData null and the method return
            // null.
            ByteArrayOutputStream byteStream = null;
            GZIPOutputStream gzipStream = null;
            try {
                byteStream = new ByteArrayOutputStream();
                gzipStream = new GZIPOutputStream(byteStream);
                gzipStream.write(avroData);
                gzipStream.finish();
                gzip = byteStream.toByteArray();
            } catch (Exception e) {
                Log.e("AnalyticsDataSecurity", "Failed processGzip:" + e.getMessage());
            } finally {
                if (gzipStream != null) {
                    try {
                        gzipStream.close();
                    } catch (Exception ignored) {
                    }
                }
                if (byteStream != null) {
                    try {
                        byteStream.close();
                    } catch (Exception ignored) {
                    }
                }
            }

            // 加密并拼接报文: 前缀 + 头部 + 加密数据
            byte[] postData = null;
            if (gzip != null) {
                // A new random key is made for each upload. The compressed data is encrypted with
                // it, and the key itself is RSA-encrypted with rsaKey so it can travel in the
                // header.
                byte[] aesKey = ChannelConfigUtils.hexToBytes(RandomUtils.randomString(32));
                byte[] encryptedData = AccountSdkUtils.aesEncrypt(aesKey, gzip);
                if (encryptedData != null) {
                    byte[] encryptedKey;
                    try {
                        encryptedKey = AccountSdkUtils.rsaEncrypt(rsaKey, aesKey);
                    } catch (Exception e) {
                        TeemoLog.log(tag, "Failed to process final data.");
                        return null;
                    }
                    // The header holds 40 fixed bytes plus the encrypted key: the 2-byte version,
                    // four single bytes, a 2-byte short, 8 appKey bytes, an 8-byte timestamp and
                    // the 16-byte MD5 sign. With a 256-byte encrypted key, headerLength is 296.
                    int headerLength = encryptedKey.length + 40;
                    int dataLength = encryptedData.length;
                    byte[] prefix = new byte[8];
                    ByteBuffer prefixBuffer = ByteBuffer.wrap(prefix);
                    prefixBuffer.put((byte) 1);
                    prefixBuffer.put((byte) 1);
                    // The 8-byte prefix holds two single bytes, an int total length and a short
                    // giving where the data starts. Example: a 296-byte header and 1000 data bytes
                    // give a total of 1304 and a start of 304.
                    prefixBuffer.putInt(dataLength + headerLength + 8);
                    prefixBuffer.putShort((short) (headerLength + 8));
                    long currentTimeMillis = System.currentTimeMillis();
                    byte[] passwordBytes = password.getBytes();
                    // The sign is the MD5 of the timestamp, the encrypted data and the password
                    // bytes, in that order. The same timestamp is written into the header.
                    ByteBuffer signBuffer = ByteBuffer.allocate(encryptedData.length + 8 + passwordBytes.length);
                    signBuffer.putLong(currentTimeMillis);
                    signBuffer.put(encryptedData);
                    signBuffer.put(passwordBytes);
                    byte[] headerSign = AccountSdkUtils.md5(signBuffer.array());
                    if (headerSign != null) {
                        byte[] header = new byte[headerLength];
                        ByteBuffer headerBuffer = ByteBuffer.wrap(header);
                        headerBuffer.putShort(appVersion);
                        headerBuffer.put((byte) 9);
                        headerBuffer.put((byte) 44);
                        headerBuffer.put((byte) 0);
                        headerBuffer.put((byte) 0);
                        headerBuffer.putShort((short) 0);
                        byte[] appKeyBytes = ChannelConfigUtils.hexToBytes(appKey);
                        // The appKey must decode to exactly 8 bytes to fill its slot in the
                        // header. Otherwise header is set to null and the upload is abandoned.
                        if (appKeyBytes.length != 8) {
                            Log.e("AnalyticsDataSecurity",
                                    "Failed call generateHeader, appKey hex byte len:" + appKeyBytes.length);
                            header = null;
                        } else {
                            headerBuffer.put(appKeyBytes);
                            headerBuffer.putLong(currentTimeMillis);
                            headerBuffer.put(headerSign);
                            headerBuffer.put(encryptedKey);
                        }
                        if (header != null) {
                            // The layout is prefix, then header, then encrypted data, so
                            // postData.length equals the total length written into the prefix.
                            postData = new byte[header.length + 8 + encryptedData.length];
                            ByteBuffer postBuffer = ByteBuffer.wrap(postData);
                            postBuffer.put(prefix);
                            postBuffer.put(header);
                            postBuffer.put(encryptedData);
                        }
                    } else {
                        Log.e("AnalyticsDataSecurity", "bizHeaderSign is null");
                    }
                }
            }

            if (postData == null) {
                TeemoLog.log(tag, "Failed to process final data.");
                return null;
            }

            String url = config.testEnvironment ? "http://test.upload.example/plain"
                    : "https://upload.example/plain";
            HttpClient networkClient = config.networkClient;
            if (networkClient == null) {
                TeemoLog.log(tag, "The networkClient is null please init the param");
                return null;
            }
            HttpResponse response = networkClient.post(url, postData);
            int httpCode = response.httpCode;
            // A non-200 response returns null without touching the error counter. Only replies
            // that arrive with status 200 and a body count toward the limit.
            if (httpCode != HttpURLConnection.HTTP_OK) {
                return null;
            }
            byte[] body = response.body;
            if (body == null) {
                TeemoLog.log(tag, "Post: http response data is null. code:" + httpCode);
                return null;
            }
            String result = new String(body);
            TeemoLog.log(tag, "Post: http response code:" + httpCode + " result:" + result);
            SdkContext sdkContext = SdkContext.getInstance();
            // 以下对象与值未被使用
            new CountDownLatch(1);
            new ArrayMap<>(0);
            boolean testMode = sdkContext.serverConfig.testMode;
            boolean needDelete;
            if (TextUtils.equals("T", result)) {
                SharedPreferences.Editor editor = sdkContext.appContext
                        .getSharedPreferences("TeemoPrivatizedPrefs", Context.MODE_PRIVATE).edit();
                needDelete = true;
                editor.putBoolean("OldDbUploadComplete", true);
                editor.apply();
            } else {
                needDelete = false;
                SharedPreferences sharedPreferences = sdkContext.appContext
                        .getSharedPreferences("TeemoPrivatizedPrefs", Context.MODE_PRIVATE);
                // Counts replies other than "T" across runs. Example: a stored count of 2 becomes
                // 3, which meets the limit, so the flag is set and the database is marked for
                // deletion even though the upload was not accepted.
                int errorCount = sharedPreferences.getInt("OldDbUploadErrorCount", 0) + 1;
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("OldDbUploadErrorCount", errorCount);
                if (errorCount >= 3) {
                    editor.putBoolean("OldDbUploadComplete", true);
                    needDelete = true;
                } else {
                    editor.putBoolean("OldDbUploadComplete", false);
                }
                editor.apply();
            }
            return needDelete;
        }
    }
}
