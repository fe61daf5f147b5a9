package account.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/**
 * A policy link shown in the agreement text: its name (English and Chinese) and page URL. The
 * server's app config sends a list of them as policy_config.
 */
public class NamedOption {
    @SerializedName("name")
    private String name;
    @SerializedName("url")
    private String url;
    @SerializedName("chinese_name")
    private String chineseName;

    public NamedOption(String name, String url, String chineseName) {
        this.name = name;
        this.url = url;
        this.chineseName = chineseName;
    }

    /** The Chinese name under a Chinese locale when there is one, else the name. */
    public String getName(Context context) {
        // Only the first locale of the configuration counts. getLocales() needs API level 24.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        // getLanguage() is the language part only, so every "zh" locale matches. An empty Chinese
        // name falls back to name.
        if ("zh".equals(locale.getLanguage()) && !TextUtils.isEmpty(chineseName)) {
            return chineseName;
        }
        return name;
    }

    public String getChineseName() {
        return chineseName;
    }

    public String getUrl() {
        return url;
    }
}
