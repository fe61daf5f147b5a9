/*
 * Adapts the Qiniu UploadManager to the Puff Uploader interface. prepare must run first: it builds
 * the SDK Configuration from a Puff.Server, creates formUploader, and uses reflection to swap the
 * SDK's OkHttpClient for one with a UserAgentInterceptor that gets this instance. execute starts
 * an asynchronous put and blocks its thread on the PuffCall monitor. It returns once
 * UploadCompleteListener has stored the result and set done. The nested adapters map SDK callbacks
 * onto PuffCall fields and the FileCache.
 */
package com.renvozo.puff.uploader.wrapper;

import android.text.TextUtils;

import com.renvozo.puff.Puff;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.http.Client;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.NetReadyHandler;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import app.upload2.PuffBean;
import app.upload2.PuffCall;
import app.upload2.PuffOption;
import app.upload2.UploadConfig;
import puff.log.PuffLogger;
import puff.statics.UploadStatics;
import upload.cache.FileCache;
import upload.cache.FileKeyGenerator;
import puff.upload.Uploader;
import puff.upload.UserAgentInterceptor;

import org.json.JSONObject;

import okhttp3.OkHttpClient;

public class QiniuUploader implements Uploader {
    /**
     * Maps the first 16 characters of a trimmed token to the user agent of the call using it.
     * execute fills it, and the interceptor installed in prepare gets this uploader.
     */
    public ConcurrentHashMap<String, String> userAgents = new ConcurrentHashMap<>();
    /**
     * Null until prepare succeeds, so execute cannot run before prepare.
     */
    public UploadManager formUploader;

    @Override
    public Puff.Response execute(PuffCall puffCall) {
        PuffBean bean = puffCall.bean;
        PuffOption options = bean.puffOption;
        // A progress adapter is built only when the call has a callback, while the cancellation
        // check is always attached.
        ProgressListener progressHandler = puffCall.puffCallback == null ? null : new ProgressListener(puffCall);
        CancelChecker signal = new CancelChecker(puffCall);
        PuffOption.Callback canceller = options.listener;
        Canceller cancelHandler = canceller == null ? null : new Canceller(canceller);
        HashMap<String, String> params = new HashMap<>();
        String mime = "application/octet-stream";
        UploadOptions uploadOptions = new UploadOptions(params, mime, true, progressHandler, signal, cancelHandler);
        UploadCompleteListener completionHandler = new UploadCompleteListener(puffCall);
        Puff.Token token = puffCall.getCurrentSegment();
        // Records the configured server URL before the upload starts; the completion handler later
        // appends the host that actually answered.
        puffCall.uploadStatics.domainList.add(token.server.url);
        //记录当前使用的 token+server 对应的ua
        String tokenT = token.token.trim();
        // For the trimmed token "abcdefghijklmnopqrst" the key is "abcdefghijklmnop"; a token
        // shorter than 16 characters is used whole.
        userAgents.put(tokenT.substring(0, Math.min(16, tokenT.length())), options.getUserAgent());
        formUploader.put(new FixQiniuChineseNameBugFile(bean.filePath), token.key, token.token, completionHandler, uploadOptions);
        try {
            synchronized (puffCall) {
                // The done flag is set under this same monitor, so a completion that happens
                // before wait() is not missed. The loop also absorbs spurious wake-ups.
                while (!completionHandler.done) {
                    puffCall.wait();
                }
            }
        } catch (Throwable e) {
            PuffLogger.error(e);
            // Setting cancel makes CancelChecker report cancellation to the SDK. The returned
            // result may still be null if completion has not run yet.
            puffCall.cancel = true;
        }
        return puffCall.result;
    }

    @Override
    public void prepare(Puff.Server server, UploadConfig config, Uploader.Callback factory) throws Exception {
        PuffLogger.debugFormat("init qiniu uploader: %s", server);
        RecorderStorage recorder = new RecorderStorage(server.recorder);
        ServiceAddress zone = new ServiceAddress(server.url, null);
        ServiceAddress backupZone = new ServiceAddress(server.backupUrl, null);
        FixedZone zoneGroup = new FixedZone(zone, backupZone);
        Configuration.Builder builder = new Configuration.Builder();
        builder.putThreshhold((int) (server.thresholdSize));
        builder.chunkSize((int) server.chunkSize);
        // For example, maxRetryTimes 0 with a backup URL set becomes 1 before it is passed to
        // retryMax.
        if (server.maxRetryTimes <= 0 && !TextUtils.isEmpty(server.backupUrl)) {
            server.maxRetryTimes = 1;
        }
        builder.retryMax(server.maxRetryTimes);
        builder.zone(zoneGroup);
        KeyProvider keyGen = new KeyProvider(server.keyGenerator);
        builder.recorder(recorder, keyGen);
        // The SDK takes whole seconds: 5000 ms gives 5, and any value below 1000 ms gives 0.
        builder.responseTimeout((int) (server.writeTimeoutMillis / 1000));
        builder.connectTimeout((int) (server.connectTimeoutMillis / 1000));
        boolean enabled;
        try {
           // Checks only whether the class is present; nothing from it is used here.
           Class.forName("com.renvozo.fastdns.Fastdns");
           enabled = true;
        } catch (java.lang.ClassNotFoundException e) {
            enabled = false;
            PuffLogger.warn("当前没有启用 Fastdns, 我们将使用默认的 dns 配置!");
        }

        // 存在 fastdns 就禁用七牛的 dns 解析
        if (enabled) {
            builder.dns(null);
        }

        Configuration configuration = builder.build();
        formUploader = new UploadManager(configuration);

        // UA 拦截器注入
        try {
            // Reads the private field "client" of UploadManager, then "httpClient" of that object.
            // If either lookup fails or the client is null, the error is logged, the SDK keeps its
            // own client and onPrepared is not called.
            Field transportField = UploadManager.class.getDeclaredField("client");
            transportField.setAccessible(true);
            Object transport = transportField.get(formUploader);

            Field clientField = Client.class.getDeclaredField("httpClient");
            clientField.setAccessible(true);
            OkHttpClient client = (OkHttpClient) clientField.get(transport);

            Objects.requireNonNull(client);
            OkHttpClient.Builder clientBuilder = client.newBuilder();
            clientBuilder.addInterceptor(new UserAgentInterceptor(this));

            OkHttpClient newClient = clientBuilder.build();
            // Writes the rebuilt client back, so later SDK requests go through the user-agent
            // interceptor.
            clientField.set(transport, newClient);

            if(factory != null) {
                factory.onPrepared(this, newClient);
            }
        } catch (Throwable throwable) {
            PuffLogger.warn(throwable);
        }
    }

    public static class KeyProvider implements KeyGenerator {
        public FileKeyGenerator keyProvider;

        public KeyProvider(FileKeyGenerator keyProvider) {
            this.keyProvider = keyProvider;
        }

        @Override
        public String gen(String s, File file) {
            // Delegates to the Server's FileKeyGenerator, which must be non-null by the time the
            // SDK asks for a key.
            return keyProvider.buildKey(s, file);
        }
    }

    public static class ProgressListener implements UpProgressHandler {
        public PuffCall task;

        @Override
        public void progress(String key, double percent) {
            PuffLogger.debugFormat("key: %s, progress: %.2f", key, percent * 100);
            // With fileSize 1000 and percent 0.25, written is 250 and the callback receives 25.0.
            long written = (long) (task.bean.fileSize * percent);
            task.uploadStatics.bytesWritten = written;
            if (task.puffCallback != null) {
                task.puffCallback.onProgress(key, written, percent * 100);
            }
        }

        public ProgressListener(PuffCall task) {
            this.task = task;
        }
    }

    public class UploadCompleteListener implements UpCompletionHandler {
        public PuffCall task;
        /**
         * Written only while holding the task's monitor, and read by execute under that same
         * monitor.
         */
        private boolean done;

        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            PuffLogger.debugFormat("Qiniu upload complete! key: %s, status: %d, error: %s", key, info.statusCode, info.error);

            Puff.Response result;

            //每个块传完后 移除对应的token+server
            Puff.Token token = task.getCurrentSegment();
            userAgents.remove(token.token);

            //收集本次上传用到的域名和 CDN 地址
            UploadStatics it = task.uploadStatics;
            boolean isAddCdn = false;
            if (!TextUtils.isEmpty(info.host)) {
                if (it.domainList.size() > 0) {
                    String lastDomain = it.domainList.get(it.domainList.size() - 1);
                    //跳过重复域名
                    if (!lastDomain.contains(info.host)) {
                        it.domainList.add("http://".concat(info.host));
                        isAddCdn = true;
                    }
                } else {
                    it.domainList.add("http://".concat(info.host));
                    isAddCdn = true;
                }
            }

            // A newly added domain gets an "unknown" placeholder first, so that completion adds
            // two entries to cdnAddressList in total.
            if (isAddCdn) {
                it.cdnAddressList.add("unknown");
            }

            if (!TextUtils.isEmpty(info.ip)) {
                it.cdnAddressList.add(info.ip);
            } else {
                it.cdnAddressList.add("unknown");
            }

            if (info.isOK()) {
                result = new Puff.Response(info.statusCode, response);
            } else {
                // A failure becomes an Error at step "upload" whose code becomes the Response
                // statusCode.
                Puff.Error error = new Puff.Error("upload", info.error, info.statusCode);
                result = new Puff.Response(error);
            }

            // Stored before done is set, so the thread waiting in execute sees the result once it
            // wakes under the same monitor.
            task.result = result;
            synchronized (task) {
                done = true;
                task.notifyAll();
            }
        }

        public UploadCompleteListener(PuffCall task) {
            this.task = task;
        }
    }

    public static class CancelChecker implements UpCancellationSignal {
        public PuffCall task;

        @Override
        public boolean isCancelled() {
            // The SDK polls this flag, so setting PuffCall.cancel stops an upload that is running.
            return task.cancel;
        }

        public CancelChecker(PuffCall task) {
            this.task = task;
        }
    }

    public static class RecorderStorage implements Recorder {
        public final FileCache recorder;

        public RecorderStorage(FileCache cacheRecorder) {
            recorder = cacheRecorder;
        }

        @Override
        public void del(String key) {
            recorder.remove(key);
        }

        @Override
        public byte[] get(String key) {
            return recorder.read(key);
        }

        // 将记录写入缓存目录下对应的文件
        @Override
        public void set(String key, byte[] data) {
            // The record file is named by FileCache.sha1Key(key) inside the cache directory. A
            // write error is logged at debug level and ignored, and the stream is closed whenever
            // it was opened.
            File file = new File(recorder.dir, FileCache.sha1Key(key));
            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(file);
                stream.write(data);
            } catch (IOException e) {
                PuffLogger.debug(e);
            }
            if (stream != null) {
                try {
                    stream.flush();
                    stream.close();
                } catch (IOException e) {
                    PuffLogger.debug(e);
                }
            }
        }
    }

    public static class Canceller implements NetReadyHandler {
        public final PuffOption.Callback taskConfig;

        public Canceller(PuffOption.Callback taskConfig) {
            this.taskConfig = taskConfig;
        }

        @Override
        public void waitReady() {
            // The SDK calls this before sending, and it simply runs the option listener's execute.
            taskConfig.execute();
        }
    }

    public static class FixQiniuChineseNameBugFile extends File {
        public FixQiniuChineseNameBugFile(String path) {
            super(path);
        }

        @Override
        public String getName() {
            String fileName = super.getName(); // 会去除文件名中的路径部分
            int length = fileName.length();
            for (int i = 0; i < length; i++) {
                char c = fileName.charAt(i);
                // Control characters other than tab, and any character at 127 or above, cause the
                // whole name to be URL-encoded: "a中.jpg" becomes "a%E4%B8%AD.jpg". If encoding
                // throws, the current time in milliseconds is used as the name, and only the first
                // such character is checked.
                if (!(c > 31 || c == 9) || c >= 127) {
                    try {
                        fileName = URLEncoder.encode(fileName, "UTF-8");
                    } catch (Throwable throwable) {
                        fileName = String.valueOf(System.currentTimeMillis());
                    }
                    PuffLogger.warnFormat("Unexpected char %#04x at fileName in value: %s", (int) c, i, fileName);
                    break;
                }
            }
            return fileName;
        }
    }
}
