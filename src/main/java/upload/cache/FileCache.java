/*
 * Stores byte arrays as files in one directory, each named by the SHA-1 hex of its key, and
 * returns them only while they are under 48 hours old. The constructor makes sure the directory
 * exists, read checks the file's age and deletes stale entries before loading the rest whole, and
 * remove deletes the entry for a key.
 */
package upload.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Date;

public class FileCache {

    public String dir;

    /**
     * Missing parent directories are created too, and an existing path that is not a directory is
     * rejected.
     */
    public FileCache(String dir) throws IOException {
        this.dir = dir;
        File d = new File(dir);
        if (!d.exists()) {
            if (!d.mkdirs()) {
                throw new IOException("mkdir failed");
            }
        } else if (!d.isDirectory()) {
            throw new IOException("does not mkdir");
        }
    }

    public byte[] read(String key) {
        File file = new File(dir, sha1Key(key));
        FileInputStream inputStream = null;
        byte[] buf = null;
        int len = 0;
        try {
            // A missing file reports lastModified 0, so it counts as expired and read returns
            // null; 48 * 3600 * 1000 is 172,800,000 ms and fits in an int.
            boolean expired = file.lastModified() + 48 * 3600 * 1000 < new Date().getTime();
            if (expired) {
                file.delete();
                return null;
            }
            buf = new byte[(int) file.length()];
            inputStream = new FileInputStream(file);
            len = inputStream.read(buf);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null also comes back for an empty file, or when opening the file failed before any byte
        // was read.
        if (len == 0) {
            return null;
        }
        return buf;
    }

    public static String sha1Key(String key) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            byte[] md = messageDigest.digest(key.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < md.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) keeps the last two: byte
                // 0x0a gives 266, then "10a", then "0a".
                sb.append(Integer.toString((md[i] & 0xff) + 0x100, 16).substring(1));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void remove(String key) {
        new File(dir, sha1Key(key)).delete();
    }
}
