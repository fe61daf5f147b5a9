/*
 * Holds one shared subscription options object, built from a default builder.
 */
package app.config;

import com.renvozo.library.mtsub.MTSubAppOptions;

public final class OptionsHolder {

    public static final OptionsHolder INSTANCE = new OptionsHolder();
    public static MTSubAppOptions options = new MTSubAppOptions(new MTSubAppOptions.Builder());
}
