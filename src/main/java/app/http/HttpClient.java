/*
 * Sends one POST per call with HttpURLConnection and never throws; every outcome is folded into an
 * HttpResponse. The success flag means a status code was read, not that the code was 2xx. The
 * timeouts are in milliseconds, the unit HttpURLConnection takes.
 */
package app.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 统计上报用的 HTTP 客户端：以 application/octet-stream POST 字节数据。
 */
public class HttpClient {
    public final int connectTimeout;
    public final int readTimeout;

    public HttpClient(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public HttpResponse post(String url, byte[] data) {
        HttpResponse response = new HttpResponse();
        HttpURLConnection connection = null;
        boolean connected = false;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.connect();
            connected = true;
            OutputStream out = connection.getOutputStream();
            // A null payload is sent as an empty body instead of failing.
            out.write(data == null ? new byte[0] : data);
            out.close();
            response.httpCode = connection.getResponseCode();
            // For status 400 and above the body comes from the error stream, because
            // getInputStream throws for such codes; a null stream leaves body null.
            InputStream in = response.httpCode >= HttpURLConnection.HTTP_BAD_REQUEST ? connection.getErrorStream() : connection.getInputStream();
            response.body = in == null ? null : readAll(in);
            response.success = true;
        } catch (SocketTimeoutException e) {
            // A timeout before connect succeeded gives code 3, and one while writing or reading
            // gives 4. Any other IOException, including a failed connect, gives 1.
            response.errorCode = connected ? 4 : 3;
        } catch (IOException e) {
            response.errorCode = 1;
        } finally {
            if (connection != null) {
                // Disconnected on success and failure alike.
                connection.disconnect();
            }
        }
        return response;
    }

    /**
     * Copies the stream in 4 KB chunks until the end of the stream, and closes the stream even
     * when a read fails.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
