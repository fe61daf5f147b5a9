/*
 * Pairs a RequestBuilder with its OkHttp Response; getUrl returns the builder's baseUrl, or ""
 * when no builder is set.
 */
package net.jalvovia;

import okhttp3.Response;

public class ResponseHolder {
    public RequestBuilder request;
    public Response responseBody;

    public String getUrl() {
        return this.request == null ? "" : this.request.baseUrl;
    }

    public ResponseHolder(RequestBuilder requestBuilderProxy, Response responseBody) {
        this.request = requestBuilderProxy;
        this.responseBody = responseBody;
    }
}
