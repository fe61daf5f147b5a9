package com.renvozo.puff.error;

/**
 * A request whose server answered with an error: the URL, the response code (or an own code such
 * as -102 for an "err_msg" body) and the response text.
 */
public class HttpException extends Exception {
    private final String url;
    private final int responseCode;
    private final String responseMessage;

    public HttpException(String url, int responseCode, String responseMessage) {
        // The message reads e.g. "response(404): Not Found, url: …". The getters give each part
        // separately, so callers need not parse this text.
        super("response(" + responseCode + "): " + responseMessage + ", url: " + url);
        this.url = url;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    public String getUrl() {
        return url;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
