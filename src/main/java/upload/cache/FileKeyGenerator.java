/*
 * Builds cache keys from file content. fileMd5 streams a file through MD5 in 1024-byte reads and
 * returns 32 lowercase hex characters, and buildKey joins the instance prefix with the first 10 of
 * them.
 */
package upload.cache;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

import puff.log.PuffLogger;

public class FileKeyGenerator {

    public static String fileMd5(File file) {
        // Directories and missing paths give null, as does any read or digest error below.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            PuffLogger.debug(e);
            return null;
        }
        byte[] bytes = digest.digest();
        StringBuilder buf = new StringBuilder("");
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                int b = bytes[i] & 0xff;
                String hex = Integer.toHexString(b);
                // toHexString drops leading zeros, so byte 0x05 becomes "5" and is padded here to
                // "05".
                if (hex.length() < 2) {
                    buf.append(0);
                }
                buf.append(hex);
            }
        } else {
            return null;
        }
        return buf.toString();
    }


    public final String prefix;

    public FileKeyGenerator(String prefix) {
        this.prefix = prefix;
    }

    public String buildKey(String key, File file) {
        String md5 = fileMd5(file);
        if (!TextUtils.isEmpty(md5)) {
            md5 = md5.substring(0, 10);
        }
        // When the hash is null, String.format writes the word null, giving a key of the prefix
        // followed by "_null".
        String format = String.format("%s_%s", prefix, md5);
        PuffLogger.debugFormat("gen key[%s], file[%s], hashkey[%s]", key, file.getAbsolutePath(),
                format);
        return format;
    }
}
