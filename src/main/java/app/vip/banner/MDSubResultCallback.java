/*
 * Result callback for a VIP-info request made for an MDSubDialogFragment. On success the result is
 * handed to the fragment, errors go to CommonUtils.notifyError, and the start and stop hooks do
 * nothing.
 */
package app.vip.banner;

import app.data.model.ErrorData;
import app.data.model.VipInfoByEntranceData;
import com.renvozo.account.util.CommonUtils;
import subscribe.banner.BannerContract;
import com.renvozo.library.mtsubxml.ui.MDSubDialogFragment;

/**
 * 会员信息获取回调
 */
public final class MDSubResultCallback implements BannerContract {
    public final MDSubDialogFragment fragment;

    public MDSubResultCallback(MDSubDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        // nothing
    }

    @Override
    public void onError(ErrorData error) {
        CommonUtils.notifyError(this, error);
    }

    @Override
    public void onStop() {
        // nothing
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean isLoading() {
        return true;
    }

    @Override
    public boolean hasMore() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onSuccess(Object obj) {
        // The result object must be a VipInfoByEntranceData; any other type makes this cast throw
        // ClassCastException before the fragment is touched.
        VipInfoByEntranceData request = (VipInfoByEntranceData) obj;
        fragment.updateVipInfo(request);
    }
}
