/*
 * Routes payments through shared static state: selectHandler sets activeHandler to primaryHandler
 * or secondaryHandler according to the platform, and pay then passes the order to whichever
 * handler is active. The handlers and the channel are public static fields that callers assign
 * before paying, and resolveChannel both switches the handler and maps a platform to a channel.
 */
package app.pay;

import androidx.annotation.NonNull;

import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsub.MTSubAppOptions;
import com.renvozo.library.mtsub.core.config.MTSubConstants;

import java.util.Map;

import app.data.model.ProgressCheckData;
import app.data.model.TransactionCreateReqData;
import androidx.fragment.app.FragmentActivity;

public final class PayChannelRouter {
    public static PayHandler2 primaryHandler;
    public static PayHandler2 secondaryHandler;
    public static PayHandler2 activeHandler;
    public static final PayChannelRouter instance = new PayChannelRouter();
    public static MTSubAppOptions.Channel channel = MTSubAppOptions.Channel.DEFAULT;

    static {
        MTSubAppOptions.ApiEnvironment apiEnvironment = MTSubAppOptions.ApiEnvironment.ONLINE;
    }

    public static void pay(@NonNull FragmentActivity activity,
                    @NonNull TransactionCreateReqData request,
                    int payType,
                    @NonNull MTSub.RequestCallback<ProgressCheckData> callback,
                    long appId,
                    MTSubConstants.OwnPayPlatform platform,
                    @NonNull Map<String, String> staticsParams) {
        // When activeHandler is still null after selection, the call returns without creating an
        // order or invoking the callback.
        selectHandler(request.getPlatform());
        if (activeHandler != null) {
            activeHandler.createOrder(activity, appId, request, payType, callback, platform, staticsParams);
        }
    }

    public static void selectHandler(int platform) {
        // Outside Channel.ALL the active handler is left as it was; within ALL, platform 1 picks
        // primaryHandler, 3 picks secondaryHandler, and any other value changes nothing.
        if (channel == MTSubAppOptions.Channel.ALL) {
            // 仅 ALL 渠道按平台切换支付渠道
            switch (platform) {
                case 1:
                    activeHandler = primaryHandler;
                    break;
                case 3:
                    activeHandler = secondaryHandler;
                    break;
            }
        }
    }

    public static MTSubAppOptions.Channel resolveChannel(int platform) {
        selectHandler(platform);
        // Platform 3 maps to Channel.GOOGLE and every other value to Channel.DEFAULT; for example,
        // 1 gives DEFAULT and also selects primaryHandler under ALL.
        if (platform == 3) {
            return MTSubAppOptions.Channel.GOOGLE;
        } else {
            return MTSubAppOptions.Channel.DEFAULT;
        }
    }
}
