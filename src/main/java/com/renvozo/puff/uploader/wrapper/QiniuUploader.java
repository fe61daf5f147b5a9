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

import l.n.a.e.i;
import l.n.a.e.j_2;
import l.n.a.e.k_2;
import l.n.a.e.n_2;
import l.n.a.e.o_2;

import app.upload2.PuffBean;
import app.upload2.PuffCall;
import app.upload2.PuffOption;
import app.upload2.UploadConfig;
import lib.sdk.puff.client.UploadEngine;
import puff.log.PuffLogger;
import puff.statics.UploadStatics;
import lib.sdk.puff.uploader.library.cache.FileCache;
import lib.sdk.puff.uploader.library.cache.FileKeyGenerator;
import lib.sdk.puff.uploader.wrapper.Uploader;
import puff.upload.UserAgentInterceptor;

import org.json.JSONObject;

import p.w;

public class QiniuUploader implements Uploader {
    public ConcurrentHashMap<String, String> pendingKeys = new ConcurrentHashMap<>();
    public n_2 formUploader;

    @Override
    public Puff.Response execute(PuffCall puffCall) {
        PuffBean bean = puffCall.bean;
        PuffOption options = bean.puffOption;
        // A progress listener is created only when the call has a callback.
        ProgressListener progressHandler = puffCall.callback == null ? null : new ProgressListener(puffCall);
        CancelChecker signal = new CancelChecker(puffCall);
        PuffOption.Callback canceller = options.listener;
        Canceller cancelHandler = canceller == null ? null : new Canceller(canceller);
        HashMap<String, String> params = new HashMap<>();
        String mime = "application/octet-stream";
        // Every file is sent as application/octet-stream with no extra parameters.
        o_2 uploadOptions = new o_2(params, mime, true, progressHandler, signal, cancelHandler);
        UploadCompleteListener completionHandler = new UploadCompleteListener(puffCall);
        Puff.Token token = puffCall.getCurrentSegment();
        // Records the server URL before uploading so the statistics list every domain that was
        // tried.
        puffCall.uploadRecord.domainList.add(token.server.url);
        //记录当前使用的 token+server 对应的ua
        ConcurrentHashMap<String, String> uaCache = pendingKeys;
        String tokenT = token.token.trim();
        // The UA is keyed by the first 16 characters of the trimmed token. A 40-character token
        // uses characters 0 to 15; a token of 16 characters or fewer is used whole.
        uaCache.put(tokenT.substring(0, Math.min(16, tokenT.length())), options.getUserAgent());
        formUploader.b(new FixQiniuChineseNameBugFile(bean.filePath), token.key, token.token, completionHandler, uploadOptions);
        try {
            synchronized (puffCall) {
                // Blocks this thread until UploadCompleteListener stores the result and calls
                // notifyAll on this same call object.
                puffCall.wait();
            }
        } catch (Throwable e) {
            PuffLogger.error(e);
            // If the wait is interrupted, the call is marked cancelled so CancelChecker reports it
            // to the uploader.
            puffCall.cancelled = true;
        }
        return puffCall.result;
    }

    @Override
    public void prepare(Puff.Server server, UploadConfig config, Uploader.Callback factory) throws Exception {
        PuffLogger.debugFormat("init qiniu uploader: %s", server);
        RecorderStorage recorder = new RecorderStorage(server.recorder);
        l.n.a.b.d zone = new l.n.a.b.d(server.url, null);
        l.n.a.b.d backupZone = new l.n.a.b.d(server.backupUrl, null);
        l.n.a.b.c zoneGroup = new l.n.a.b.c(zone, backupZone);
        l.n.a.e.b.a builder = new l.n.a.e.b.a();
        // The byte sizes are cast to int, so values above Integer.MAX_VALUE would not survive the
        // cast.
        builder.e = (int) (server.thresholdSize);
        builder.d = (int) server.chunkSize;
        // When a backup URL exists, at least one retry is kept so the backup zone can be reached.
        if (server.maxRetryTimes <= 0 && !TextUtils.isEmpty(server.backupUrl)) {
            server.maxRetryTimes = 1;
        }
        builder.h = server.maxRetryTimes;
        builder.a = zoneGroup;
        KeyProvider keyGen = new KeyProvider(server.keyGenerator);
        builder.b = recorder;
        builder.c = keyGen;
        // Milliseconds are turned into whole seconds, e.g. 5000 ms becomes 5 and 1500 ms becomes
        // 1.
        builder.g = (int) (server.writeTimeoutMillis / 1000);
        builder.f = (int) (server.connectTimeoutMillis / 1000);
        boolean enabled;
        try {
           Class.forName("com.renvozo.fastdns.Fastdns");
           enabled = true;
        } catch (java.lang.ClassNotFoundException e) {
            enabled = false;
            PuffLogger.warn("当前没有启用 Fastdns, 我们将使用默认的 dns 配置!");
        }

        // 存在 fastdns 就禁用七牛的 dns 解析
        if (enabled) {
            // With Fastdns on the classpath this field is cleared, so the uploader does not do its
            // own DNS lookup.
            builder.i = null;
        }

        l.n.a.e.b configuration = builder.a();
        formUploader = new n_2(configuration);

        // UA 拦截器注入
        try {
            // Replaces the client inside the uploader with a copy that carries
            // UserAgentInterceptor. The field names must match the uploader library.
            Field transportField = n_2.class.getDeclaredField("b");
            transportField.setAccessible(true);
            Object transport = transportField.get(formUploader);

            Field clientField = l.n.a.d.d.class.getDeclaredField("b");
            clientField.setAccessible(true);
            w client = (w) clientField.get(transport);

            Objects.requireNonNull(client);
            w.b clientBuilder = new w.b(client);
            clientBuilder.a(new UserAgentInterceptor(this));

            w newClient = new w(clientBuilder);
            clientField.set(transport, newClient);

            if(factory != null) {
                ((UploadEngine.ChunkCallback)factory).onClientCreated(this, newClient);
            }
        } catch (Throwable throwable) {
            // If the injection fails it is only logged; uploads still run with the original client
            // and without the UA interceptor.
            PuffLogger.warn(throwable);
        }
    }

    public static class KeyProvider implements l.n.a.e.e {
        public FileKeyGenerator keyProvider;

        public KeyProvider(FileKeyGenerator keyProvider) {
            this.keyProvider = keyProvider;
        }

        @Override
        public String a(String s, File file) {
            return keyProvider.generateKey(s, file);
        }
    }

    public static class ProgressListener implements k_2 {
        public PuffCall task;

        @Override
        public void a(String key, double percent) {
            PuffLogger.debugFormat("key: %s, progress: %.2f", key, percent * 100);
            // Converts the fraction into bytes, e.g. a 1000-byte file at 0.5 gives 500. The
            // callback gets the percentage as 0 to 100.
            long written = (long) (task.bean.fileSize * percent);
            task.uploadRecord.bytesWritten = written;
            if (task.callback != null) {
                task.callback.onProgress(key, written, percent * 100);
            }
        }

        public ProgressListener(PuffCall task) {
            this.task = task;
        }
    }

    public class UploadCompleteListener implements j_2 {
        public PuffCall task;

        @Override
        public void a(String key, l.n.a.d.j_2 info, JSONObject response) {
            PuffLogger.debugFormat("Qiniu upload complete! key: %s, status: %d, error: %s", key, info.a_4, info.e);

            Puff.Response result;

            //每个块传完后 移除对应的token+server
            Puff.Token token = task.getCurrentSegment();
            pendingKeys.remove(token.token);

            //收集本次上传用到的域名和 CDN 地址
            UploadStatics it = task.uploadRecord;
            boolean isAddCdn = false;
            if (!TextUtils.isEmpty(info.g)) {
                if (it.domainList.size() > 0) {
                    String lastDomain = it.domainList.get(it.domainList.size() - 1);
                    //跳过重复域名
                    if (!lastDomain.contains(info.g)) {
                        it.domainList.add("http://".concat(info.g));
                        isAddCdn = true;
                    }
                } else {
                    it.domainList.add("http://".concat(info.g));
                    isAddCdn = true;
                }
            }

            if (isAddCdn) {
                // When a domain is added, "unknown" is added here as well, so cdnAddressList grows
                // by the same entries as domainList.
                it.cdnAddressList.add("unknown");
            }

            if (!TextUtils.isEmpty(info.h)) {
                it.cdnAddressList.add(info.h);
            } else {
                // An address is always appended, using "unknown" when none was given, so each
                // completion adds one entry.
                it.cdnAddressList.add("unknown");
            }

            if (info.h()) {
                result = new Puff.Response(info.a_4, info.n);
            } else {
                Puff.Error error = new Puff.Error("upload", info.e, info.a_4);
                result = new Puff.Response(error);
            }

            // The result is stored before notifyAll so the thread waiting in execute reads it when
            // it wakes.
            task.result = result;
            synchronized (task) {
                task.notifyAll();
            }
        }

        public UploadCompleteListener(PuffCall task) {
            this.task = task;
        }
    }

    public static class CancelChecker implements i {
        public PuffCall task;

        @Override
        public boolean isCancelled() {
            return task.cancelled;
        }

        public CancelChecker(PuffCall task) {
            this.task = task;
        }
    }

    public static class RecorderStorage implements l.n.a.e.g {
        public final FileCache recorder;

        public RecorderStorage(FileCache cacheRecorder) {
            recorder = cacheRecorder;
        }

        @Override
        public void a(String key) {
            recorder.remove(key);
        }

        @Override
        public byte[] c(String key) {
            return recorder.read(key);
        }

        // 将记录写入缓存目录下对应的文件
        @Override
        public void b(String key, byte[] data) {
            // Writes the record into the cache directory under the name FileCache gives the key.
            // Write errors are only logged, so a lost record is not reported to the caller.
            FileCache cache = recorder;
            File file = new File(cache.directory, FileCache.fileNameFor(key));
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

    public static class Canceller implements l.n.a.e.f {
        public final PuffOption.Callback taskConfig;

        public Canceller(PuffOption.Callback taskConfig) {
            this.taskConfig = taskConfig;
        }

        @Override
        public void a() {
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
                // Any control character other than tab, or any character at 127 or above, causes
                // the whole name to be URL-encoded as UTF-8.
                if (!(c > 31 || c == 9) || c >= 127) {
                    try {
                        fileName = URLEncoder.encode(fileName, "UTF-8");
                    } catch (Throwable throwable) {
                        // If encoding fails, the current time in milliseconds is used as the file
                        // name.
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
