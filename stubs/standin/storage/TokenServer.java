package standin.storage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the upload strategy (token) server: GET /upload/policy?app=&type=&count=&suffix=
 * answers a JSON array of count token groups. Each group has "order" (the storage providers to try,
 * in order) and one object per provider with the object key, an upload token of the
 * {@link StorageServer}, its URL as url and backup_url, ttl and timeouts in seconds, and the chunk,
 * threshold and block sizes in bytes. A request without app or type gets {"err_code","err_msg"}.
 * Groups list qiniu then mtyun: the Qiniu SDK's resumable upload drops the port of its upload
 * URL, so its large uploads to this machine fail over to the mtyun uploader.
 */
public class TokenServer {

    private final HttpServer server;
    private final StorageServer storage;
    /** Provider names in the order a group lists them, such as "qiniu" or "mtyun". */
    public List<String> order = new ArrayList<>(List.of("qiniu", "mtyun"));
    public long chunkSize = 256 * 1024;
    public long thresholdSize = 512 * 1024;
    public long blockSize = 4 * 1024 * 1024;
    public long fsizeLimit = 0;
    /** Upload URL per provider where it is not the storage server's, e.g. one that is down. */
    public Map<String, String> uploadUrls = new HashMap<>();
    public int requests;

    public TokenServer(StorageServer storage) throws IOException {
        this.storage = storage;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload/policy", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests++;
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String body;
        int code = 200;
        if (query.getOrDefault("app", "").isEmpty() || query.getOrDefault("type", "").isEmpty()) {
            code = 400;
            body = "{\"err_code\":10001,\"err_msg\":\"app and type are required\"}";
        } else {
            int count = Math.max(1, Integer.parseInt(query.getOrDefault("count", "1")));
            String suffix = query.getOrDefault("suffix", "");
            StringBuilder sb = new StringBuilder("[");
            for (int i = 0; i < count; i++) {
                String key = query.get("app") + "/" + query.get("type") + "/" + UUID.randomUUID()
                        + (suffix.isEmpty() ? "" : "." + suffix);
                sb.append(i == 0 ? "" : ",").append("{\"order\":[");
                for (int j = 0; j < order.size(); j++) {
                    sb.append(j == 0 ? "" : ",").append('"').append(order.get(j)).append('"');
                }
                sb.append(']');
                for (String provider : order) {
                    String url = uploadUrls.getOrDefault(provider, storage.baseUrl());
                    sb.append(",\"").append(provider).append("\":{\"key\":\"").append(key)
                            .append("\",\"token\":\"").append(storage.issueToken(key, 3600, fsizeLimit))
                            .append("\",\"ttl\":3600,\"url\":\"").append(url)
                            .append("\",\"backup_url\":\"").append(url)
                            .append("\",\"connect_timeout\":5,\"socket_timeout\":5,\"chunk_size\":").append(chunkSize)
                            .append(",\"threshold_size\":").append(thresholdSize)
                            .append(",\"block_size\":").append(blockSize).append('}');
                }
                sb.append('}');
            }
            body = sb.append(']').toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }
}
