package app.language;

import java.util.Locale;

/**
 * The app's language index of the current locale: 1 zh-Hans, 2 zh-Hant, 3 en, 4 ko, 5 ja, 6 th,
 * 7 id, 8 vi, 9 hi, 11 bo, 12 es, 13 pt; any other language counts as English.
 */
public final class LanguageCompat {

    private LanguageCompat() {
    }

    /**
     * Always returns one of the listed indexes; 10 is never returned.
     */
    public static int getCompatLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            String script = locale.getScript();
            String country = locale.getCountry();
            // An explicit Hans script wins over the country. Only zh with no script, or another
            // script, in TW, HK or MO counts as traditional.
            boolean traditional = "Hant".equals(script)
                    || (!"Hans".equals(script) && ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)));
            return traditional ? 2 : 1;
        }
        switch (language) {
            case "ko":
                return 4;
            case "ja":
                return 5;
            case "th":
                return 6;
            // Java reports Indonesian under the old code "in", so both codes map to 7.
            case "in":
            case "id":
                return 7;
            case "vi":
                return 8;
            case "hi":
                return 9;
            case "bo":
                return 11;
            case "es":
                return 12;
            case "pt":
                return 13;
            default:
                return 3;
        }
    }
}
