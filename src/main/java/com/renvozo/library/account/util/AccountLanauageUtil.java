/*
 * Turns the device's default locale into a language tag and logs its parts at debug level. The
 * plain language code is kept, except that Chinese becomes zh-Hans or zh-Hant depending on its
 * script and country.
 */
package com.renvozo.library.account.util;

import android.text.TextUtils;

import java.util.Locale;

public class AccountLanauageUtil {

    public static String getLocaleLanguage() {
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        String country = locale.getCountry();
        String script = locale.getScript();

        String resolveLang = resolveLanguageTag(lang,country,script);
        AccountSdkLog.logDebug("sContextLang ==null " + lang + ", " + country + ", " + script + ", " + resolveLang);
        return resolveLang;
    }

    /**
     * Null or empty lang gives "". For Chinese the script wins over the country: Hans gives
     * zh-Hans and Hant gives zh-Hant. With any other script, HK, MO or TW give zh-Hant, and every
     * other country, empty included, gives zh-Hans. For example ("zh","TW","") gives zh-Hant,
     * while ("zh","TW","Hans") gives zh-Hans.
     */
    public static String resolveLanguageTag(String lang ,String country,String script) {
        String resolveLang = "";
        if (!TextUtils.isEmpty(lang)) {
            resolveLang = lang;
            if ("zh".equals(resolveLang)) {
                if ("Hans".equalsIgnoreCase(script) || !"Hant".equalsIgnoreCase(script)
                        && ("CN".equalsIgnoreCase(country)
                        || "CHN".equalsIgnoreCase(country)
                        || !"MO".equalsIgnoreCase(country)
                        && !"HK".equalsIgnoreCase(country)
                        && !"TW".equalsIgnoreCase(country))) {
                    resolveLang = "zh-Hans";
                } else {
                    resolveLang = "zh-Hant";
                }
            }
        }
        return resolveLang;
    }

    /**
     * Only the three Chinese constants carry a country code; the rest leave it empty.
     */
    public enum AccountLanuage {

        ENG("en", ""), ZHCN("zh", "CN"), ZHHK("zh", "HK"), ZHTW("zh", "TW"),
        JA("ja",""),KO("ko",""),ID("id",""),TH("th",""),
        ES("es",""),PT("pt",""),FR("fr",""),VI("vi",""),IT("it",""),DE("de","");

        public String lanCode;
        public String countryCode;

        AccountLanuage(String code, String country) {
            lanCode = code;
            countryCode = country;
        }
    }
}
