package standin.video;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the video CDN that the video cache downloads from: an HTTP server on 127.0.0.1
 * that serves one video file at every path. HEAD answers the length and type; GET honours
 * "Range: bytes=FROM-" and "bytes=FROM-TO" with 206 and Content-Range, else sends the whole file.
 */
public class VideoCdnServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final HttpServer server;
    private final byte[] video;
    /** GET requests answered, so a caller can tell a cache hit from a download. */
    public final AtomicInteger gets = new AtomicInteger();

    public VideoCdnServer(byte[] video) throws IOException {
        this.video = video;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", "video/mp4");
        exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().add("Content-Length", String.valueOf(video.length));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        gets.incrementAndGet();
        int from = 0;
        int to = video.length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = range == null ? null : RANGE.matcher(range);
        // A suffix range such as bytes=-500 does not match, so it gets the whole file with 200,
        // where HTTP serves the last 500 bytes with 206.
        boolean partial = matcher != null && matcher.matches();
        if (partial) {
            from = Integer.parseInt(matcher.group(1));
            if (!matcher.group(2).isEmpty()) {
                to = Math.min(to, Integer.parseInt(matcher.group(2)));
            }
            if (from > to) {
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + video.length);
        }
        int length = to - from + 1;
        exchange.sendResponseHeaders(partial ? 206 : 200, length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(video, from, length);
        } catch (IOException ignored) {
            // The cache may stop reading once its slice is full.
        }
    }
}
