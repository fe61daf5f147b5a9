/*
 * Validates an upload request and routes it to a form uploader or a chunked uploader by file size.
 * It first builds the token server's URL deque if absent and records whether the first URL is the
 * QUIC one. It then checks file existence, the token string and file length, returning an error
 * response for the first failing check. Files above the configured threshold use a chunked
 * uploader cached per file key, and others share one lazily created form uploader; all of them use
 * the client built in the constructor.
 */
package upload.task;

import android.text.TextUtils;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffUrlDeque;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.upload2.PuffBean;
import app.upload2.UploadConfig;
import puff.log.PuffLogger;
import puff.statics.UploadStatics;
import upload.chunk.ChunkUploader2;
import upload.okhttp.OkHttpUploadClient;
import upload.okhttp.ProgressHooks;
import app.webview.CoroutineLauncher;

/**
 * 上传文件的实现类，根据文件大小选择表单上传或分块上传 <br>
 */
public class PuffUploader extends BaseUploader {
    public final Puff.Server config;
    public final ProgressHooks client; // 上传客户端，就是上传分块、表单的这个角色
    public volatile FormUploader formUploader;             // 表单上传
    public ConcurrentHashMap<String, BaseUploader> uploaderCache; // 按文件 key 缓存的分块上传器

    public PuffUploader(Puff.Server config, boolean specialUploadClient) {
        this.config = config;
        // This one client is handed to every form and chunk uploader created here.
        this.client = new OkHttpUploadClient(config, specialUploadClient);
        PuffLogger.debugFormat("init Puff uploader with : %s, enableQuic = %b", config, specialUploadClient);
    }

    /**
     * @param item             用户提交的文件上传任务
     * @param progressListener 进度回调
     * @return 上传的结果
     */
    @Override
    public Puff.Response doUpload(
            Puff.Server server, UploadConfig option, PuffBean item,
            UploadStatics statics, Puff.Token token,
            ProgressHooks.TaskListener taskListener, ProgressHooks.ProgressListener progressListener,
            Puff.Callback completionHandler) throws Exception {

        Puff.Server puffServerConfig = token.server;
        boolean cancelOnError = option != null && option.cancelOnError;

        // serverUrls 为 null 时，依次添加 quic、主、备用 url
        if (puffServerConfig.serverUrls == null) {
            puffServerConfig.serverUrls = new PuffUrlDeque<>(3);
            if (cancelOnError && !TextUtils.isEmpty(puffServerConfig.quicUrl)) {
                puffServerConfig.serverUrls.offer(puffServerConfig.quicUrl);
            }
            if (!TextUtils.isEmpty(puffServerConfig.url)) {
                puffServerConfig.serverUrls.offer(puffServerConfig.url);
            }
            if (!TextUtils.isEmpty(puffServerConfig.backupUrl)) {
                puffServerConfig.serverUrls.offer(puffServerConfig.backupUrl);
            }
        }

        String firstServerStore = token.server.serverUrls.peekServerUrl();
        boolean firstStoreQuic = token.server.matchesQuicUrl(firstServerStore);
        statics.isQuic = firstStoreQuic;
        PuffLogger.debugFormat("PuffStatics >>> is_quic = %b", statics.isQuic);

        UploadToken uploadToken = UploadToken.EMPTY;
        String tokenString = token.token;
        String[] tokenParts = null;
        try {
            // A valid token has exactly three colon-separated parts, such as "a:b:c", so "a:b" is
            // rejected.
            tokenParts = tokenString.split(":");
        } catch (Exception e) {
            // 无法拆分的 token 视为无效 token
        }
        if (tokenParts != null && tokenParts.length == 3) {
            byte[] decoded = CoroutineLauncher.decode(tokenParts[2]);
            JSONObject object = null;
            try {
                object = new JSONObject(new String(decoded));
            } catch (JSONException e) {
                // 无法解析的 token 视为无效 token
            }
            // optString and optInt return "" and 0 for missing keys, so a payload lacking scope or
            // deadline leaves the EMPTY token.
            if (object != null && !object.optString("scope").equals("") && object.optInt("deadline") != 0) {
                uploadToken = new UploadToken(object.optString("returnUrl"), tokenString, tokenParts[0]);
            }
        }

        // 上传任务有效性检测
        Puff.Response putResponse = null;
        File file = new File(item.filePath);
        final String detectMsg
                = !file.exists() ? "file dose not exist or data is null!"
                : null;
        // Checks run in order, so a missing file reports -4 even when the token is also invalid,
        // and -6 is reached only with a valid token.
        if (detectMsg != null) {
            Puff.Error error = new Puff.Error("upload", detectMsg, -4);
            putResponse = new Puff.Response(error);
        } else if (uploadToken == UploadToken.EMPTY) {
            Puff.Error error = new Puff.Error("upload", "invalid token", -5);
            putResponse = new Puff.Response(error);
        } else if (file.length() == 0) {
            String err = String.format("file or data size is zero; path:%s canread: %s", file.getAbsolutePath(), String.valueOf(file.canRead()));
            Puff.Error error = new Puff.Error("upload", err, -6);
            putResponse = new Puff.Response(error);
        }
        if (putResponse != null) {
            PuffLogger.debug("we find invalid argument when submit upload task!");
            return putResponse;
        }

        BaseUploader uploader;
        // Compared in bytes, so with thresholdSize 1048576 a file of exactly 1048576 bytes goes to
        // the form uploader and one byte more goes chunked.
        if (file.length() > config.thresholdSize) {
            String key = puffServerConfig.keyGenerator.buildKey(token.key, new File(item.filePath));
            // Holding the lock across lookup and insert keeps two threads from creating separate
            // chunk uploaders for one key.
            synchronized (this) {
                if (uploaderCache == null) {
                    uploaderCache = new ConcurrentHashMap<>();
                }
                uploader = uploaderCache.get(key);
                if (uploader == null) {
                    uploader = new ChunkUploader2(config, client);
                    uploaderCache.put(key, uploader);
                }
            }
        } else {
            if (formUploader == null) {
                synchronized (this) {
                    if (formUploader == null) {
                        formUploader = new FormUploader(config, client);
                    }
                }
            }
            uploader = formUploader;
        }
        // The uploader receives this instance's config rather than token.server, while the token
        // still carries the URL deque built above.
        return uploader.doUpload(config, option, item, statics, token, taskListener, progressListener, completionHandler);
    }

}
