/*
 * Declares a callback type for redeem-prefix results with an empty body and no behaviour of its
 * own.
 */
package subscribe.banner;

import com.renvozo.library.mtsub.MTSub;

import app.data.model.GetRedeemPrefixData;

public final class BannerResultCallback implements MTSub.d<GetRedeemPrefixData> {
}
