/*
 * Signals a failed subscription server call and carries an HTTP status code alongside the message.
 * Constructors given a status store it, and the others store INVALID_HTTP_STATUS_CODE, so callers
 * can tell the two cases apart through getHttpStatusCode. One constructor builds its message from
 * an OkHttp Response.
 */
package com.renvozo.library.mtsub.core.net;

import okhttp3.Response;

public class MTSubscriptionServerException extends Exception {

    /**
     * This is only the initial StringBuilder capacity, and longer messages simply grow the
     * builder.
     */
    private static final int DEFAULT_RES_DETAIL_MESSAGE_NUM = 128;

    /**
     * -1 cannot be a real HTTP status, so it marks exceptions created without one.
     */
    public static final int INVALID_HTTP_STATUS_CODE = -1;

    private final int httpStatusCode;

    /**
     * The method is static because it runs inside the super(...) argument, before the instance
     * exists. It collects the response summary, the send and receive times, the headers, the
     * redirect and success flags and the TLS handshake, one per line, and never reads the body. A
     * null response gives a fixed message.
     */
    private static String getDetailMessageInResponse(Response response) {
        if (response != null) {
            StringBuilder detailMessage = new StringBuilder(DEFAULT_RES_DETAIL_MESSAGE_NUM);
            detailMessage.append(response.toString())
                    .append("\nsentRequestAtMillis:")
                    .append(response.sentRequestAtMillis())
                    .append("\nreceivedResponseAtMillis:")
                    .append(response.receivedResponseAtMillis())
                    .append("\nheader:")
                    .append(response.headers())
                    .append("\nisRedirect:")
                    .append(response.isRedirect())
                    .append("\nisSuccessful:")
                    .append(response.isSuccessful())
                    .append("\nhandshake:")
                    .append(response.handshake());
            return detailMessage.toString();
        }
        return "response is null";
    }

    public MTSubscriptionServerException(int httpStatusCode, String message) {
        super(message);
        this.httpStatusCode = httpStatusCode;
    }

    public MTSubscriptionServerException(int httpStatusCode, Response response) {
        super(getDetailMessageInResponse(response));
        this.httpStatusCode = httpStatusCode;
    }

    public MTSubscriptionServerException(String detailMessage) {
        super(detailMessage);
        this.httpStatusCode = INVALID_HTTP_STATUS_CODE;
    }

    public MTSubscriptionServerException(String message, Throwable cause) {
        super(message, cause);
        this.httpStatusCode = INVALID_HTTP_STATUS_CODE;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }
}
