/*
 * Stand-in for the app's wonder backend (GET /v1/api/wonder/app/config), which can't be had here.
 * A small HTTP server on 127.0.0.1 that answers with the home config read from a data file
 * (stubs/wonderstub/app-config.json: cards, slogans and coming-soon items), wrapped in the
 * backend's {"code", "msg", "data"} envelope. The app's own URL setting (ServerUrls.apiUrl) is
 * pointed at baseUrl() in tests and in the start command.
 */
package wonderstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class WonderServerStub {
    public static final String CONFIG_PATH = "/v1/api/wonder/app/config";
    public static final File DEFAULT_DATA = new File("stubs/wonderstub/app-config.json");

    private final HttpServer server;

    private WonderServerStub(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on a free port of 127.0.0.1, serving the given data file. */
    public static WonderServerStub start(final File dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(CONFIG_PATH, exchange -> {
            if (!"GET".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, "{\"code\":405,\"msg\":\"method not allowed\",\"data\":null}");
                return;
            }
            String data = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
            reply(exchange, 200, "{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}");
        });
        AvatarBackend.register(server);
        server.createContext("/", exchange ->
                reply(exchange, 404, "{\"code\":404,\"msg\":\"not found\",\"data\":null}"));
        server.start();
        return new WonderServerStub(server);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
