package com.renvozo.library.account.bean;

/**
 * Result of a "which ways can this phone log in" (or log-off) query: a message and the login
 * methods with their content, shown on the query result page.
 */
public class AccountSdkLoginMethodBean extends AccountSdkBaseBean {
    private ResponseBean response;

    /** A result that shows only the message. */
    public static AccountSdkLoginMethodBean create(String msg) {
        // A bean made here has no method_list, so getMethod_list returns null rather than an empty
        // array, and readers must check.
        AccountSdkLoginMethodBean bean = new AccountSdkLoginMethodBean();
        ResponseBean response = new ResponseBean();
        response.msg = msg;
        bean.response = response;
        return bean;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    public static class ResponseBean extends AccountSdkBaseBean {
        private String msg;
        /**
         * An array: a missing key gives null, not an empty array.
         */
        private MethodBean[] method_list;

        public String getMsg() {
            return msg;
        }

        public MethodBean[] getMethod_list() {
            return method_list;
        }
    }

    public static class MethodBean extends AccountSdkBaseBean {
        private String method;
        private String content;

        public String getMethod() {
            return method;
        }

        public String getContent() {
            return content;
        }
    }
}
