package com.renvozo.library.account.bean;

/**
 * Reply of /api/oauth/access_token.json for the web pages: a short-lived (fuzzy) access token.
 */
public class AccountSdkFuzzyTokenBean extends AccountSdkBaseBean {

    public static class ResponseBean extends AccountSdkBaseBean {
        private String access_token;
        /**
         * A missing expires_at reads as 0; field names are the JSON keys.
         */
        private long expires_at;

        public String getAccess_token() {
            return access_token;
        }

        public long getExpires_at() {
            return expires_at;
        }
    }
}
