/*
 * Shows the user's rights information. On success it opens a RightInfoDialog on the presenter's
 * activity, using the configured theme and the returned data. On error it passes the error to
 * CommonUtils.notifyError and then shows the generic network-error toast. When the request stops,
 * the shared loading dialog in PayConfigHolder is closed and the holder is cleared.
 */
package app.vip.banner;

import lib.vip.sub.xml.ui.VipSubDialogPresenter;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsubxml.widget.RightInfoDialog;

import app.data.model.ErrorData;
import app.data.model.UserRightsInfoData;
import com.renvozo.account.util.CommonUtils;
import app.vip.text.PayConfigHolder;
import kotlin.jvm.internal.Intrinsics;
import subscribe.banner.BannerContract;

public final class RightInfoCallback implements BannerContract<UserRightsInfoData> {
    public final VipSubDialogPresenter presenter;

    @Override
    public void onStop() {
        LoadingDialogFragment loadingDialogFragment = PayConfigHolder.config;
        if (loadingDialogFragment != null) {
            loadingDialogFragment.dismissFromTimer();
        }
        // The holder is cleared even when no dialog was held, so a later pay-dialog show can
        // create a new one.
        PayConfigHolder.config = null;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean isLoading() {
        return true;
    }

    public RightInfoCallback(VipSubDialogPresenter presenter) {
        this.presenter = presenter;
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
    public void onSuccess(UserRightsInfoData request) {
        UserRightsInfoData userRightsInfo = (UserRightsInfoData)request;
        Intrinsics.checkNotNullParameter(userRightsInfo, "request");
        // A new dialog is built on each success, so two successful replies open two dialogs.
        RightInfoDialog rightInfoDialog = new RightInfoDialog(presenter.activity, presenter.config.getThemePath(), userRightsInfo);
        rightInfoDialog.show();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(ErrorData error) {
        Intrinsics.checkNotNullParameter(error, "error");
        CommonUtils.notifyError(this, error);
        presenter.showToast(R.string.mtsub_vip__vip_sub_network_error);
    }
}
