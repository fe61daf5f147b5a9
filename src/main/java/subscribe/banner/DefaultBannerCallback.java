/*
 * Implements the banner contract for VIP-by-entrance data. Every state query returns true, so each
 * main-thread query the contract derives from them also answers true. Start, stop and success do
 * nothing, and errors are handed to a common error notifier along with this callback.
 */
package subscribe.banner;

import app.data.model.ErrorData;
import app.data.model.VipInfoByEntranceData;
import com.renvozo.account.util.CommonUtils;

public final class DefaultBannerCallback implements BannerContract<VipInfoByEntranceData> {
    @Override
    public void onSuccess(VipInfoByEntranceData request) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(ErrorData error) {
        CommonUtils.notifyError(this, error);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean hasMore() {
        return true;
    }

    @Override
    public boolean isLoading() {
        return true;
    }

    @Override
    public void onStop() {

    }
}
