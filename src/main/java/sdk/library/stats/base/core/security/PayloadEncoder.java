/*
 * Turns raw bytes into an outgoing packet. The data is GZIP-compressed, encrypted with the
 * aesEncrypt helper under a per-instance random session key, and hashed with the md5 helper over
 * nonce, ciphertext and secret. The result is then prefixed by an 8-byte protocol block and a
 * header. The header carries the session key encrypted by the rsaEncrypt helper. All settings come
 * from the SdkContext server config read once in the constructor, and encode returns null whenever
 * any step fails.
 */
package sdk.library.stats.base.core.security;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.zip.GZIPOutputStream;

import sdk.library.stats.base.core.config.SdkConfig;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import app.oaid.ByteUtils;

import analytics.context.SdkContext;
import account.sdk.util.AccountSdkUtils;

/**
 * 数据包封装：GZIP 压缩，AES 加密，签名并加上协议头和 header。
 */
public class PayloadEncoder {
    /**
     * Generated once per encoder from SecureRandom and reused for every encode call, so all
     * packets from one instance share this key.
     */
    public final byte[] sessionKey = newSessionKey();
    public final String appId;
    public final String deviceId;
    public final short protocolVersion;
    public final String secret;
    public final byte packetType;

    /**
     * The config must be an SdkContext, since each field is read from its serverConfig; deviceId
     * takes rsaKey and serves as the RSA key in generateHeader.
     */
    public PayloadEncoder(SdkConfig config) {
        this.appId = ((SdkContext) config).serverConfig.appKey;
        this.deviceId = ((SdkContext) config).serverConfig.rsaKey;
        this.protocolVersion = ((SdkContext) config).serverConfig.etVersion;
        this.secret = ((SdkContext) config).serverConfig.appPassword;
        this.packetType = 0x0E;
    }

    private static byte[] newSessionKey() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return key;
    }

    public byte[] encode(byte[] data) {
        // Process GZIP
        byte[] zipCompress = null;
        ByteArrayOutputStream os = null;
        GZIPOutputStream gzip = null;
        try {
            os = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(os);
            gzip.write(data);
            gzip.finish();
            zipCompress = os.toByteArray();
        } catch (Exception e) {
            TeemoLog.error("DataSecurity", "Failed processGzip:" + e.getMessage());
        } finally {
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (Exception e) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                }
            }
        }
        // Any exception while compressing leaves zipCompress null, so the method stops here
        // instead of encrypting nothing.
        if (zipCompress == null) {
            TeemoLog.error("DataSecurity", "Failed call processGzip, data isnull.");
            return null;
        }

        byte[] crypt = AccountSdkUtils.aesEncrypt(sessionKey, zipCompress);
        if (crypt == null) {
            TeemoLog.error("DataSecurity", "Failed call encryptWithAes, data isnull.");
            return null;
        }

        // The sign input is the 8-byte big-endian nonce, then the ciphertext, then the secret
        // bytes in the platform charset; for example, 1000 cipher bytes and a 10-byte secret give
        // an 1018-byte buffer.
        long nonce = System.currentTimeMillis();
        byte[] secretBytes = secret.getBytes();
        ByteBuffer sign = ByteBuffer.allocate(8 + crypt.length + secretBytes.length);
        sign.putLong(nonce);
        sign.put(crypt);
        sign.put(secretBytes); //secret
        byte[] bodySign = AccountSdkUtils.md5(sign.array()); //counting body sign

        if (bodySign == null) {
            TeemoLog.error("DataSecurity", "Failed call buildRequestData, bodySign isnull.");
            return null;
        }

        // The same nonce is written into the header, so the header and the signed body share it.
        byte[] header = generateHeader(nonce, bodySign);
        if (header == null) {
            TeemoLog.error("DataSecurity", "Failed call buildRequestData, header isnull.");
            return null;
        }
        // headerLength counts the header plus the 8-byte protocol block, and bodyLength is the
        // whole packet. For example, a 128-byte RSA output gives a 168-byte header and a
        // headerLength of 176; with 1000 cipher bytes the packet is 1176 bytes.
        final int headerLength = (short) header.length + 8;
        final int bodyLength = headerLength + crypt.length;
        // The fields written below are 1+1+4+2 bytes, which fills this 8-byte buffer exactly.
        ByteBuffer protocolBuffer = ByteBuffer.allocate(8); //counting protocol
        protocolBuffer.put((byte) 1);
        protocolBuffer.put((byte) 4);
        protocolBuffer.putInt(bodyLength); //data length
        protocolBuffer.putShort((short) headerLength); //header length

        // Protocol block, header and ciphertext sum exactly to bodyLength, so the returned array
        // has no unused tail.
        ByteBuffer packetBuffer = ByteBuffer.allocate(bodyLength); //counting packet
        packetBuffer.put(protocolBuffer.array());
        packetBuffer.put(header);
        packetBuffer.put(crypt);

        return packetBuffer.array();
    }

    /**
     * @param nonce
     * @param sign
     * @return 构造header，返回字节串
     */
    private byte[] generateHeader(long nonce, byte[] sign) {
        // An RSA failure aborts the header and, through the null check in encode, the whole
        // packet.
        byte[] encryptSession;
        try {
            encryptSession = AccountSdkUtils.rsaEncrypt(deviceId, sessionKey); //对sessionKey处理
        } catch (Exception e) {
            TeemoLog.error("DataSecurity", "Failed call generateHeader, RsaCipher.encryptByPublicKey:" + e.getMessage());
            return null;
        }

        // The 40 fixed bytes are a 2+1+1+4 prefix, an 8-byte app id and an 8-byte nonce, leaving
        // room for a 16-byte sign before the encrypted session key.
        byte[] header = new byte[40 + encryptSession.length];
        ByteBuffer buffer = ByteBuffer.wrap(header);
        buffer.putShort(protocolVersion);
        buffer.put(packetType);
        buffer.put((byte) 44);
        buffer.putInt(0);
        byte[] bytes = ByteUtils.hexToBytes(appId);
        // The app id must decode to exactly 8 bytes; otherwise no header is built and encode
        // returns null.
        if (bytes.length != 8) {
            TeemoLog.error("DataSecurity", "Failed call generateHeader, appKey hex byte len:" + bytes.length);
            return null;
        }

        buffer.put(bytes);
        buffer.putLong(nonce);
        buffer.put(sign);
        buffer.put(encryptSession);
        return header;
    }
}
