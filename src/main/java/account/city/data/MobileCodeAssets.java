/*
 * Opens the phone area-code JSON asset that matches the language reported by AccountLanauageUtil,
 * and records that language in a static field as it goes.
 */
package account.city.data;

import com.renvozo.library.account.util.AccountLanauageUtil;

import java.io.IOException;
import java.io.InputStream;

import app.support.context.AppContext2;

public class MobileCodeAssets {
    public static String language;

    // 根据语言选择相应的手机区号json文件
    public static InputStream openMobileCodeStream() throws IOException {
        InputStream stream;
        // Comparisons ignore case. zh-Hans selects CN, zh-Hant or zh-Hant-HK selects TW, and every
        // other value, null included, falls to EN. The caller must close the returned stream.
        language = AccountLanauageUtil.getLocaleLanguage();
        if ("zh-Hans".equalsIgnoreCase(language)) {
            stream = AppContext2.context.getAssets().open("MTAccount/AccountSdk_MobileCode_CN.json");
        } else if ("zh-Hant".equalsIgnoreCase(language) || "zh-Hant-HK".equalsIgnoreCase(language)) {
            stream = AppContext2.context.getAssets().open("MTAccount/AccountSdk_MobileCode_TW.json");
        } else {
            stream = AppContext2.context.getAssets().open("MTAccount/AccountSdk_MobileCode_EN.json");
        }
        return stream;
    }
}
