/*
 * Builds a permission-guide URL string for a SecurityProgram. It starts from a fixed base and
 * appends the account, "/setting/", the program's settingKey and "/". It then appends a short key,
 * chosen from the manufacturer when one is set and from the package name otherwise. It ends with
 * "#" plus versionCode when that is non-zero.
 */
package com.renvozo.library.account.camera.library;

import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class MTCameraCompat {
    /**
     * securityProgram must be non-null. account and settingKey are appended as given, so a null
     * one appears as the text "null".
     */
    public static String getPermissionGuideUrl(String account, MTCamera.SecurityProgram securityProgram) {
        StringBuilder sb = new StringBuilder("https://api.camera-app.example/");
        sb.append(account);
        sb.append("/setting/");
        sb.append(securityProgram.settingKey);
        sb.append("/");
        String key = null;
        // Manufacturer wins: the package name is consulted only when manufacturer is null or
        // empty, so a program with both set is keyed by manufacturer alone.
        if (TextUtils.isEmpty(securityProgram.manufacturer)) {
            if (!TextUtils.isEmpty(securityProgram.packageName)) {
                switch (securityProgram.packageName) {
                    case "com.qihoo360.mobilesafe":
                    case "com.qihoo.antivirus":
                        key = "qihoo";
                        break;
                    case "com.yulong.android.seccenter":
                    case "com.yulong.android.security":
                        key = "kgj";
                        break;
                    case "com.lbe.security":
                        key = "lbe";
                        break;
                    case "com.coloros.safecenter":
                        key = "oppo";
                        break;
                    case "com.lenovo.safecenter":
                        key = "laq";
                        break;
                    case "com.iqoo.secure":
                        key = "igj";
                        break;
                    case "com.tencent.qqpimsecure":
                        key = "sjgj";
                        break;
                    case "com.zte.heartyservice":
                        key = "zxgj";
                        break;
                    case "com.kingroot.master":
                        key = "jhds";
                        break;
                }
            }
        } else {
            // Lowercased before matching, so a listed manufacturer in any letter case hits its
            // case; toLowerCase uses the default locale.
            switch (securityProgram.manufacturer.toLowerCase()) {
                case "huawei":
                    key = "huawei";
                    break;
                case "xiaomi":
                    key = "xiaomi";
                    break;
                case "meizu":
                    key = "meizu";
                    break;
                case "htc":
                    key = "htc";
                    break;
                case "meitu":
                    key = "meitu";
                    break;
                case "samsung":
                    key = "samsung";
                    break;
            }
        }
        // If no case matched, key is still null and StringBuilder appends the four characters
        // "null" in its place.
        sb.append(key);

        // A versionCode of 0 adds nothing; for example, versionCode 12 ends the URL with "#12".
        if (securityProgram.versionCode != 0) {
            sb.append("#");
            sb.append(securityProgram.versionCode);
        }
        return sb.toString();
    }
}
