/*
 * Reads and writes string values in SharedPreferences, encrypting each value with the key from
 * CryptoHelper. Both methods lock on the class, so one read or write runs at a time. Invalid
 * arguments and any thrown error are swallowed: a read then returns null and a write leaves the
 * stored value unchanged.
 */
package prefs.store;

import android.content.Context;

import java.util.HashMap;

import app.web.Utils;
import prefs.crypto.CryptoHelper;

public class EncryptedPrefs {

    public static String readEncrypted(Context context, String prefName, String key) {
        synchronized (EncryptedPrefs.class) {
            String result = null;
            // A null context or an empty preference name or key gives null without touching
            // storage.
            if (context != null && !Utils.isEmpty(prefName) && !Utils.isEmpty(key)) {
                try {
                    // 获取加密的字符串
                    String str = context.getSharedPreferences(prefName, 0).getString(key, "");
                    if (Utils.isEmpty(str)) {
                        return null;
                    }
                    // 解密得到明文字符串
                    result = CryptoHelper.decrypt(CryptoHelper.getKey(), str);
                } catch (Throwable th) {
                }
                return result;
            }
            return null;
        }
    }

    public static void writeEncrypted(Context context, String prefName, String key, String value) {
        synchronized (EncryptedPrefs.class) {
            // Invalid arguments make the write a silent no-op.
            if (!Utils.isEmpty(prefName) && !Utils.isEmpty(key) && context != null) {
                try {
                    // 对明文字符串加密得到加密的字符串
                    String str2 = CryptoHelper.encrypt(CryptoHelper.getKey(), value);
                    HashMap<String, String> map = new HashMap<>();
                    map.put(key, str2);
                    // Writes a one-entry map, so only this key changes. If encryption throws,
                    // nothing is written.
                    Utils.putPreferences(context, prefName, map);
                } catch (Throwable th) {
                }
            }
        }
    }

}
