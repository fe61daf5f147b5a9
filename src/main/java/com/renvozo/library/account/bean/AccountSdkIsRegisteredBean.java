/*
 * Maps a registration check reply into a meta block and a response block. The response holds an
 * int is_registered, which is 0 when the reply omits it, plus two UserData records, current_user
 * and user, either of which stays null when absent. UserData keeps the uid, name, avatar, login
 * history, the list of login methods and an untyped external value.
 */
package com.renvozo.library.account.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import account.model.LoginMethod;

public class AccountSdkIsRegisteredBean extends AccountSdkBaseBean {

    private MetaBean meta;
    private ResponseInfo response;

    public MetaBean getMeta() {
        return meta;
    }

    public ResponseInfo getResponse() {
        return response;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public void setResponse(ResponseInfo response) {
        this.response = response;
    }

    public static class MetaBean extends AccountSdkBaseBean {

        /**
         * This meta class has the same fields as the one in AccountSdkConfigBean but is a separate
         * type, so the two are not interchangeable; request_uri, request_id and sid have no
         * accessors here.
         */
        private int code;
        private String msg;
        private String error;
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

        public void setCode(int code) {
            this.code = code;
        }

        public void setError(String error) {
            this.error = error;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

    }

    public static class ResponseInfo extends AccountSdkBaseBean {

        private UserData current_user;
        private UserData user;
        /**
         * A primitive int, so a missing key cannot be told apart from an explicit 0.
         */
        private int is_registered;

        public UserData getCurrent_user() {
            return current_user;
        }

        public int getIs_registered() {
            return is_registered;
        }

        public UserData getUser() {
            return user;
        }

        public void setCurrent_user(UserData current_user) {
            this.current_user = current_user;
        }

        public void setIs_registered(int is_registered) {
            this.is_registered = is_registered;
        }

        public void setUser(UserData user) {
            this.user = user;
        }
    }

    public static class UserData extends AccountSdkBaseBean {

        @SerializedName("uid")
        private String uid;
        @SerializedName("screen_name")
        private String screen_name;
        @SerializedName("avatar")
        private String avatar;
        /**
         * Declared as Object, so Gson fills it with its generic types, for example a LinkedTreeMap
         * for a JSON object, a List for an array, a Double for a number and a String for text;
         * callers must check the runtime type.
         */
        @SerializedName("external")
        private Object external;
        @SerializedName("login_history")
        private String loginHistory;
        /**
         * The JSON key is method_list, and the list stays null when the key is absent.
         */
        @SerializedName("method_list")
        private List<LoginMethod> loginMethod;

        public String getAvatar() {
            return avatar;
        }

        public Object getExternal() {
            return external;
        }

        public String getLoginHistory() {
            return loginHistory;
        }

        public List<LoginMethod> getLoginMethod() {
            return loginMethod;
        }

        public String getScreen_name() {
            return screen_name;
        }

        public String getUid() {
            return uid;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setExternal(Object external) {
            this.external = external;
        }

        public void setLoginHistory(String loginHistory) {
            this.loginHistory = loginHistory;
        }

        public void setLoginMethod(List<LoginMethod> loginMethod) {
            this.loginMethod = loginMethod;
        }

        public void setScreen_name(String screen_name) {
            this.screen_name = screen_name;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        /**
         * Prints every field; null fields appear as the word null, external uses its own toString,
         * and loginMethod uses the list's toString, which calls each LoginMethod's toString.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("UserData{");
            sb.append("uid='").append(uid).append('\'');
            sb.append(", screen_name='").append(screen_name).append('\'');
            sb.append(", avatar='").append(avatar).append('\'');
            sb.append(", external=").append(external);
            sb.append(", loginHistory='").append(loginHistory).append('\'');
            sb.append(", loginMethod=").append(loginMethod);
            sb.append('}');
            return sb.toString();
        }
    }
}
