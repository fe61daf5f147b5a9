/*
 * Collects a URL, query parameters, headers and four kinds of body content in concurrent maps,
 * then turns them into an OkHttp Request. buildRequest appends the query parameters to baseUrl,
 * sets the headers and, when any body map has entries, hands off to buildBody. buildBody picks the
 * body's shape from which maps are non-empty: a URL-encoded form, a single raw body, or a
 * multipart form. Every body is wrapped in ProgressRequestBody and sent with POST.
 * HttpClient.enqueue stores the dispatched Call in call, which isCanceled then queries.
 */
package net.jalvovia;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import download.progress.ProgressRequestBody;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestBuilder {
    public String baseUrl = "";
    public ConcurrentHashMap<String, String> queryParams = new ConcurrentHashMap();
    public ConcurrentHashMap<String, String> headers = new ConcurrentHashMap();
    /**
     * Name-value pairs that are sent as an application/x-www-form-urlencoded body when they are
     * the only body content.
     */
    public ConcurrentHashMap<String, String> formFields = new ConcurrentHashMap();
    /**
     * A single entry becomes a raw body, while two or more entries become plain multipart text
     * parts, so these are not URL-encoded form fields.
     */
    public ConcurrentHashMap<String, String> encodedFormFields = new ConcurrentHashMap();
    /**
     * Files keyed by form field name; each is sent as application/octet-stream.
     */
    public ConcurrentHashMap<String, File> files = new ConcurrentHashMap();
    /**
     * Byte arrays keyed by field name; in a multipart body the key serves as both the field name
     * and the file name.
     */
    public ConcurrentHashMap<String, byte[]> binaryParts = new ConcurrentHashMap();
    public Request.Builder requestBuilder = new Request.Builder();
    /**
     * Null until HttpClient.enqueue stores the dispatched Call.
     */
    public Call call = null;

    public RequestBuilder() {
    }

    /**
     * Null keys or values are dropped, which also keeps them out of the ConcurrentHashMap, which
     * rejects nulls. A repeated key replaces the earlier value, so each header name is sent once.
     */
    public void addHeader(String key, String value) {
        if (key != null && value != null) {
            this.headers.put(key, value);
        }

    }

    /**
     * Same null filtering as addHeader. The map holds one value per key, so a repeated parameter
     * name keeps only its last value.
     */
    public void addQueryParam(String key, String value) {
        if (key != null && value != null) {
            this.queryParams.put(key, value);
        }

    }

    /**
     * Chooses one of five body shapes by testing which of the four maps are non-empty. Exactly one
     * non-empty map gets its own encoding, and any mix falls through to the last multipart branch.
     * Example: two formFields entries plus one file skip the four single-kind branches and give a
     * multipart body holding one nested form part and one file part.
     */
    public Request buildBody() {
        Iterator fileIterator;
        Map.Entry part;
        Iterator entryIterator;
        MultipartBody.Builder bodyBuilder;
        MediaType mediaType;
        // buildRequest only calls this when a body map has entries, so the empty octet-stream POST
        // applies only when buildBody is called directly.
        if (this.hasNoBody()) {
            requestBuilder.method("POST", RequestBody.create(MediaType.parse("application/octet-stream"), ""));
        } else {
            if (!this.formFields.isEmpty() && this.encodedFormFields.isEmpty() && this.files.isEmpty() && this.binaryParts.isEmpty()) {
                FormBody.Builder formBuilder = new FormBody.Builder();
                Iterator formIterator = this.formFields.entrySet().iterator();

                while(formIterator.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry)formIterator.next();
                    String name = entry.getKey();
                    String value = entry.getValue();
                    Objects.requireNonNull(name, "name == null");
                    Objects.requireNonNull(value, "value == null");
                    // FormBody.Builder percent-encodes names and values, with the space and
                    // " \"':;<=>@[]^`{}|/\\?#&!$(),~" escaped.
                    formBuilder.add(name, value);
                }

                requestBuilder.method("POST", this.wrapBody(formBuilder.build()));
            } else if (this.formFields.isEmpty() && !this.encodedFormFields.isEmpty() && this.files.isEmpty() && this.binaryParts.isEmpty()) {
                // Example: entries a→1 and b→2 become two multipart text parts named a and b. A
                // single entry takes the else branch instead.
                if (this.encodedFormFields.size() > 1) {
                    bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    fileIterator = this.encodedFormFields.entrySet().iterator();

                    while(fileIterator.hasNext()) {
                        part = (Map.Entry)fileIterator.next();
                        bodyBuilder.addFormDataPart((String)part.getKey(), (String)part.getValue());
                    }

                    requestBuilder.method("POST", this.wrapBody(bodyBuilder.build()));
                } else {
                    fileIterator = this.encodedFormFields.entrySet().iterator();

                    while(fileIterator.hasNext()) {
                        part = (Map.Entry)fileIterator.next();
                        // the single entry's key is used as the body's media type
                        requestBuilder.method("POST", this.wrapBody(RequestBody.create(MediaType.parse((String)part.getKey()), (String)part.getValue())));
                        // Size is exactly one in this branch, so the loop only fetches the first
                        // entry and stops.
                        break;
                    }
                }
            } else if (this.formFields.isEmpty() && this.encodedFormFields.isEmpty() && !this.files.isEmpty() && this.binaryParts.isEmpty()) {
                // Two or more files become named multipart file parts. A lone file is sent as the
                // whole raw body, with no field name or file name.
                if (this.files.size() > 1) {
                    bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    fileIterator = this.files.entrySet().iterator();

                    while(fileIterator.hasNext()) {
                        part = (Map.Entry)fileIterator.next();
                        File file = (File)part.getValue();
                        bodyBuilder.addFormDataPart((String)part.getKey(), file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
                    }

                    requestBuilder.method("POST", this.wrapBody(bodyBuilder.build()));
                } else {
                    fileIterator = this.files.entrySet().iterator();

                    while(fileIterator.hasNext()) {
                        part = (Map.Entry)fileIterator.next();
                        requestBuilder.method("POST", this.wrapBody(RequestBody.create(MediaType.parse("application/octet-stream"), (File)part.getValue())));
                        break;
                    }
                }
            } else if (this.formFields.isEmpty() && this.encodedFormFields.isEmpty() && this.files.isEmpty() && !this.binaryParts.isEmpty()) {
                if (this.binaryParts.size() > 1) {
                    bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    fileIterator = this.binaryParts.entrySet().iterator();

                    while(fileIterator.hasNext()) {
                        part = (Map.Entry)fileIterator.next();
                        byte[] bytes = (byte[])part.getValue();
                        // The key is passed twice, as both the part's field name and its file
                        // name.
                        bodyBuilder.addFormDataPart((String)part.getKey(), (String)part.getKey(), RequestBody.create(MediaType.parse("application/octet-stream"), bytes));
                    }

                    requestBuilder.method("POST", this.wrapBody(bodyBuilder.build()));
                } else {
                    fileIterator = this.binaryParts.entrySet().iterator();

                    while(fileIterator.hasNext()) {
                        part = (Map.Entry)fileIterator.next();
                        requestBuilder.method("POST", this.wrapBody(RequestBody.create(MediaType.parse("application/octet-stream"), (byte[])part.getValue())));
                        break;
                    }
                }
            } else {
                // Mixed content: each non-empty map adds its parts to one multipart/form-data
                // body.
                bodyBuilder = new MultipartBody.Builder();
                bodyBuilder.setType(MultipartBody.FORM);
                if (!this.formFields.isEmpty()) {
                    FormBody.Builder formBuilder = new FormBody.Builder();
                    Iterator formIterator = this.formFields.entrySet().iterator();

                    while(formIterator.hasNext()) {
                        Map.Entry<String, String> entry = (Map.Entry)formIterator.next();
                        String name = entry.getKey();
                        String value = entry.getValue();
                        Objects.requireNonNull(name, "name == null");
                        Objects.requireNonNull(value, "value == null");
                        formBuilder.add(name, value);
                    }

                    // The whole URL-encoded form goes in as one part without headers, so its
                    // fields are not separate named parts.
                    bodyBuilder.addPart(MultipartBody.Part.create((Headers)null, formBuilder.build()));
                }

                if (!this.encodedFormFields.isEmpty()) {
                    entryIterator = this.encodedFormFields.entrySet().iterator();

                    while(entryIterator.hasNext()) {
                        Map.Entry<String, String> entry = (Map.Entry)entryIterator.next();
                        bodyBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                    }
                }

                RequestBody fileBody;
                if (!this.files.isEmpty()) {
                    entryIterator = this.files.entrySet().iterator();

                    while(entryIterator.hasNext()) {
                        Map.Entry<String, File> entry = (Map.Entry)entryIterator.next();
                        mediaType = MediaType.parse("application/octet-stream");
                        File file = entry.getValue();
                        fileBody = RequestBody.create(mediaType, file);
                        bodyBuilder.addFormDataPart(entry.getKey(), file.getName(), fileBody);
                    }
                }

                if (!this.binaryParts.isEmpty()) {
                    entryIterator = this.binaryParts.entrySet().iterator();

                    while(entryIterator.hasNext()) {
                        Map.Entry<String, byte[]> entry = (Map.Entry)entryIterator.next();
                        String key = entry.getKey();
                        byte[] value = entry.getValue();
                        mediaType = MediaType.parse("application/octet-stream");
                        fileBody = RequestBody.create(mediaType, value);
                        bodyBuilder.addFormDataPart(key, key, fileBody);
                    }
                }

                requestBuilder.method("POST", this.wrapBody(bodyBuilder.build()));
            }
        }

        return this.requestBuilder.build();
    }

    /**
     * Query parameters are added only when baseUrl parses as an HttpUrl; otherwise baseUrl is used
     * unchanged. An empty baseUrl makes url() throw, and HttpClient.enqueue reports that as a
     * failure.
     */
    public Request buildRequest() {
        String urlStr = this.baseUrl;
        if (this.queryParams != null && !this.queryParams.isEmpty()) {
            HttpUrl httpUrl = HttpUrl.parse(this.baseUrl);
            if (httpUrl != null) {
                HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
                Iterator queryIterator = this.queryParams.entrySet().iterator();

                while(queryIterator.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry)queryIterator.next();
                    // addQueryParameter percent-encodes both the name and the value. Because
                    // ConcurrentHashMap has no fixed order, parameters may appear in any order.
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }

                urlStr = urlBuilder.build().toString();
            }
        }

        this.requestBuilder.url(urlStr);
        // Replaces every header set earlier on the reused requestBuilder with the current map
        // contents.
        this.requestBuilder.headers(Headers.of(this.headers));
        // A request without a body keeps the builder's method, which is GET unless an earlier
        // buildBody call set POST on this same builder.
        return this.hasNoBody() ? this.requestBuilder.build() : this.buildBody();
    }

    /**
     * A URL that HttpUrl.parse rejects leaves baseUrl empty. A valid URL is stored in normalized
     * form, for example with the host lowercased.
     */
    public void setBaseUrl(String url) {
        HttpUrl httpUrl = null;

        try {
            httpUrl = HttpUrl.parse(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.baseUrl = httpUrl == null ? "" : httpUrl.toString();
    }

    /**
     * Every body that buildBody produces passes through here, so upload progress wrapping is
     * applied in one place.
     */
    public RequestBody wrapBody(RequestBody source) {
        return new ProgressRequestBody(source, null);
    }

    /**
     * True only when all four body maps are empty; headers and query parameters are not counted.
     */
    public boolean hasNoBody() {
        return this.formFields.isEmpty() && this.encodedFormFields.isEmpty() && this.files.isEmpty() && this.binaryParts.isEmpty();
    }

    /**
     * Returns false until enqueue has stored a Call.
     */
    public boolean isCanceled() {
        return this.call != null ? this.call.isCanceled() : false;
    }
}
