/*
 * Declares what a payment handler must supply: initialisation with an ApiEnvironment, a uid and
 * login callback, several fetch queries, order creation, payment start, release and an install
 * check. PayChannelRouter stores two implementations and calls createOrder on the active one.
 * Every fetch and payment result is delivered through an MTSub.RequestCallback instead of a return
 * value, and only isInstalled returns a value directly.
 */
package app.pay;

import android.content.Context;

import androidx.annotation.NonNull;

import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsub.MTSubAppOptions;
import com.renvozo.library.mtsub.core.config.MTSubConstants;

import java.util.Map;

import app.data.model.CommonData;
import app.data.model.EntranceProductByBizCodeReqData;
import app.data.model.GetTransactionIdReqData;
import app.data.model.PayInfoData;
import app.data.model.ProductListsData;
import app.data.model.ProgressCheckData;
import app.data.model.RightsListData;
import app.data.model.RightsListReqData;
import app.data.model.TransactionCreateReqData;
import androidx.fragment.app.FragmentActivity;

public interface PayHandler2 {
    void init(@NonNull Context context, @NonNull MTSubAppOptions.ApiEnvironment apiEnvironment);

    void setUid(long uid);

    void setLoginCallback(@NonNull MTSub.PayDialogCallback callback);

    void fetchRightsList(@NonNull RightsListReqData requestData, @NonNull MTSub.RequestCallback<RightsListData> callback);

    /**
     * The fetchBanner method takes EntranceProductByBizCodeReqData, the same type the
     * products-by-biz-code and products-group requests use, and reports ProductListsData.
     */
    void fetchBanner(@NonNull EntranceProductByBizCodeReqData requestData, @NonNull MTSub.RequestCallback<ProductListsData> callback);

    void fetchProductGroup(@NonNull GetTransactionIdReqData requestData, @NonNull MTSub.RequestCallback<CommonData> callback);

    void fetchProductDetail(String productId, @NonNull MTSub.RequestCallback<CommonData> callback);

    /**
     * PayChannelRouter.pay passes its payType argument here as platform, its own platform argument
     * as ownPayPlatform, and staticsParams as mapParams.
     */
    void createOrder(@NonNull FragmentActivity activity,
                     long appId,
                     @NonNull TransactionCreateReqData createReqData,
                     int platform,
                     @NonNull MTSub.RequestCallback<ProgressCheckData> callback,
                     MTSubConstants.OwnPayPlatform ownPayPlatform,
                     Map<String, String> mapParams);

    void fetchAccountToken(long appId, @NonNull MTSub.RequestCallback<String> callback);

    /**
     * Takes the same inputs as createOrder except for the int platform, and reports PayInfoData
     * instead of ProgressCheckData.
     */
    void startPay(@NonNull FragmentActivity activityContext,
                  long appId,
                  @NonNull TransactionCreateReqData transactionCreatReqData,
                  @NonNull MTSub.RequestCallback<PayInfoData> callback,
                  MTSubConstants.OwnPayPlatform ownPayPlatform,
                  Map<String, String> mapParams);

    void release();

    boolean isInstalled(Context context, String packageName);
}
