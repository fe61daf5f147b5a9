/*
 * Holds a login reply that carries a phone number with its country code in response and a status
 * block in meta. Every member is a plain getter, setter or toString, and nothing here checks or
 * combines the values.
 */
package com.renvozo.library.account.bean;

public class AccountSdkLoginNeedVerifyBean extends AccountSdkBaseBean {

    private ResponseBean response;
    private MetaBean meta;

    public MetaBean getMeta() {
        return meta;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    public static class ResponseBean extends AccountSdkBaseBean {

        private String phone;
        /**
         * This is an int, whereas AccountSdkPhoneExtra keeps its country code as a String, so
         * moving the value between them needs a conversion.
         */
        private int phone_cc;

        public String getPhone() {
            return phone;
        }

        public int getPhone_cc() {
            return phone_cc;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPhone_cc(int phone_cc) {
            this.phone_cc = phone_cc;
        }
    }


    /**
     * It has the same fields as AccountSdkLoginResponseBean.MetaBean but is a distinct type, so
     * one cannot be assigned to the other.
     */
    public static class MetaBean extends AccountSdkBaseBean {

        private int code;
        private String msg;
        private String error;
        /**
         * request_uri and request_id have no accessors here, so within this class only toString
         * reads them.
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
