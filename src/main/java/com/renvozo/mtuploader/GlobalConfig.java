/*
 * Holds the upload tuning settings: the cloud-upload connect and response timeouts, the connect,
 * read and write timeouts for token requests, the chunk size and chunked-put threshold, and a
 * fast-DNS switch. Instances come only from `createDefault`, and setters store values without any
 * checks.
 */
package com.renvozo.mtuploader;

import java.io.Serializable;

public class GlobalConfig implements Serializable {
    public static final int UPLOAD_CLOUD_CONNECT_TIMEOUT = 10;
    public static final int UPLOAD_CLOUD_RESPONSE_TIMEOUT = 60;
    /**
     * Default chunk size: 256 * 1024 = 262144.
     */
    private static final int DEFAULT_CHUNK_SIZE = 256 * 1024;
    /**
     * Default threshold: 512 * 1024 = 524288, which is twice the default chunk size.
     */
    private static final int DEFAULT_CHUNKED_PUT_THRESHOLD = 512 * 1024;
    private int uploadCloudConnectTimeout = UPLOAD_CLOUD_CONNECT_TIMEOUT;//connectTimeout 是 10秒，响应时间为 60秒
    private int uploadCloudResponseTimeout = UPLOAD_CLOUD_RESPONSE_TIMEOUT;
    /**
     * The three token timeouts default to 10 * 1000 = 10000, on a different scale from the cloud
     * timeouts of 10 and 60.
     */
    private long tokenConnectTimeOut = 10 * 1000;
    private long tokenSocketReadTimeOut = 10 * 1000;
    private long tokenSocketWriteTimeOut = 10 * 1000;
    private int chunkSize = DEFAULT_CHUNK_SIZE;
    private int chunkedPutThreshold = DEFAULT_CHUNKED_PUT_THRESHOLD;
    private boolean isFastdnsEnabled = false;

    /**
     * Private, so apart from deserialization, `createDefault` is the only way to obtain an
     * instance.
     */
    private GlobalConfig() {
    }

    /** The settings with their defaults, as the upload service starts with them. */
    public static GlobalConfig createDefault() {
        return new GlobalConfig();
    }

    public int getChunkSize() {
        return chunkSize;
    }

    /**
     * Stores the value as given; zero or negative sizes are not rejected here.
     */
    public void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public int getChunkedPutThreshold() {
        return chunkedPutThreshold;
    }

    public void setChunkedPutThreshold(int chunkedPutThreshold) {
        // Stores the value as given; no check against the chunk size is made.
        this.chunkedPutThreshold = chunkedPutThreshold;
    }

    public long getTokenConnectTimeOut() {
        return tokenConnectTimeOut;
    }

    public void setTokenConnectTimeOut(long tokenConnectTimeOut) {
        this.tokenConnectTimeOut = tokenConnectTimeOut;
    }

    public long getTokenSocketReadTimeOut() {
        return tokenSocketReadTimeOut;
    }

    public void setTokenSocketReadTimeOut(long tokenSocketReadTimeOut) {
        this.tokenSocketReadTimeOut = tokenSocketReadTimeOut;
    }

    public long getTokenSocketWriteTimeOut() {
        return tokenSocketWriteTimeOut;
    }

    public void setTokenSocketWriteTimeOut(long tokenSocketWriteTimeOut) {
        this.tokenSocketWriteTimeOut = tokenSocketWriteTimeOut;
    }

    public int getUploadCloudConnectTimeout() {
        return uploadCloudConnectTimeout;
    }

    public void setUploadCloudConnectTimeout(int uploadCloudConnectTimeout) {
        // Stores the value as given; unlike the token timeouts, this one is an `int`.
        this.uploadCloudConnectTimeout = uploadCloudConnectTimeout;
    }

    public int getUploadCloudResponseTimeout() {
        return uploadCloudResponseTimeout;
    }

    public void setUploadCloudResponseTimeout(int uploadCloudResponseTimeout) {
        this.uploadCloudResponseTimeout = uploadCloudResponseTimeout;
    }

    public boolean isFastdnsEnabled() {
        return isFastdnsEnabled;
    }

    public void setFastdnsEnabled(boolean fastdnsEnabled) {
        isFastdnsEnabled = fastdnsEnabled;
    }
}
