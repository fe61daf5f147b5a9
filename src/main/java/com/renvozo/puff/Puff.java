/*
 * Defines the upload facade that callers see, along with the plain value types that travel through
 * an upload. Both newPuff factories return an Uploader; the Context version first builds a default
 * UploadConfig. A Server holds the endpoint URLs and tuning values, a Token pairs a credential and
 * key with the Server it targets, and Error and Response carry the outcome. Subclasses supply
 * beans, options, calls, interceptors, cancellation and token preloading. Call and Callback
 * declare no members.
 */
package com.renvozo.puff;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import app.upload2.FileType;
import app.upload2.PuffBean;
import app.upload2.Uploader;
import app.upload2.PuffOption;
import app.upload2.UploadConfig;
import app.upload.chain.Handler2;
import puff.log.PuffLogger;
import upload.cache.FileCache;
import upload.cache.FileKeyGenerator;

import org.json.JSONObject;

/**
 * 对外使用者直接可见接口
 */
public abstract class Puff {

    public static class Server {
        /**
         * Marked transient so Java serialization skips it. It holds the deque of URLs used when
         * switching between endpoints.
         */
        public transient PuffUrlDeque<String> serverUrls;
        public final String name;
        public final String quicUrl;
        public final String url;
        public final String backupUrl;
        /**
         * 256 KiB is 262144 bytes, and thresholdSize below is 524288. QiniuUploader.prepare casts
         * both to int, so they must fit in an int.
         */
        public long chunkSize = 256 * 1024;
        public long thresholdSize = 512 * 1024;
        public long blockSize = 4 * 1024 * 1024;
        /**
         * Given in milliseconds, but prepare divides by 1000 with integer division: 5000 becomes 5
         * s, 1500 becomes 1 s and 999 becomes 0.
         */
        public long connectTimeoutMillis = 5 * 1000;
        public long writeTimeoutMillis = 5 * 1000;
        public int threadCount = 4;
        public FileCache recorder;
        public FileKeyGenerator keyGenerator;
        /**
         * prepare raises a value of 0 or less to 1 when backupUrl is non-empty, and it changes
         * this field on the shared Server.
         */
        public int maxRetryTimes = 1;

        /**
         * Clamps the result to at least 1: a threadCount of 0 or -3 returns 1, while 4 returns 4.
         */
        public int getThreadCount() {
            //防止潜在的设置为负数或 0
            return Math.max(
                    1,
                    threadCount
            );
        }

        public boolean matchesQuicUrl(String quicUrl) {
            // A null quicUrl field never matches, even when the argument is also null.
            return this.quicUrl != null && this.quicUrl.equals(quicUrl);
        }

        public Server(String name, String quicUrl, String uploadUrl, String backupUrl) {
            this.name = name;
            this.quicUrl = quicUrl;
            this.url = uploadUrl;
            this.backupUrl = backupUrl;
        }

        @Override
        public String toString() {
            return "Server{" +
                    "url='" + url + '\'' +
                    ", quicUrl='" + quicUrl + '\'' +
                    ", backupUrl='" + backupUrl + '\'' +
                    ", name='" + name + '\'' +
                    ", chunkSize=" + chunkSize +
                    ", thresholdSize=" + thresholdSize +
                    ", connectTimeoutMillis=" + connectTimeoutMillis +
                    ", writeTimeoutMillis=" + writeTimeoutMillis +
                    ", maxRetryTimes=" + maxRetryTimes +
                    '}';
        }
    }

    public static class Token {
        public String token;
        public String key;
        public long expireTimeMillis;
        public Server server;

        @Override
        public String toString() {
            return "Token{" +
                    "token='" + token + '\'' +
                    ", key='" + key + '\'' +
                    ", expireTimeMillis=" + expireTimeMillis +
                    ", server=" + server +
                    '}';
        }

    }

    public static class Error {
        public String step;
        public String message;
        public int code;
        /**
         * Starts as true for both constructors, and neither one changes it.
         */
        public boolean rescueMe = true;

        public Error() {
        }

        /**
         * Unlike the no-argument constructor, this one logs a warning every time it runs.
         */
        public Error(String step, String msg, int code) {
            this.step = step;
            message = msg;
            this.code = code;
            PuffLogger.warn("OnError " + this);
        }

        @Override
        public String toString() {
            return "Error{" +
                    "step='" + step + '\'' +
                    ", message='" + message + '\'' +
                    ", code=" + code +
                    ", rescueMe=" + rescueMe +
                    '}';
        }
    }

    public static class Response {
        public final Error error;
        public final int statusCode;
        public final JSONObject response;
        public String requestId;
        /**
         * Starts as an empty map, so readers can iterate it without a null check.
         */
        public HashMap<String, List<String>> headers = new HashMap<>();

        public Response(int statusCode, JSONObject response) {
            this.statusCode = statusCode;
            this.response = response;
            this.error = null;
        }

        /**
         * The status code is copied from error.code, so error must not be null.
         */
        public Response(Error error) {
            this.error = error;
            this.statusCode = error.code;
            this.response = null;
        }

        /**
         * All three conditions must hold: a 201 with a body, or a 200 with a null body, still
         * counts as a failure.
         */
        public boolean isSuccess() {
            return statusCode == HttpURLConnection.HTTP_OK && error == null && response != null;
        }

        @Override
        public String toString() {
            return "Response{" +
                    "statusCode=" + statusCode +
                    ", error=" + error +
                    ", requestId='" + requestId + '\'' +
                    ", response=" + response +
                    ", headers=" + headers +
                    '}';
        }
    }

    public interface Call {

    }

    public interface Callback {

    }

    public static Puff newPuff(Context context) {
        return new Uploader(new UploadConfig.Builder(context).config);
    }

    public static Puff newPuff(UploadConfig uploadConfig) {
        return new Uploader(uploadConfig);
    }

    public abstract PuffBean newPuffBean(String module, String filePath);

    public abstract PuffBean newPuffBean(String module, String filePath, FileType fileType);

    public abstract PuffOption newPuffOption();

    public abstract List<Handler2> copyInterceptors();

    public abstract Call newCall(PuffBean puffBean);

    public abstract void cancelAll();

    public abstract void preloadTokens(String module, FileType fileType, String module1);

}
