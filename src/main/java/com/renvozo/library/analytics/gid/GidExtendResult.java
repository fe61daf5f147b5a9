/*
 * Extends the base GID result with a gid string and an ordered list of per-job details, each
 * holding a type, status code, message and JSON result. Details are appended through addDetail or
 * addDetails, or the whole list is swapped by setResponse, and toString prints the gid, the
 * inherited state and HTTP code, and every detail.
 */
package com.renvozo.library.analytics.gid;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;

import java.util.LinkedList;
import java.util.List;

/**
 * GID 拓展请求结果
 */
@Keep
public class GidExtendResult extends GidBaseResult {

    public String gid;
    /**
     * Starts as an empty LinkedList; once setResponse stores null, addDetail and addDetails
     * silently drop their input because both check this field first.
     */
    private List<GidExtendJobDetail> response = new LinkedList<>();

    public void addDetail(GidExtendJobDetail detail) {
        if (response != null && detail != null) {
            response.add(detail);
        }
    }

    /**
     * Appends in the given order and keeps duplicates; a null argument is ignored.
     */
    public void addDetails(List<GidExtendJobDetail> response) {
        if (this.response != null && response != null) {
            this.response.addAll(response);
        }
    }

    public String getGid() {
        return gid;
    }

    /**
     * Returns the held list itself, not a copy, so changes a caller makes show up in this result.
     */
    public List<GidExtendJobDetail> getResponse() {
        return response;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setResponse(List<GidExtendJobDetail> response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return "GidExtendResult{" +
                "gid='" + gid + '\'' +
                ", state=" + state +
                ", httpCode=" + httpCode +
                ", response=" + response +
                '}';
    }

    @Keep
    public static class GidExtendJobDetail {
        private String type;
        private int statusCode;
        private String message;
        private JsonObject result;

        /**
         * Copies each field into a new detail, but the result JsonObject is shared by reference,
         * so changing it through one copy changes it in both.
         */
        public GidExtendJobDetail fork() {
            GidExtendJobDetail item = new GidExtendJobDetail();
            item.type = this.type;
            item.statusCode = this.statusCode;
            item.message = this.message;
            item.result = this.result;
            return item;
        }

        public String getMessage() {
            return message;
        }

        public JsonObject getResult() {
            return result;
        }

        /**
         * Gives the JSON text of result, or an empty string rather than the text null when no
         * result is set.
         */
        public String getResultStr() {
            return result != null ? result.toString() : "";
        }

        public int getStatusCode() {
            return statusCode;
        }

        public String getType() {
            return type;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setResult(JsonObject result) {
            this.result = result;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "GidExtendJobDetail{" +
                    "type='" + type + '\'' +
                    ", statusCode=" + statusCode +
                    ", message='" + message + '\'' +
                    ", result=" + result +
                    '}';
        }
    }
}
