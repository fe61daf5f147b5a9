package com.renvozo.pay.internal.network;

/**
 * Error of the pay API: the server's code and message, and the HTTP status of the reply.
 */
public class ApiException extends Exception {
    public final int code;
    public final String msg;
    public final int httpCode;

    public ApiException(int code, String msg, int httpCode) {
        // msg is both the exception message and a public field; code and httpCode are kept apart
        // from it.
        super(msg);
        this.code = code;
        this.msg = msg;
        this.httpCode = httpCode;
    }
}
