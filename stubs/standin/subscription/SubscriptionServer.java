package standin.subscription;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the subscription server (the MTSub API, /v2/...) and the pay server's cashier
 * (/payment/cashier/...), which are billing services: an HTTP server on 127.0.0.1 that keeps the
 * orders it creates and answers unpaid. No order is paid, no progress check succeeds and no user
 * is VIP, holds a renewal contract or redeems a code unless a test's own call to setPaid(true)
 * says so. Requests without a signature are refused as the real server refuses them.
 */
public class SubscriptionServer {

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, Integer> orders = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Set<String> usedPromotions = Collections.synchronizedSet(new HashSet<>());
    private volatile boolean paid;
    private int counter;
    /**
     * The product catalogue that the entrances list (one tab, every product): a monthly and a
     * yearly VIP subscription unless a test changes it.
     */
    public final List<Map<String, Object>> products = Collections.synchronizedList(new ArrayList<>());
    /**
     * Tabs of the entrance after the catalogue's own (tab_title, select, show_rights, products):
     * none unless a test adds one, which makes the page of the tabbed style 1.
     */
    public final List<Map<String, Object>> moreTabs = Collections.synchronizedList(new ArrayList<>());
    /** Path and parameters of each request, in arrival order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public SubscriptionServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.createContext("/banner/", this::image);
        server.start();
        products.add(product("vip_month", "VIP month", 990, 1));
        products.add(product("vip_year", "VIP year", 9900, 3));
    }

    private static Map<String, Object> product(String id, String name, long price, int period) {
        Map<String, Object> product = new LinkedHashMap<>();
        product.put("product_id", id);
        product.put("product_name", name);
        product.put("product_type", 2);
        product.put("sub_period", period);
        product.put("sub_period_duration", 1);
        Map<String, Object> money = new LinkedHashMap<>();
        money.put("price", price);
        money.put("money_symbol", "¥");
        product.put("product_price", money);
        // No promotion: the price to pay is the product's own.
        product.put("promote_product_price", money);
        Map<String, Object> checkBox = new LinkedHashMap<>();
        checkBox.put("show_flag", true);
        checkBox.put("must_check", true);
        checkBox.put("explain", "Agree to the VIP agreement");
        checkBox.put("link_words", "VIP agreement");
        checkBox.put("protocol_type", 1);
        checkBox.put("check_tips", "Please agree to the agreement first");
        product.put("check_box", checkBox);
        return product;
    }

    /** For example "http://127.0.0.1:40123/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Only a test calls this; the stand-in starts and stays unpaid otherwise. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            requests.add(path + " " + params);
            Object reply = path.startsWith("/payment/cashier/") ? cashier(path, params) : subscription(path, params);
            if (reply == null) {
                respond(exchange, 404, "{\"code\":404,\"msg\":\"no such api\"}");
            } else {
                respond(exchange, 200, gson.toJson(reply));
            }
        } catch (RuntimeException e) {
            respond(exchange, 500, "{\"code\":500,\"msg\":\"" + e + "\"}");
        } finally {
            exchange.close();
        }
    }

    private Object subscription(String path, Map<String, String> params) {
        if (!params.containsKey("sig") || !params.containsKey("client_app_id")) {
            return error("A0101", "signature missing");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        switch (path) {
            case "/v2/user/vip_info.json":
                data.put("account_id", params.get("account_id"));
                data.put("is_vip", paid);
                data.put("use_vip", paid);
                data.put("have_valid_contract", paid);
                return ok(data);
            case "/v2/transaction/transfer_data.json":
                data.put("transfer_id", "TR" + next());
                return ok(data);
            case "/v2/transaction/create.json": {
                // A promotion serves one order of an account; a second order with it is refused.
                String promotion = params.get("promotion_id");
                if (promotion != null && !usedPromotions.add(params.get("account_id") + "/" + promotion)) {
                    return error("30906", "promotion already used");
                }
                // Numeric, as the SDK reads the id of a progress check as a number.
                String id = String.valueOf(next());
                orders.put(id, 1);
                data.put("transaction_id", id);
                data.put("transaction_type", 1);
                data.put("pay_mode", 1);
                data.put("financial_content", "content=" + id);
                return ok(data);
            }
            case "/v2/transaction/progress_check.json": {
                String id = params.get("transaction_id");
                if (id == null || !orders.containsKey(id)) {
                    return error("B0200", "no such order");
                }
                data.put("transaction_id", id);
                data.put("transaction_type", orders.get(id));
                data.put("pay_status", paid ? 1 : 0);
                data.put("transaction_status", paid ? 1 : 0);
                data.put("delivery_status", paid ? 1 : 0);
                return ok(data);
            }
            case "/v2/entrance/products_group.json": {
                Map<String, Object> tab = new LinkedHashMap<>();
                tab.put("tab_title", "VIP");
                tab.put("select", 1);
                tab.put("show_rights", 1);
                tab.put("products", new ArrayList<>(products));
                data.put("style", moreTabs.isEmpty() ? 0 : 1);
                data.put("channel_show_style", 0);
                List<Object> tabs = new ArrayList<>(moreTabs);
                tabs.add(0, tab);
                data.put("product_list", tabs);
                return ok(data);
            }
            case "/v2/user/info_by_entrance.json": {
                Map<String, Object> vip = new LinkedHashMap<>();
                vip.put("is_vip", paid);
                vip.put("use_vip", paid);
                vip.put("have_valid_contract", paid);
                data.put("account_id", params.get("account_id"));
                data.put("vip_info", vip);
                Map<String, Object> rights = new LinkedHashMap<>();
                rights.put("commodity_id", "vip_rights");
                rights.put("show_tips", "VIP rights: see what members get");
                rights.put("link_words", "see what members get");
                data.put("rights_info", Collections.singletonList(rights));
                return ok(data);
            }
            case "/v2/user/rights_info.json": {
                // The rights of the VIP commodity, with what this user holds of each.
                if (!"vip_rights".equals(params.get("commodity_id"))) {
                    return error("B0200", "no such commodity");
                }
                data.put("main_title", "VIP rights");
                data.put("sub_title", "Members get each period:");
                data.put("show_items", Arrays.asList(right("Watermark-free videos", paid ? "30 a month" : "0 left"),
                        right("HD export", paid ? "included" : "not included")));
                data.put("show_tips", Arrays.asList("Rights renew with each period", "Unused rights do not carry over"));
                return ok(data);
            }
            case "/v2/entrance/banner_by_biz_code.json": {
                // One picture banner for any entrance, served by this server.
                Map<String, Object> material = new LinkedHashMap<>();
                material.put("banner_material_type", 1);
                material.put("promote_material_id", 1);
                material.put("file_url", baseUrl() + "banner/vip.png");
                material.put("skip_url", "");
                data.put("banner", Collections.singletonMap("material_list", Collections.singletonList(material)));
                return ok(data);
            }
            case "/v2/contract/sub/valid_contract_by_group.json":
            case "/v2/contract/sub/get_valid_contract.json": {
                List<Object> contracts = new ArrayList<>();
                if (paid) {
                    Map<String, Object> contract = new LinkedHashMap<>();
                    contract.put("contract_id", orders.size());
                    contract.put("plan_amount", 990);
                    contract.put("money_symbol", "¥");
                    contract.put("sub_period", 1);
                    contract.put("sub_period_duration", 1);
                    contract.put("next_withhold_time", System.currentTimeMillis() + 30L * 86400000L);
                    contracts.add(contract);
                }
                // A user without a renewal contract gets no list at all.
                if (!contracts.isEmpty()) {
                    data.put("data", contracts);
                }
                return ok(data);
            }
            case "/v2/contract/sub/relieve_contract.json":
            case "/v2/contract/sub/un_sign.json":
                return paid ? ok(data) : error("B0200", "no such contract");
            case "/v2/promote/use_redeem_code.json":
                // A redeem code is a purchase: refused as invalid while unpaid; once paid it grants
                // 30 days under a new activity.
                if (!paid) {
                    return error("B2000", "invalid redeem code");
                }
                data.put("activity_id", "RA" + next());
                data.put("redeem_duration", 30L * 86400000L);
                return ok(data);
            default:
                return null;
        }
    }

    private Object cashier(String path, Map<String, String> params) {
        String content = params.get("content");
        if (content == null || content.isEmpty()) {
            return pay(20001, "content missing", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        switch (path) {
            case "/payment/cashier/config_query.json":
                data.put("subject", "VIP " + content);
                data.put("price", "9.90");
                data.put("symbol", "¥");
                data.put("payment", new String[]{"alipay", "weixin"});
                data.put("default_pay_channel", "weixin");
                return pay(100000, "", data);
            case "/payment/cashier/pay.json":
            case "/payment/cashier/agreement.json": {
                Map<String, String> weixin = new LinkedHashMap<>();
                weixin.put("appid", "wx-standin");
                weixin.put("partnerid", "standin");
                weixin.put("prepayid", "prepay" + next());
                weixin.put("package", "Sign=WXPay");
                weixin.put("noncestr", "n" + counter);
                weixin.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                weixin.put("sign", "standin");
                data.put("weixin", weixin);
                data.put("alipay", "biz_content=" + content);
                return pay(100000, "", data);
            }
            case "/payment/cashier/agreement_user_query.json":
                return pay(100000, "", new Object[0]);
            default:
                return null;
        }
    }

    private static Map<String, Object> right(String key, String value) {
        Map<String, Object> right = new LinkedHashMap<>();
        right.put("key", key);
        right.put("value", value);
        right.put("light_words", value);
        return right;
    }

    /** The banner's picture, a placeholder beside this file. */
    private void image(HttpExchange exchange) throws IOException {
        byte[] png = Files.readAllBytes(Paths.get("stubs/standin/subscription/vip-banner.png"));
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(png);
        }
    }

    private synchronized int next() {
        return ++counter;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 0);
        reply.put("data", data);
        return reply;
    }

    private static Map<String, Object> error(String errorCode, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 1);
        reply.put("error_code", errorCode);
        reply.put("message", message);
        return reply;
    }

    private static Map<String, Object> pay(int code, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
