package app.library.modules.sign.crypto.cipher;

import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Collects bytes with update and AES-encrypts (or decrypts) them all in doFinal, with the given
 * 16, 24 or 32 byte key, in ECB mode with PKCS#5 padding (mode 1, the one callers use).
 */
public class AESBuffer {
    private final boolean encrypt;
    private final byte[] key;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    /**
     * mode is not read; the cipher is always AES in ECB mode with PKCS5 padding.
     */
    public AESBuffer(boolean encrypt, int mode, byte[] key) {
        this.encrypt = encrypt;
        this.key = key;
    }

    /**
     * data must not be null. Bytes only accumulate here; nothing is encrypted until doFinal.
     */
    public void update(byte[] data) {
        buffer.write(data, 0, data.length);
    }

    /**
     * Nothing clears the buffer, so a second call covers all bytes written so far. A wrong key
     * length or bad padding on decrypt comes out as an IllegalStateException.
     */
    public byte[] doFinal() {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(buffer.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
