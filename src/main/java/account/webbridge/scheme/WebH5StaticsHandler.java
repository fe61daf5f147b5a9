/*
 * Scheme handler for web analytics requests, plus the Gson model those requests are read into.
 * handle only constructs a StaticsRequestHandler, whose constructor registers the callback that
 * does the tracking, so the new object is not kept.
 */
package account.webbridge.scheme;

import android.app.Activity;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.core.CommonWebView;

import java.util.Map;

import common.text.StringBuilderUtils;

import kotlin.jvm.internal.Intrinsics;

public final class WebH5StaticsHandler extends SchemeHandler {

    @Override
    public void onBegin(Uri uri) {
    }

    @Override
    public boolean handle(Uri uri, Activity context, CommonWebView webView) {
        new StaticsRequestHandler(context, webView, uri);
        return true;
    }

    @Override
    public void onEnd(Uri uri) {
    }

    /**
     * Gson model of the page's analytics payload: the event type and a map of string parameters,
     * both null when absent from the JSON.
     */
    public static final class WebH5Statics {

        @SerializedName("type")
        private String type;

        @SerializedName("params")
        private Map<String, String> params;

        public final Map<String, String> getParams() {
            return this.params;
        }

        public final String getType() {
            return this.type;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof WebH5Statics)) {
                return false;
            }
            WebH5Statics webH5Statics = (WebH5Statics) other;
            // Intrinsics.areEqual treats two nulls as equal, so instances with missing fields
            // still compare.
            if (!Intrinsics.areEqual(this.type, webH5Statics.type)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.params, webH5Statics.params)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Unlike equals, this dereferences both fields, so a null type or params throws
            // NullPointerException.
            return this.params.hashCode() + (this.type.hashCode() * 31);
        }

        @Override
        public String toString() {
            StringBuilder _StringBuilder = StringBuilderUtils.newBuilderWithString("WebH5Statics(type=");
            _StringBuilder.append(this.type);
            _StringBuilder.append(", params=");
            _StringBuilder.append(this.params);
            _StringBuilder.append(')');
            return _StringBuilder.toString();
        }

    }

}
