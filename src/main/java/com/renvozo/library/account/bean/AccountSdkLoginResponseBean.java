/*
 * Wraps a login reply: response holds the AccountSdkLoginSuccessBean payload, and meta holds a
 * status block with a code, messages and request identifiers. The accessors only read or replace
 * these two references.
 */
package com.renvozo.library.account.bean;

/**
 * 登录返回bean
 */
public class AccountSdkLoginResponseBean extends AccountSdkBaseBean {

   /**
    * This stays null until it is set, and getResponse hands back whatever was stored, null
    * included.
    */
   private AccountSdkLoginSuccessBean response;
   private MetaBean meta;

    public MetaBean getMeta() {
        return meta;
    }

    public AccountSdkLoginSuccessBean getResponse() {
        return response;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public void setResponse(AccountSdkLoginSuccessBean response) {
        this.response = response;
    }

    /**
     * It mirrors AccountSdkLoginNeedVerifyBean.MetaBean field for field, yet it is a separate
     * type, so a change to one is not picked up by the other.
     */
    public static class MetaBean extends AccountSdkBaseBean{

        private int code;
        private String msg;
        private String error;
        /**
         * request_uri and request_id have no getter or setter, so toString is their only reader in
         * this class.
         */
        private String request_uri;
        private String request_id;
        private String sid;

        public int getCode() {
            return code;
        }

        public String getError() {
            return error;
        }

        public String getMsg() {
            return msg;
        }

        public String getSid() {
            return sid;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setError(String error) {
            this.error = error;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        @Override
        public String toString() {
            return "MetaBean{" +
                    "code=" + code +
                    ", msg='" + msg + '\'' +
                    ", error='" + error + '\'' +
                    ", request_uri='" + request_uri + '\'' +
                    ", request_id='" + request_id + '\'' +
                    ", sid='" + sid + '\'' +
                    '}';
        }
    }


}
