package app.core.lib.support.pay;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsubxml.MTSubWindowConfig;

import java.util.Map;

import app.data.model.ProductListData;
import app.data.model.ProgressCheckData;
import app.data.model.TransactionCreateReqData;
import app.data.model.TransferData;
import app.sdk.core.AppGlobals;
import subscribe.banner.format.PaymentTextUtils;

/**
 * Pay for one product of the avatar page through the subscription SDK: an order for the signed-in
 * user (buyer type 1) carrying the transfer data, paid and then checked for delivery; the outcome
 * goes to payCallback.
 */
public final class AppConstants {

    private AppConstants() {
    }

    public static void startPay(FragmentActivity activity, ProductListData.ProductItem product,
                                Map<String, String> staticsParams, Map<String, String> transferData,
                                MTSubWindowConfig config, MTSub.RequestCallback<ProgressCheckData> payCallback) {
        // 1 is the buyer type of a signed-in user; AppGlobals.userId is read at call time, not
        // stored.
        TransactionCreateReqData order = new TransactionCreateReqData(PaymentTextUtils.getProductId(product), 1,
                AppGlobals.userId, PaymentTextUtils.getProductType(product));
        // The group, third-party id and platform come from the product as they are.
        order.setProductGroupId(product.getGroupId());
        order.setThirdProductId(product.getThirdProductId());
        order.setPlatform(product.getPlatform());
        // The transfer map travels as one JSON string in the third field; the first two are empty.
        // Example: {a=b} becomes {"a":"b"}.
        order.setTransferData(new TransferData("", "", new Gson().toJson(transferData)));
        // The outcome reaches the caller only through payCallback; the app id comes from the
        // window config.
        MTSub.INSTANCE.payAndCheckProgress(activity, order, payCallback, config.getAppId(), null, staticsParams);
    }
}
