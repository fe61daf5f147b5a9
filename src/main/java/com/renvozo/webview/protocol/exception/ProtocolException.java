/*
 * Checked exception that carries an integer code alongside its message.
 */
package com.renvozo.webview.protocol.exception;

import kotlin.jvm.internal.Intrinsics;

public final class ProtocolException extends Exception {

    private final int code;

    public ProtocolException(int code, String message) {
        super(message);
        // A null message throws here, after super has already received it.
        Intrinsics.checkNotNullParameter(message, "message");
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
