package standin.storage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's file storage server (download source and upload target): an HTTP server
 * on 127.0.0.1 that keeps files in a folder and serves each at /KEY, honouring "Range: bytes=FROM-"
 * so resumed downloads get the rest of the file.
 * <p>
 * Uploads speak the storage protocol the upload code uses: a multipart form POST to "/" (fields
 * token, key, file) for small files; for large ones POST /mkblk/SIZE and /bput/CTX/OFFSET with the
 * chunk bytes and "Authorization: UpToken TOKEN", then /mkfile/SIZE[/key/BASE64KEY]... with the
 * comma-joined block contexts. Tokens are "ak:signature:base64url(policy)", signed here with an
 * HMAC key of this server, and a policy holds scope (bucket:key), deadline and fsizeLimit. Every
 * stored file answers {"key","hash","url"} where url fetches the same bytes.
 */
public class StorageServer {

    public final File dir;
    private final HttpServer server;
    private final byte[] secret = String.valueOf(System.nanoTime()).getBytes(StandardCharsets.UTF_8);
    private final Map<String, ByteArrayOutputStream> blocks = new ConcurrentHashMap<>();
    private final AtomicInteger nextBlock = new AtomicInteger();
    private final AtomicInteger nextRequest = new AtomicInteger();

    public StorageServer(File dir) throws IOException {
        this.dir = dir;
        dir.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** For example "http://127.0.0.1:40123". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** An upload token for one object key, valid for ttlSeconds; fsizeLimit 0 means no limit. */
    public String issueToken(String key, long ttlSeconds, long fsizeLimit) {
        String policy = "{\"scope\":\"standin:" + key + "\",\"deadline\":"
                + (System.currentTimeMillis() / 1000 + ttlSeconds)
                + (fsizeLimit > 0 ? ",\"fsizeLimit\":" + fsizeLimit : "") + "}";
        String encoded = b64(policy.getBytes(StandardCharsets.UTF_8));
        return "standin:" + b64(hmac(encoded)) + ":" + encoded;
    }

    /** The object key a valid, unexpired token was issued for, or null. */
    String checkToken(String token) {
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length != 3 || !parts[1].equals(b64(hmac(parts[2])))) {
            return null;
        }
        String policy = new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8);
        // Only the deadline and scope are read from the policy. fsizeLimit is never checked, so a
        // file over the limit is still stored, whereas the storage service refuses it.
        long deadline = Long.parseLong(policy.replaceAll(".*\"deadline\":(\\d+).*", "$1"));
        if (deadline * 1000 < System.currentTimeMillis()) {
            return null;
        }
        return policy.replaceAll(".*\"scope\":\"standin:([^\"]*)\".*", "$1");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            if ("GET".equals(exchange.getRequestMethod())) {
                serveFile(exchange);
            } else if (path.equals("/")) {
                formUpload(exchange);
            } else if (path.startsWith("/mkblk/") || path.startsWith("/bput/")) {
                putChunk(exchange, path);
            } else if (path.startsWith("/mkfile/")) {
                makeFile(exchange, path);
            } else {
                respond(exchange, 404, "{\"error\":\"no such route\"}");
            }
        } catch (RuntimeException e) {
            respond(exchange, 400, "{\"error\":\"" + e.getMessage() + "\"}");
        } finally {
            exchange.close();
        }
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(dir, URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(1), "UTF-8"));
        if (!file.isFile() || !file.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
            respond(exchange, 404, "{\"error\":\"no such file\"}");
            return;
        }
        long length = file.length();
        long from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            // Only FROM is read. A TO bound in the Range header is ignored, and the reply always
            // runs from FROM to the end of the file, whereas an HTTP server that honours a range
            // sends just the bytes asked for.
            from = Long.parseLong(range.substring(6, range.indexOf('-')));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(range != null ? 206 : 200, length - from);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(from);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    private void formUpload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = multipart(exchange.getRequestBody().readAllBytes(),
                type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : null;
        byte[] data = parts.get("file");
        String scope = checkToken(parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null);
        if (scope == null || data == null || (key != null && !key.equals(scope))) {
            respond(exchange, 401, "{\"error\":\"bad token\"}");
            return;
        }
        if (parts.containsKey("crc32") && Long.parseLong(new String(parts.get("crc32"), StandardCharsets.UTF_8)) != crc32(data)) {
            respond(exchange, 406, "{\"error\":\"crc32 not match\"}");
            return;
        }
        store(exchange, scope, data);
    }

    private void putChunk(HttpExchange exchange, String path) throws IOException {
        if (checkToken(upToken(exchange)) == null) {
            respond(exchange, 401, "{\"error\":\"bad token\"}");
            return;
        }
        byte[] chunk = exchange.getRequestBody().readAllBytes();
        String[] segments = path.split("/");
        String ctx;
        if (segments[1].equals("mkblk")) {
            ctx = "blk" + nextBlock.incrementAndGet();
            blocks.put(ctx, new ByteArrayOutputStream());
        } else {
            ctx = segments[2];
            ByteArrayOutputStream block = blocks.get(ctx);
            if (block == null || block.size() != Long.parseLong(segments[3])) {
                respond(exchange, 701, "{\"error\":\"bad block context or offset\"}");
                return;
            }
        }
        ByteArrayOutputStream block = blocks.get(ctx);
        block.write(chunk);
        respond(exchange, 200, "{\"ctx\":\"" + ctx + "\",\"checksum\":\"" + ctx + "\",\"crc32\":" + crc32(chunk)
                + ",\"offset\":" + block.size() + ",\"host\":\"" + baseUrl() + "\"}");
    }

    private void makeFile(HttpExchange exchange, String path) throws IOException {
        String scope = checkToken(upToken(exchange));
        String[] segments = path.split("/");
        Map<String, String> params = new HashMap<>();
        for (int i = 3; i + 1 < segments.length; i += 2) {
            params.put(segments[i], new String(Base64.getUrlDecoder().decode(segments[i + 1]), StandardCharsets.UTF_8));
        }
        if (scope == null || (params.containsKey("key") && !params.get("key").equals(scope))) {
            respond(exchange, 401, "{\"error\":\"bad token\"}");
            return;
        }
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        for (String ctx : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split(",")) {
            ByteArrayOutputStream block = blocks.remove(ctx.trim());
            if (block == null) {
                respond(exchange, 701, "{\"error\":\"unknown block context " + ctx + "\"}");
                return;
            }
            block.writeTo(whole);
        }
        if (whole.size() != Long.parseLong(segments[2])) {
            respond(exchange, 400, "{\"error\":\"size mismatch\"}");
            return;
        }
        store(exchange, scope, whole.toByteArray());
    }

    private void store(HttpExchange exchange, String key, byte[] data) throws IOException {
        File target = new File(dir, key);
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), data);
        String hash;
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            hash = sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        respond(exchange, 200, "{\"key\":\"" + key + "\",\"hash\":\"" + hash + "\",\"url\":\"" + baseUrl() + "/" + key + "\"}");
    }

    private static String upToken(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("UpToken ") ? auth.substring(8) : null;
    }

    /** The parts of a multipart/form-data body by field name. */
    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt < 0) {
                continue;
            }
            String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
            String value = part.substring(split + 4, part.length() - 2);
            parts.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static long crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }

    private byte[] hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private void respond(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.getResponseHeaders().set("X-Reqid", "standin-" + nextRequest.incrementAndGet());
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
