/*
 * Carries one reply to the page: a handler code, its meta and a response payload. It behaves as a
 * value: equality and hash cover all three fields, and the constructors reject null for any of
 * them. A handler code, meta or response that does not serialize is caught only when Gson writes
 * the object, not here.
 */
package app.webview.protocol.action;

import com.google.gson.annotations.SerializedName;

import com.renvozo.account.util.CommonUtils;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Envelope evaluated into the page, serialized by Gson under handler, meta and response.
 */
public class WebViewResult {

    @SerializedName("handler")
    private String handleCode;
    @SerializedName("meta")
    private final HandlerMeta meta;
    @SerializedName("response")
    private final Object response;

    public WebViewResult(String handleCode, HandlerMeta meta) {
        // With no payload the response is an empty map, so Gson writes it as {} rather than
        // leaving it out.
        this(handleCode, meta, MapsKt.emptyMap());
    }

    public WebViewResult(String code, HandlerMeta meta, Object response, int flags) {
        // When flags has the bit with value 4 set, the response argument is ignored and an empty
        // map is used, so a null response passes. For example, flags 4 or 6 drop it, while flags 2
        // keeps it.
        this(code, meta, (flags & 4) != 0 ? MapsKt.emptyMap() : response);
    }

    public WebViewResult(String handleCode, HandlerMeta meta, Object response) {
        // All three are required non-null, so callers with no payload use the four-argument
        // constructor.
        Intrinsics.checkNotNullParameter(handleCode, "handleCode");
        Intrinsics.checkNotNullParameter(meta, "meta");
        Intrinsics.checkNotNullParameter(response, "response");
        this.handleCode = handleCode;
        this.meta = meta;
        this.response = response;
    }

    @Override
    public String toString() {
        // Prints the field name handleCode, not the JSON key handler.
        return CommonUtils.newBuilderWithString("WebViewResult(handleCode=").append(this.handleCode).append(", meta=")
                .append(this.meta).append(", response=")
                .append(this.response).append(')').toString();
    }

    @Override
    public int hashCode() {
        // Calls response.hashCode directly, which relies on the constructor's non-null check.
        return (((this.handleCode.hashCode() * 31) + this.meta.hashCode()) * 31) +
                this.response.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WebViewResult)) {
            return false;
        }
        WebViewResult otherResponse = (WebViewResult) other;

        // Intrinsics.areEqual is null-safe and compares with equals.
        if (!Intrinsics.areEqual(this.handleCode, otherResponse.handleCode)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.meta, otherResponse.meta)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.response, otherResponse.response)) {
            return false;
        }

        return true;
    }

}
