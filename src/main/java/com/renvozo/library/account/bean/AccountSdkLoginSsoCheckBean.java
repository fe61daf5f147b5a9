package com.renvozo.library.account.bean;

import java.util.List;

/**
 * Reply of the SSO token check: the accounts logged in on other apps of the vendor on this device
 * that this app may log in with.
 */
public class AccountSdkLoginSsoCheckBean extends AccountSdkBaseBean {

    public static class ResponseBean extends AccountSdkBaseBean {
        private List<DataBean> access_token_list;

        public List<DataBean> getAccess_token_list() {
            return access_token_list;
        }
    }

    public static class DataBean extends AccountSdkBaseBean {
        private String uid;
        private String access_token;
        private String client_id;
        private String app_name;
        private String icon;
        private String screen_name;
        private AccountVipBean vip;

        public String getUid() { return uid; }
        public String getAccess_token() { return access_token; }
        public String getClient_id() { return client_id; }
        public String getApp_name() { return app_name; }
        public String getIcon() { return icon; }
        public String getScreen_name() { return screen_name; }
        public AccountVipBean getVip() { return vip; }
        public boolean isVip() { return vip != null && vip.getStatus() == AccountVipBean.STATUS_VIP; }
    }
}
