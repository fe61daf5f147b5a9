package lib.vip.sub.core.base.config

import android.content.Context
import app.config.AppConfig
import com.renvozo.library.mtsub.MTSubAppOptions

/**
 * Settings of the subscription UI. Environment and context are the ones MTSub.init stores in
 * AppConfig; the Google channel flag and token come from the window config that opens a dialog.
 */
object SubConfig {

    /**
     * Backed by AppConfig, so this property and AppConfig always hold one value.
     */
    var apiEnvironment: MTSubAppOptions.ApiEnvironment
        get() = AppConfig.apiEnvironment
        set(value) {
            AppConfig.apiEnvironment = value
        }

    val appContext: Context?
        get() = AppConfig.appContext

    var isGoogleChannel = false

    /**
     * Empty means no token; the Google part then hands null to its block.
     */
    var googleToken = ""
}
