package app.core.global.config

import app.core.network.api.APIUrl

/**
 * Addresses of the agreement pages linked from the consent dialog, as app deep links.
 */
object AgreementUrls {
    /**
     * Read on each access, so changes to APIUrl.H5_BASE_URL are seen.
     */
    val h5BaseUrl: String
        get() = APIUrl.H5_BASE_URL

    /**
     * The url is inserted into the deep link as given.
     */
    fun buildH5Url(url: String): String = APIUrl.INSTANCE.h5DeepLink(url)

    fun userAgreementUrl(): String = APIUrl.INSTANCE.h5UrlUserAgreement()

    fun privacyPolicyUrl(): String = APIUrl.INSTANCE.h5UrlPrivacyPolicy()
}
