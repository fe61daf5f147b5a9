package app.http;

/**
 * 一次 POST 的结果。success 表示请求已发出并收到了响应；errorCode 为 0 表示无错误，
 * 3 为连接超时，4 为读写超时，1 为其他 IO 错误。
 */
public class HttpResponse {
    /**
     * False after any IO failure; then httpCode stays 0 and body stays null.
     */
    public boolean success;
    public int errorCode;
    public int httpCode;
    public byte[] body;
}
