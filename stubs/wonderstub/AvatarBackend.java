/*
 * Stand-in for the avatar routes of the app's wonder backend (a rendering service that can't be
 * had here): human mask, mask progress, avatar list, user rights, product query and job submit.
 * WonderServerStub registers these on its 127.0.0.1 server. Answers are made from what the app
 * sent: the mask id names the uploaded image, the mask of an id the server gave out covers the
 * middle of that image, an unknown id reports a failed recognition, and a submitted job must name
 * a video, a mask and a role. The user is never a paid member. The avatar list is read from
 * stubs/wonderstub/avatar-list.json, its thumbnails named under this server, which serves them from
 * stubs/wonderstub/avatar/.
 */
package wonderstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

public final class AvatarBackend {
    public static final File AVATAR_LIST = new File("stubs/wonderstub/avatar-list.json");

    /** Mask ids given out, with the image each was asked for. */
    private static final Map<String, String> masks = new ConcurrentHashMap<>();
    /** Submitted jobs' form fields, in order, for callers that check what was sent. */
    public static final List<Map<String, String>> jobs = new CopyOnWriteArrayList<>();

    private AvatarBackend() {
    }

    static void register(HttpServer server) {
        server.createContext("/v1/api/wonder/human/mask/progress", ex -> {
            String image = masks.get(query(ex).getOrDefault("data_id", ""));
            if (image == null) {
                ok(ex, "{\"progress\":3,\"mask_list\":[]}");
                return;
            }
            ok(ex, "{\"progress\":2,\"mask_list\":[{\"mask_url\":" + quote(image) + ",\"mask_label\":1,"
                    + "\"mask_rect\":{\"x\":0.25,\"y\":0.25,\"width\":0.5,\"height\":0.5,\"score\":1}}]}");
        });
        server.createContext("/v1/api/wonder/human/mask", ex -> {
            String image = form(ex).get("img_url");
            if (image == null || image.isEmpty()) {
                error(ex, 400, "img_url is required");
                return;
            }
            String id = "mask-" + Integer.toHexString(image.hashCode());
            masks.put(id, image);
            ok(ex, "{\"data_id\":" + quote(id) + ",\"interval\":1}");
        });
        server.createContext("/v1/api/wonder/avatar/list", ex ->
                ok(ex, new String(Files.readAllBytes(AVATAR_LIST.toPath()), StandardCharsets.UTF_8)
                        .replace("{base}", "http://127.0.0.1:" + ex.getLocalAddress().getPort())));
        // the thumbnails that the list names: placeholder images beside the list, one colour an avatar
        server.createContext("/avatar/", ex -> {
            File image = new File(AVATAR_LIST.getParentFile(), ex.getRequestURI().getPath());
            if (!image.isFile()) {
                send(ex, 404, "{\"code\":404,\"msg\":\"not found\",\"data\":null}");
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, image.length());
            try (OutputStream out = ex.getResponseBody()) {
                Files.copy(image.toPath(), out);
            }
        });
        server.createContext("/v1/api/wonder/user/rights", ex ->
                ok(ex, "{\"free\":true,\"num_left\":0,\"limit_title\":\"Free plan: videos carry a watermark\","
                        + "\"btn_title\":\"Create video\"}"));
        server.createContext("/v1/api/wonder/product/query", ex ->
                ok(ex, "{\"product_id\":\"avatar.video.unlock\",\"product_name\":\"Avatar video\"}"));
        server.createContext("/v1/api/wonder/job/submit", ex -> {
            Map<String, String> fields = form(ex);
            for (String key : new String[]{"video_url", "mask_url", "role_id"}) {
                if (fields.getOrDefault(key, "").isEmpty()) {
                    error(ex, 400, key + " is required");
                    return;
                }
            }
            jobs.add(fields);
            ok(ex, "{\"job_id\":" + jobs.size() + "}");
        });
    }

    private static Map<String, String> query(HttpExchange ex) {
        return parse(ex.getRequestURI().getRawQuery());
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void ok(HttpExchange ex, String data) throws IOException {
        send(ex, 200, "{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}");
    }

    private static void error(HttpExchange ex, int code, String msg) throws IOException {
        send(ex, 200, "{\"code\":" + code + ",\"msg\":" + quote(msg) + ",\"data\":null}");
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
