/*
 * Nests the reply three levels deep: the response's data is a list of Cookies groups, each holding
 * a list of AuthBean entries with a host, a domain and a client id. Every field is filled from the
 * JSON and exposed only through getters.
 */
package com.renvozo.library.account.bean;

import java.util.List;

/**
 * Reply of /api/web_view_auth/new_list.json: the web hosts that get the login cookies.
 */
public class AccountAuthBean extends AccountSdkBaseBean {

    public static class ResponseBean extends AccountSdkBaseBean {
        private List<Cookies> data;

        public List<Cookies> getData() {
            return data;
        }
    }

    public static class Cookies extends AccountSdkBaseBean {
        private List<AuthBean> cookies;

        public List<AuthBean> getCookies() {
            return cookies;
        }
    }

    public static class AuthBean extends AccountSdkBaseBean {
        private String host;
        private String domain;
        private String client_id;

        public String getHost() {
            return host;
        }

        public String getDomain() {
            return domain;
        }

        public String getClient_id() {
            return client_id;
        }
    }
}
