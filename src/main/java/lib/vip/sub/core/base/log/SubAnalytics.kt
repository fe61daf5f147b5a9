package lib.vip.sub.core.base.log

import app.log.Analytics

/**
 * Events of the subscription UI. Unset numbers (-1) and empty strings are left out of the event,
 * as Analytics.logEvent does.
 */
object SubAnalytics {

    fun onEvent(
            eventId: String,
            touch: Int = -1,
            materialId: String = "",
            modelId: String = "",
            location: Int = -1,
            functionId: String = "",
            productType: Int = -1,
            subPeriod: Int = -1,
            source: Int = -1,
            productId: String = "",
            activity: String = "",
            customParams: Map<String, String> = emptyMap()
    ) {
        // Note the order: subPeriod goes before productType here, unlike in this function's own
        // parameters.
        Analytics.INSTANCE.logEvent(eventId, touch, materialId, modelId, location, functionId, subPeriod, productType,
                source, productId, activity, customParams)
    }
}
