/*
 * Hashing and encryption helpers. md5 hex-encodes an MD5 digest, and encryptAes encrypts with
 * AES-CBC under a key derived from a passphrase, putting a random IV in front of the ciphertext.
 */
package account.sso.storage;

import com.renvozo.library.account.util.AccountSdkLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.oaid.ByteUtils;

public class CryptoUtils {
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 将字符串做了32位 MD5 运算,结果为小写
     */
    public static String md5(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Uses the platform default charset, so non-ASCII input hashes differently if that
            // charset differs.
            digest.update(value.getBytes());
            byte[] data = digest.digest();
            StringBuilder out = new StringBuilder(data.length * 2);
            for (byte b : data) {
                // The high nibble comes first, then the low one. For example, byte 0x3C gives
                // "3C", which is lowercased later to "3c", so the 16-byte digest yields 32
                // characters.
                out.append(HEX_DIGITS[(b & 0xF0) >>> 4]);
                out.append(HEX_DIGITS[b & 0xF]);
            }
            return out.toString().toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            AccountSdkLog.logErrorWithThrowable(e.toString(), e);
            return "";
        }
    }

    public static String encryptAes(String origin, String keySpec) {
        try {
            // A SHA-256 digest is always 32 bytes, so the key is AES-256.
            byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(keySpec.getBytes());
            SecureRandom secureRandom = new SecureRandom();
            byte[] iv = new byte[16];
            secureRandom.nextBytes(iv);
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
            byte[] encryptedBytes = cipher.doFinal(origin.getBytes());

            // 将IV和密文合并
            byte[] encrypted = new byte[16 + encryptedBytes.length];
            // The layout is 16 IV bytes followed by the ciphertext. For example, a 5-byte input
            // pads to one 16-byte block, giving 32 bytes before hex encoding.
            System.arraycopy(iv, 0, encrypted, 0, 16);
            System.arraycopy(encryptedBytes, 0, encrypted, 16, encryptedBytes.length);
            return ByteUtils.toHexString(encrypted);
        } catch (Exception e) {
            // Any failure returns origin unchanged, so the result alone does not show whether it
            // was encrypted.
            AccountSdkLog.logDebug(e.toString());
            return origin;
        }
    }
}
