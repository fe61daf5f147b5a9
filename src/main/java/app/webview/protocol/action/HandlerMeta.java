/*
 * Holds the meta block that goes with every script reply, with Gson names for serialization. The
 * shorter constructors delegate to the flag constructor, and the flag picks which arguments fall
 * back to defaults. equals and hashCode cover all five fields, and toString prints them in the
 * same order.
 */
package app.webview.protocol.action;

import com.google.gson.annotations.SerializedName;

import com.renvozo.account.util.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class HandlerMeta {
    
    @SerializedName(value = "code")
    private final int code;
    @SerializedName(value = "message")
    private final String message;
    @SerializedName(value = "params")
    private final Object params;
    @SerializedName(value = "appVersion")
    private final String appVersion;
    @SerializedName(value = "webviewVersion")
    private final String webViewVersion;

    public HandlerMeta() {
        // 31 is binary 11111, so all five fields take their defaults.
        this(0, null, null, null, null, 31);
    }

    public HandlerMeta(int code) {
        // 30 keeps bit 1 clear, so only the code is taken from the argument. For example,
        // HandlerMeta(5) gives code 5, message "", params null and the default versions.
        this(code, null, null, null, null, 30);
    }

    public HandlerMeta(int code, String message) {
        // 28 keeps the code and the message. A null message passed here stays null, because bit 2
        // is clear.
        this(code, message, null, null, null, 28);
    }

    public HandlerMeta(int code, String message, Object params) {
        // 24 keeps code, message and params and defaults only the two version strings.
        this(code, message, params, null, null, 24);
    }

    // Each set bit in flags replaces the matching argument with its default value.
    public HandlerMeta(int code, String message, Object params, String appVersion, String webViewVersion, int flags) {
        if ((flags & 1) != 0) {
            code = 0;
        }
        if ((flags & 2) != 0) {
            message = "";
        }
        if ((flags & 4) != 0) {
            params = null;
        }
        if ((flags & 8) != 0) {
            appVersion = BuildConfig.VERSION_NAME;
        }
        if ((flags & 0x10) != 0) {
            // The web view version default is a fixed string, whereas the app version comes from
            // BuildConfig.
            webViewVersion = "4.9.4";
        }
        // The checks run after the defaults are applied, so a null version throws only when its
        // flag bit is clear.
        Intrinsics.checkNotNullParameter(appVersion, "appVersion");
        Intrinsics.checkNotNullParameter(webViewVersion, "webViewVersion");
            this.code = code;
            this.message = message;
            this.params = params;
            this.appVersion = appVersion;
            this.webViewVersion = webViewVersion;
    }

    @Override
    public String toString() {
        // Prints, for example, "Meta(code=0, message=, params=null, appVersion=…,
        // webViewVersion=4.9.4)".
        return CommonUtils.newBuilderWithString("Meta(code=").append(this.code).append(", message=")
                .append(message).append(", params=")
                .append(params).append(", appVersion=")
                .append(appVersion).append(", webViewVersion=")
                .append(webViewVersion).append(')').toString();
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier scheme over the fields in the same order equals compares
        // them. message and params are allowed to be null.
        int hash = this.code;
        hash = hash * 31;
        String message = this.message;
        hash = (hash + (message == null ? 0 : message.hashCode())) * 31;
        Object params = this.params;
        hash = (hash + (params == null ? 0 : params.hashCode())) * 31;
        // appVersion and webViewVersion are assumed non-null here, which the constructor's checks
        // guarantee.
        return CommonUtils.mixHashCode(appVersion, hash, 31) + this.webViewVersion.hashCode();

    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HandlerMeta)) {
            return false;
        }
        HandlerMeta otherMeta = (HandlerMeta) other;

        if (this.code != otherMeta.code) {
            return false;
        }

        // areEqual is null-safe, matching the null handling in hashCode, so two null messages
        // compare equal.
        if (!Intrinsics.areEqual(this.message, otherMeta.message)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.params, otherMeta.params)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.appVersion, otherMeta.appVersion)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.webViewVersion, otherMeta.webViewVersion)) {
            return false;
        }
        return true;
    }

}
