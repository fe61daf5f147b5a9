/*
 * Frames and unframes the binary packets of a device-ID exchange, leaving the JSON payload and the
 * reply handling to subclasses. buildRequestData encrypts the subclass JSON with a per-instance
 * AES key and adds a header holding the version, the app key, a timestamp, an MD5 digest of
 * timestamp plus body, and the RSA-wrapped AES key. parseResponse checks the reply's RSA
 * signature, decrypts the body with the same key and passes the text to parseResponseBody, so only
 * the instance that built a request can decode its reply.
 */
package app.gid.request;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import account.sdk.util.AccountSdkUtils;
import sdk.library.stats.base.core.config.SdkConfig;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import app.oaid.ByteUtils;
import app.oaid.RandomUtils;

public abstract class BaseGidRequest<Response> {

    public final String logTag = getClass().getSimpleName();

    /**
     * A random key made once per instance. It encrypts the outgoing body, travels RSA-wrapped in
     * the header and decrypts the reply body.
     */
    public final byte[] aesKey;
    public final short protocolVersion;
    public String appKey;
    /**
     * Holds the config's channel value, which serves as the RSA public key both for wrapping
     * aesKey and for verifying reply signatures.
     */
    public String publicKey;

    public BaseGidRequest(SdkConfig config) {
        appKey = config.getAppKey();
        publicKey = config.getChannel();
        aesKey = ByteUtils.hexToBytes(RandomUtils.randomString(32));
        protocolVersion = config.getVersion();
    }

    public abstract String buildJsonData();

    /**
     * Receives the decrypted body text and the reply's result code. The body is null when the code
     * is neither 1 nor 2, so implementations must accept null.
     */
    public abstract Response parseResponseBody(String body, short state);

    public Response parseResponse(byte[] response) {
        if (response == null || response.length <= 0) {
            return null;
        }
        ByteBuffer responseBuffer = ByteBuffer.wrap(response);
        // Reply layout: total size (4), head size (2), result code (2), signature (head size minus
        // 2), then the body. The head size counts the result code and the signature.
        int responseTotalSize = responseBuffer.getInt();
        short headSize = responseBuffer.getShort();
        short resultCode = responseBuffer.getShort();
        // Any other code skips both verification and decryption and goes straight to the subclass
        // with a null body.
        if (resultCode != 1 && resultCode != 2) {
            return parseResponseBody(null, resultCode);
        }
        int bodySignSize = headSize - 2;
        byte[] bodySign = new byte[bodySignSize];
        responseBuffer.get(bodySign);
        // The 6 bytes are the total-size int and the head-size short, so the total covers the
        // whole frame. For example, a total of 300 with a head of 130 gives a 128-byte signature
        // and a 164-byte body.
        int bodySize = responseTotalSize - headSize - 6;
        byte[] bodyData = new byte[bodySize];
        responseBuffer.get(bodyData);
        boolean verified;
        try {
            // The signature covers the still-encrypted body bytes. Any exception during setup or
            // verification counts as a failed check.
            RSAPublicKey key = AccountSdkUtils.getRsaPublicKey(publicKey);
            Signature signature = Signature.getInstance("MD5withRSA");
            signature.initVerify(key);
            signature.update(bodyData);
            verified = signature.verify(bodySign);
        } catch (Exception e) {
            e.printStackTrace();
            verified = false;
        }
        if (!verified) {
            TeemoLog.error(logTag, "ParseResponseData check body sign error.");
            return null;
        }
        byte[] descryptData;
        try {
            SecretKeySpec keySpec = new SecretKeySpec(aesKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            descryptData = cipher.doFinal(bodyData);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
            descryptData = null;
        }
        if (descryptData == null) {
            TeemoLog.error(logTag, "ParseResponseData decrypt body error.");
            return null;
        }
        return parseResponseBody(new String(descryptData), resultCode);
    }

    public byte[] buildRequestData() {
        String jsonData = buildJsonData();
        TeemoLog.debug(logTag, "Gid info jsonData" + " ->" + jsonData);
        if (TextUtils.isEmpty(jsonData)) {
            TeemoLog.error(logTag, "Failed call buildRequestData, jsonData isnull.");
            return null;
        }
        byte[] bodyData;
        try {
            bodyData = AccountSdkUtils.aesEncrypt(aesKey, jsonData.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            TeemoLog.error(logTag, "Failed call encryptWithAes, UnsupportedEncodingException.");
            bodyData = null;
        }
        if (bodyData == null) {
            TeemoLog.error(logTag, "Failed call buildRequestData, bodyData isnull.");
            return null;
        }
        long timestamp = System.currentTimeMillis();
        ByteBuffer bodySignBuffer = ByteBuffer.allocate(bodyData.length + 8);
        bodySignBuffer.putLong(timestamp);
        bodySignBuffer.put(bodyData);
        byte[] bodySign = AccountSdkUtils.md5(bodySignBuffer.array());
        if (bodySign == null) {
            TeemoLog.error(logTag, "Failed call buildRequestData, bodySign isnull.");
            return null;
        }
        byte[] header = generateHeader(timestamp, bodySign);
        if (header == null) {
            TeemoLog.error(logTag, "Failed call buildRequestData, header isnull.");
            return null;
        }
        short headerSize = (short) header.length;
        int bodySize = bodyData.length;
        // Frame layout: marker byte, 4-byte total, 2-byte header size, header, body. For example,
        // a 162-byte header and a 48-byte body give a total of 217.
        int requestTotalSize = 1 + 4 + 2 + headerSize + bodySize;
        byte[] request = new byte[requestTotalSize];
        ByteBuffer pkgBuffer = ByteBuffer.wrap(request);
        // 包头：标识(1) + 总长度(4) + 头部长度(2)
        byte[] pkgHead = new byte[7];
        ByteBuffer headByteBuffer = ByteBuffer.wrap(pkgHead);
        headByteBuffer.put((byte) 1);
        headByteBuffer.putInt(requestTotalSize);
        headByteBuffer.putShort(headerSize);
        pkgBuffer.put(pkgHead);
        pkgBuffer.put(header);
        pkgBuffer.put(bodyData);
        return request;
    }

    /**
     * Returns null if RSA wrapping fails or if the app key does not decode to exactly 8 bytes.
     */
    private byte[] generateHeader(long timestamp, byte[] bodySign) {
        byte[] encryptedAesKey;
        try {
            encryptedAesKey = AccountSdkUtils.rsaEncrypt(publicKey, aesKey);
        } catch (Exception e) {
            TeemoLog.error(logTag, "Failed call generateHeader, RsaCipher.encryptByPublicKey:" + e.getMessage());
            return null;
        }
        // Version (2) + app key (8) + timestamp (8) + digest (16) + wrapped key. For example, a
        // 128-byte wrapped key gives a 162-byte header.
        byte[] header = new byte[2 + 8 + 8 + 16 + encryptedAesKey.length];
        ByteBuffer headerBuffer = ByteBuffer.wrap(header);
        headerBuffer.putShort(protocolVersion);
        byte[] binAppKey = ByteUtils.hexToBytes(appKey);
        if (binAppKey.length != 8) {
            TeemoLog.error(logTag, "Failed call generateHeader, appKey hex byte len:" + binAppKey.length);
            return null;
        }
        headerBuffer.put(binAppKey);
        headerBuffer.putLong(timestamp);
        headerBuffer.put(bodySign);
        headerBuffer.put(encryptedAesKey);
        return header;
    }
}
