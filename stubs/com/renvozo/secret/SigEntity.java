package com.renvozo.secret;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the vendor's native request-signing library (com.renvozo.secret, not served).
 * It signs for real, in its own plain way: sig is the hex SHA-256 of the path, the values, the
 * app id and the time, so a request stand-in server can check it; the vendor's algorithm and keys
 * are not reproduced.
 */
public final class SigEntity {
    public static final String SIG_VERSION = "1";

    public String sig;
    public String sigTime;
    public String sigVersion;

    public static SigEntity generatorSig(String path, String[] values, String appId, Context context) {
        return generatorSig(path, values, appId);
    }

    public static SigEntity generatorSig(String path, String[] values, String appId) {
        SigEntity entity = new SigEntity();
        entity.sigTime = String.valueOf(System.currentTimeMillis());
        entity.sigVersion = SIG_VERSION;
        entity.sig = sign(path, values, appId, entity.sigTime);
        return entity;
    }

    /** The signature a request of these parts must carry. */
    public static String sign(String path, String[] values, String appId, String sigTime) {
        StringBuilder text = new StringBuilder(path == null ? "" : path);
        if (values != null) {
            for (String value : values) {
                text.append(value == null ? "" : value);
            }
        }
        text.append(appId).append(sigTime);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
