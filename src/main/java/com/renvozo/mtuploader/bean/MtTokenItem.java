/*
 * Holds one provider's upload settings as parsed from the token server's JSON; Gson fills the
 * fields, and SerializedName maps the four snake_case JSON names to their Java names.
 * MtUploadService$a.onResult reads the key and token from it to start the upload.
 */
package com.renvozo.mtuploader.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One upload token of one storage provider, as the token server sends it: where to upload
 * (url, backup_url), with which token and object key, chunk size, timeouts and ttl in seconds.
 */
public class MtTokenItem {
    private String token;
    private String key;
    private String url;
    /**
     * Without the annotation Gson would look for a JSON name "backupUrl" and leave this null.
     */
    @SerializedName("backup_url")
    private String backupUrl;
    /**
     * When the JSON lacks this field, or either timeout or the ttl, the int stays 0, so 0 here
     * means no value was sent.
     */
    @SerializedName("chunk_size")
    private int chunkSize;
    @SerializedName("connect_timeout")
    private int connectTimeout;
    @SerializedName("socket_timeout")
    private int socketTimeout;
    private int ttl;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBackupUrl() {
        return backupUrl;
    }

    public void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    public void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    @Override
    public String toString() {
        // The string lists every field except the token, so logging an item does not print the
        // token.
        return "MtTokenItem{key='" + key + "', url='" + url + "', backupUrl='" + backupUrl
                + "', chunkSize=" + chunkSize + ", connectTimeout=" + connectTimeout
                + ", socketTimeout=" + socketTimeout + ", ttl=" + ttl + '}';
    }
}
