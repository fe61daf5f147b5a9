package standin.analytics;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Stand-in for the analytics collector and the device GID service, which can't be had here: an
 * HTTP server on 127.0.0.1 speaking the SDK's packet formats with the key pair of this folder
 * (standin-private-key.b64; the app's teemo_rsa_key is its public half).
 * <ul>
 * <li>POST /plain: an event upload (RSA-wrapped session key, MD5 body sign over nonce, cipher text
 * and app password, AES/ECB of the gzipped batch). The batch is checked, unpacked and kept in
 * {@link #uploads}; the answer is "T", or "F" for a packet that does not check out.</li>
 * <li>POST /gid/update: a GID request (RSA-wrapped AES key, AES/ECB JSON body). A request without
 * a gid gets a new numeric id (state 1); one with a gid it issued keeps it (state 2). The answer
 * is the AES/ECB JSON {"gid": ...}, signed MD5withRSA, in the SDK's response frame.</li>
 * </ul>
 * Point the SDK at it through its setting SdkContext.serverHost (or a started SDK's serverConfig.plainUrl and gidUrl).
 */
public final class TeemoServer {
    public final List<byte[]> uploads = new CopyOnWriteArrayList<>();
    public final List<JSONObject> gidRequests = new CopyOnWriteArrayList<>();
    public final Map<String, String> issuedGids = new ConcurrentHashMap<>();
    private final AtomicLong nextGid = new AtomicLong(100000001L);
    private final PrivateKey privateKey;
    private final String appPassword;
    private final HttpServer server;

    public TeemoServer(String appPassword) throws Exception {
        this.appPassword = appPassword;
        String b64 = new String(Files.readAllBytes(Paths.get("stubs/standin/analytics/standin-private-key.b64")), StandardCharsets.US_ASCII).trim();
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(b64)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/plain", exchange -> answer(exchange, upload(read(exchange))));
        server.createContext("/gid/update", exchange -> answer(exchange, gid(read(exchange))));
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private byte[] upload(byte[] packet) {
        try {
            ByteBuffer in = ByteBuffer.wrap(packet);
            in.get();
            in.get();
            int total = in.getInt();
            int headerLength = in.getShort();
            in.getShort(); // protocol version
            in.get(); // packet type
            in.get();
            in.getInt();
            in.position(in.position() + 8); // app key
            long nonce = in.getLong();
            byte[] sign = new byte[16];
            in.get(sign);
            byte[] wrappedKey = new byte[headerLength - in.position()];
            in.get(wrappedKey);
            byte[] cipherText = Arrays.copyOfRange(packet, headerLength, total);
            byte[] secret = appPassword.getBytes(StandardCharsets.UTF_8);
            ByteBuffer signed = ByteBuffer.allocate(8 + cipherText.length + secret.length);
            signed.putLong(nonce).put(cipherText).put(secret);
            if (!Arrays.equals(sign, MessageDigest.getInstance("MD5").digest(signed.array()))) {
                return "F".getBytes(StandardCharsets.UTF_8);
            }
            byte[] sessionKey = rsaDecrypt(wrappedKey);
            byte[] zipped = aes(Cipher.DECRYPT_MODE, sessionKey, cipherText);
            uploads.add(gunzip(zipped));
            return "T".getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "F".getBytes(StandardCharsets.UTF_8);
        }
    }

    private byte[] gid(byte[] packet) throws IOException {
        try {
            ByteBuffer in = ByteBuffer.wrap(packet);
            in.get();
            int total = in.getInt();
            int headerSize = in.getShort();
            in.getShort(); // protocol version
            in.position(in.position() + 8 + 8 + 16); // app key, timestamp, body sign
            byte[] wrappedKey = new byte[7 + headerSize - in.position()];
            in.get(wrappedKey);
            byte[] body = Arrays.copyOfRange(packet, 7 + headerSize, total);
            byte[] aesKey = rsaDecrypt(wrappedKey);
            JSONObject request = new JSONObject(new String(aes(Cipher.DECRYPT_MODE, aesKey, body), StandardCharsets.UTF_8));
            gidRequests.add(request);
            String gid = request.optString("gid", "");
            short state;
            if (!gid.isEmpty() && issuedGids.containsKey(gid)) {
                state = 2;
            } else {
                gid = String.valueOf(nextGid.getAndIncrement());
                state = 1;
            }
            issuedGids.put(gid, request.toString());
            byte[] answer = aes(Cipher.ENCRYPT_MODE, aesKey, new JSONObject().put("gid", gid).toString().getBytes(StandardCharsets.UTF_8));
            Signature signature = Signature.getInstance("MD5withRSA");
            signature.initSign(privateKey);
            signature.update(answer);
            byte[] sign = signature.sign();
            int headSize = 2 + sign.length;
            ByteBuffer out = ByteBuffer.allocate(4 + 2 + headSize + answer.length);
            out.putInt(out.capacity()).putShort((short) headSize).putShort(state).put(sign).put(answer);
            return out.array();
        } catch (Exception e) {
            ByteBuffer out = ByteBuffer.allocate(8);
            out.putInt(8).putShort((short) 2).putShort((short) 3);
            return out.array();
        }
    }

    private byte[] rsaDecrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += 128) {
            out.write(cipher.doFinal(data, offset, Math.min(128, data.length - offset)));
        }
        return out.toByteArray();
    }

    private static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return readAll(in);
        }
    }

    private static byte[] read(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
