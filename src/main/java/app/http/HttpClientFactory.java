/*
 * Shares two HttpClient instances built once: the lenient one for test environments, the normal
 * one otherwise; create returns that same shared instance.
 */
package app.http;

/**
 * 统计 SDK 的 HTTP 客户端。测试环境（或不校验证书的调试上报）用同一实现，超时更宽松。
 */
public final class HttpClientFactory {
    private static final HttpClient normal = new HttpClient(10000, 20000);
    private static final HttpClient lenient = new HttpClient(30000, 30000);

    private HttpClientFactory() {
    }

    public static HttpClient getClient(boolean testEnvironment) {
        return testEnvironment ? lenient : normal;
    }

    public static HttpClient create(boolean testEnvironment) {
        return getClient(testEnvironment);
    }
}
