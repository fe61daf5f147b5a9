/*
 * Uploads a whole file in one multipart POST and, on failure, retries by recursing onto the next
 * server URL of the token's URL deque. doUpload starts the chain with no previous URL, and each
 * recursive call passes the URL that just failed so the deque yields the one after it. Every
 * attempted URL is appended to the statistics domain list. A network failure with no connectivity
 * first waits for the network before any retry.
 */
package upload.task;

import android.text.TextUtils;

import com.renvozo.puff.Puff;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import pay.AppUtils;
import app.upload2.PuffBean;
import app.upload2.PuffOption;
import app.upload2.UploadConfig;
import puff.log.PuffLogger;
import puff.statics.UploadStatics;
import upload.okhttp.OkHttpUploadClient;
import upload.okhttp.ProgressHooks;
import upload.network.CancelState;
import app.webview.CoroutineLauncher;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class FormUploader extends BaseUploader {
    public final ProgressHooks client;

    public FormUploader(Puff.Server puffServerConfig, ProgressHooks progressHooks) {
        // The hooks are later cast to OkHttpUploadClient, so they must be that type.
        this.client = progressHooks;
    }

    @Override
    public Puff.Response doUpload(
            Puff.Server server, UploadConfig option, PuffBean item,
            UploadStatics statics, Puff.Token token,
            ProgressHooks.TaskListener taskListener, ProgressHooks.ProgressListener progressListener,
            Puff.Callback completionHandler) {

        // Starts with a null previous URL, so upload uses the head of token.server's URL deque.
        return upload(item, statics, token, taskListener, progressListener, null);
    }

    /**
     * 表单上传的内部逻辑。上传失败且还有可用的备用地址时，切换到下一个地址重新上传。<br>
     *
     * @param specifiedQuery 上一次上传失败的 serverUrl，为空时使用第一个 serverUrl
     * @return 上传的结果
     */
    public final Puff.Response upload(PuffBean item, UploadStatics statics,
                                      Puff.Token token,
                                      ProgressHooks.TaskListener taskListener,
                                      ProgressHooks.ProgressListener progressListener,
                                      String specifiedQuery) {

        PuffOption puffOption = item.puffOption;

        File file = new File(item.filePath);
        ProgressHooks.UploadRequest uploadRequest = new ProgressHooks.UploadRequest(file, null, file.length());

        uploadRequest.statics = statics;
        // Caller headers and tags come from the bean's PuffOption, which must be non-null.
        uploadRequest.headers.putAll(puffOption.headers);
        if (!TextUtils.isEmpty(token.key)) {
            uploadRequest.formParams.put("key", token.key);
            uploadRequest.fileName = token.key;
        }

        uploadRequest.fileName = file.getName();
        uploadRequest.formParams.put("token", token.token);
        uploadRequest.formParams.putAll(puffOption.tags);
        long crc32;
        try {
            crc32 = CoroutineLauncher.crc32(file);
        } catch (IOException e) {
            PuffLogger.warn(e);
            // A file that cannot be read for the checksum is sent with crc32 "0" rather than
            // failing the upload.
            crc32 = 0L;
        }
        uploadRequest.formParams.put("crc32", String.valueOf(crc32));

        String mimeType = "application/octet-stream";
        uploadRequest.mimeType = mimeType;
        if (TextUtils.isEmpty(mimeType)) {
            uploadRequest.mimeType = "application/octet-stream";
        }

        Puff.Server server = token.server;
        // An empty or null previous URL means a first attempt; otherwise the deque is asked for
        // the URL that follows the one that failed.
        String serverUrl = TextUtils.isEmpty(specifiedQuery)
                ? server.serverUrls.peekServerUrl()
                : server.serverUrls.findNextValidUrl(specifiedQuery);
        statics.domainList.add(serverUrl);

        OkHttpUploadClient okHttpClient = (OkHttpUploadClient) client;
        RequestBody fileBody = uploadRequest.file != null
                ? RequestBody.create(MediaType.parse(uploadRequest.mimeType), uploadRequest.file)
                : RequestBody.create(MediaType.parse(uploadRequest.mimeType), uploadRequest.data);
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        String fileName = uploadRequest.fileName;
        try {
            // The part name is URL-encoded, so "my photo.jpg" is sent as "my+photo.jpg".
            fileName = URLEncoder.encode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            PuffLogger.warn(e);
        }
        multipartBuilder.addFormDataPart("file", fileName, fileBody);
        for (Map.Entry<String, Object> entry : uploadRequest.formParams.entrySet()) {
            multipartBuilder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
        }
        multipartBuilder.setType(MediaType.parse("multipart/form-data"));
        RequestBody multipartBody = multipartBuilder.build();
        // The multipart body is wrapped with the listeners only when at least one is present.
        RequestBody requestBody = taskListener != null || progressListener != null
                ? new OkHttpUploadClient.RequestBodyWrapper(multipartBody, taskListener, progressListener)
                : multipartBody;
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(serverUrl);
        requestBuilder.method("POST", requestBody);
        Puff.Response putResponse = okHttpClient.execute(requestBuilder, uploadRequest);

        PuffLogger.debug("PuffFormUploader upload serverUrl = " + serverUrl);
        // 上传失败且还有可用的备用地址时，尝试切换地址重传
        if (!putResponse.isSuccess() && server.serverUrls.hasAvailableBackupUrl(serverUrl)) {
            PuffOption retryOption = item.puffOption;
            // 网络错误且当前没有网络时，先等待网络恢复
            if (AppUtils.isNetworkErrorCode(putResponse.statusCode) && !CancelState.isNetworkAvailable()) {
                PuffOption.Callback networkCallback = retryOption.listener;
                (networkCallback == null ? new RetryWaiter() : networkCallback).execute();
                if (!CancelState.isNetworkAvailable()) {
                    return putResponse;
                }
            }
            if (shouldRetry(putResponse, taskListener, serverUrl, token.server.serverUrls)) {
                // Reports whether the failed URL was the QUIC one before switching.
                statics.reportQuicFailOver(token.server.matchesQuicUrl(serverUrl), putResponse);
                PuffLogger.warnFormat("PuffFormUploader Go server backup upload for response [%s]", putResponse);
                // The recursive result replaces this response, so the caller sees the outcome of
                // the last attempt.
                putResponse = upload(item, statics, token, taskListener, progressListener, serverUrl);
            }
        }
        return putResponse;
    }

}
