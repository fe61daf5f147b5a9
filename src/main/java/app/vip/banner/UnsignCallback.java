/*
 * Result callback for the request that ends automatic renewal, created by UnsignClickListener. A
 * failure shows a network error toast. Success shows a confirmation toast, sets the activity
 * result to -1 and finishes the activity. onStop resets the activity's clickGuard so the user can
 * try again. The four flag getters return constant true and onStart does nothing.
 */
package app.vip.banner;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsubxml.ui.VipSubMangerActivity;
import com.renvozo.library.mtsubxml.ui.VipSubToastDialog;

import app.data.model.CommonData;
import app.data.model.ErrorData;
import subscribe.banner.BannerContract;

/**
 * A callback that triggered after unsign request
 */
public final class UnsignCallback implements BannerContract<CommonData> {

    public final VipSubMangerActivity activity;

    @Override
    public final boolean isLoading() {
        return true;
    }

    @Override
    public final boolean hasMore() {
        return true;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final boolean isVisible() {
        return true;
    }


    /**
     * Shows a network error toast
     * @param error
     */
    @Override
    public final void onError(ErrorData error) {
        // Toasts use the activity's theme id so they match the screen's styling.
        int themeId = this.activity.themeId;
        String message = this.activity.getString(R.string.mtsub_vip__vip_sub_network_error);
        (new VipSubToastDialog(themeId, message)).showDialog(this.activity);
    }

    @Override
    public final void onStop() {
        // UnsignClickListener sets this guard with getAndSet(true) and returns early while it is
        // set. Without this reset, no later unsign click would send a request.
        this.activity.clickGuard.set(false);
    }

    @Override
    public final void onSuccess(CommonData request) {
        int themeId = this.activity.themeId;
        String message = this.activity.getString(R.string.mtsub_vip__activity_vip_manger_payment_turnoff_automatic_success);
        (new VipSubToastDialog(themeId, message)).showDialog(this.activity);
        // -1 is Activity.RESULT_OK, which tells the caller the contract was ended before this
        // screen closes.
        this.activity.setResult(-1);
        this.activity.finish();
    }

    public UnsignCallback(VipSubMangerActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onStart() {
    }

}
