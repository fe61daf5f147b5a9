/*
 * Maps the account SDK configuration reply: a meta block with a status code and messages, and a
 * response block with numeric flags, a background image, a policy list, per-page bottom icon names
 * and per-platform states. IconInfo holds one EnAndZh per page, and EnAndZh keeps its Chinese and
 * English name lists as comma-joined strings that its getters split and its setters rebuild. JSON
 * keys map to fields by name unless a SerializedName gives another key.
 */
package com.renvozo.library.account.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import account.model.NamedOption;

public class AccountSdkConfigBean extends AccountSdkBaseBean {

    private MetaBean meta;
    private Response response;

    public MetaBean getMeta() {
        return meta;
    }

    public Response getResponse() {
        return response;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public static class MetaBean extends AccountSdkBaseBean {

        /**
         * code is 0 when the reply has no code; request_uri, request_id and sid have no accessors
         * in this class.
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

    public static class Response extends AccountSdkBaseBean {

        /**
         * Has a getter but no setter in this class.
         */
        private int allow_collect;
        @SerializedName("background_image")
        public String backgroundImage;
        public int need_phone;
        public int upload_phone_book;
        public int upload_phone_book_second;
        public int mainland_login_plan;
        @SerializedName("policy_check_zh")
        public int policyCheckZH;
        @SerializedName("policy_check_en")
        public int policyCheckEN;
        @SerializedName("operators_after")
        public int operatorsAfter;
        /**
         * Defaults to 1; Gson keeps field initializers for classes with a no-arg constructor, so a
         * reply without open_login_history leaves it at 1 while the other int flags stay 0.
         */
        public int open_login_history = 1;
        @SerializedName("page_bottom_icon_config")
        private IconInfo pageBottomIconConfig;
        @SerializedName("policy_config")
        public List<NamedOption> policyConfig;
        private PlatformsInfo supported_external_platforms;

        public int getAllow_collect() {
            return allow_collect;
        }

        public String getBackgroundImage() {
            return backgroundImage;
        }

        public IconInfo getPageBottomIconConfig() {
            return pageBottomIconConfig;
        }

        public PlatformsInfo getSupported_external_platforms() {
            return supported_external_platforms;
        }

        public void setBackgroundImage(String backgroundImage) {
            this.backgroundImage = backgroundImage;
        }

        public void setPageBottomIconConfig(IconInfo pageBottomIconConfig) {
            this.pageBottomIconConfig = pageBottomIconConfig;
        }
    }

    public static class IconInfo extends AccountSdkBaseBean {
        /**
         * Every page starts with an empty EnAndZh, so a reply that omits a page still leaves a
         * non-null object for it.
         */
        public EnAndZh page_login = new EnAndZh();
        public EnAndZh page_sms = new EnAndZh();
        public EnAndZh page_phone = new EnAndZh();
        public EnAndZh page_email = new EnAndZh();
        public EnAndZh page_safety = new EnAndZh();
        public EnAndZh page_ex_login_history = new EnAndZh();
    }

    public static class EnAndZh extends AccountSdkBaseBean {
        /**
         * Both start empty, so the list getters return null when nothing was set.
         */
        public String zh = "";
        public String en = "";

        /**
         * Returns null for an empty string, a one-element ArrayList when there is no comma, and
         * otherwise a fixed-size Arrays.asList view over split(","), which rejects add and remove;
         * for example "a,b" gives [a, b], and split drops trailing empty parts, so "a,b," also
         * gives [a, b].
         */
        public List<String> getEn() {
            if (!TextUtils.isEmpty(en)) {
                if (en.contains(",")) {
                    return Arrays.asList(en.split(","));
                } else {
                    List<String> list = new ArrayList<>(1);
                    list.add(en);
                    return list;
                }
            }
            return null;
        }

        /**
         * Same rules as getEn, applied to zh.
         */
        public List<String> getZh() {

            if (!TextUtils.isEmpty(zh)) {
                if (zh.contains(",")) {
                    return Arrays.asList(zh.split(","));
                } else {
                    List<String> list = new ArrayList<>(1);
                    list.add(zh);
                    return list;
                }
            }
            return null;
        }

        /**
         * Joins the list with commas and drops the final comma, while a null or empty list stores
         * ""; for example [a, b] becomes "a,b", and an element that itself holds a comma reads
         * back as two elements through getEn.
         */
        public void setEn(List<String> en) {
            StringBuilder enBuilder = new StringBuilder();
            if (en != null && !en.isEmpty()) {
                for (String e : en) {
                    enBuilder.append(e).append(",");
                }
                if (enBuilder.length() > 0) {
                    enBuilder.deleteCharAt(enBuilder.length() - 1);
                }
                this.en = enBuilder.toString();
            } else {
                this.en = "";
            }
        }

        /**
         * Same joining as setEn, stored in zh.
         */
        public void setZh(List<String> zh) {
            StringBuilder zhBuilder = new StringBuilder();
            if (zh != null && !zh.isEmpty()) {
                for (String zString : zh) {
                    zhBuilder.append(zString).append(",");
                }
                if (zhBuilder.length() > 0) {
                    zhBuilder.deleteCharAt(zhBuilder.length() - 1);
                }
                this.zh = zhBuilder.toString();
            } else {
                this.zh = "";
            }
        }
    }

    /**
     * Holds one int per login platform, keyed by the JSON names and left at 0 when the reply omits
     * a platform; DEFAULT_SUPPORT_STATE is 1 and is not applied to these fields here.
     */
    public static class PlatformsInfo extends AccountSdkBaseBean {
        public static final int DEFAULT_SUPPORT_STATE = 1;
        /**
         * 新浪微博
         */
        public int weibo;
        /**
         * 个推-中国电信
         */
        @SerializedName("getui_ctcc")
        public int geYanCTCC;
        /**
         * QQ
         */
        public int qq;
        /**
         * Google
         */
        public int google;
        /**
         * 个推-中国移动
         */
        @SerializedName("getui_cmcc")
        public int geYanCMCC;
        /**
         * facebook
         */
        public int facebook;
        /**
         * 微信
         */
        public int weixin;
        /**
         * 个推-中国联通
         */
        @SerializedName("getui_cucc")
        public int geYanCUCC;

    }
}
