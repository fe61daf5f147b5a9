package com.renvozo.library.account.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the token refresh: the new access and refresh tokens, their expiry times and the web
 * view token.
 */
public class AccountSdkRefreshTokenBean extends AccountSdkBaseBean {

    /**
     * Field names double as the JSON keys of the reply. A field renamed to camelCase needs a
     * SerializedName annotation, as webviewToken has.
     */
    public static class ResponseBean extends AccountSdkBaseBean {
        private String access_token;
        private long expires_at;
        private String refresh_token;
        private long refresh_expires_at;
        private long refresh_time;
        @SerializedName("webview_token")
        private String webviewToken;

        public String getAccess_token() { return access_token; }
        public long getExpires_at() { return expires_at; }
        public String getRefresh_token() { return refresh_token; }
        public long getRefresh_expires_at() { return refresh_expires_at; }
        public long getRefresh_time() { return refresh_time; }
        public String getWebviewToken() { return webviewToken; }
    }
}
