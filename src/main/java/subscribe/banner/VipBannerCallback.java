/*
 * Turns a banner response into a list of VipSubBanner items and hands them to the main-thread
 * helper. The presenter's isLoading() answer goes along as the helper's flag. Failures go straight
 * to the presenter's onError on the calling thread. The callback never reports itself cancelled.
 */
package subscribe.banner;

import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsubxml.api.VipSubApiHelper;

import java.util.ArrayList;
import java.util.List;

import app.data.model.ErrorData;
import app.data.model.GetBannerData;

public final class VipBannerCallback implements MTSub.RequestCallback<GetBannerData> {
    /**
     * Raw type, so the contract's generic data type is not checked here.
     */
    public final BannerContract presenter;

    public VipBannerCallback(BannerContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(GetBannerData data) {
        ArrayList<VipSubBanner> banners = fmtBody(data);
        // The success action wraps this callback and the built list; isLoading() is what tells the
        // helper whether the action must be run on the main thread.
        VipSubApiHelper.INSTANCE.runOnMainThreadIfNeeded(presenter.isLoading(), new VipSubApiHelper.VipSubBannerSuccessAction(this, banners));
    }

    @Override
    public void onFailure(ErrorData error) { //失败
        // Errors skip the main-thread helper and reach the presenter on whatever thread delivered
        // them.
        presenter.onError(error);
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    /**
     * Builds one VipSubBanner per material, in list order. A missing banner or material list
     * yields an empty list rather than null. Example: a type 1 material with cover c and file f
     * becomes cover f and video "". A type 2 material keeps cover c and video f.
     */
    private ArrayList<VipSubBanner> fmtBody(GetBannerData body) {
        ArrayList<VipSubBanner> results = new ArrayList<>();
        GetBannerData.Banner banner = body.getBanner();
        if (banner != null) {
            List<GetBannerData.Banner.BannerMaterial> list = banner.getMaterialList();
            if (list != null) {
                for (GetBannerData.Banner.BannerMaterial material : list) {
                    int type = material.getBannerMaterialType();
                    String coverUri = material.getCoverUrl();
                    String videoUri = material.getFileUrl();
                    // type 1 materials carry their picture in the file url and have no video
                    if (type == 1) {
                        coverUri = material.getFileUrl();
                        videoUri = "";
                    }

                    results.add(new VipSubBanner(
                            material.getPromoteMaterialId(),
                            type,
                            coverUri,
                            videoUri,
                            material.getSkipUrl()));
                }
            }
        }

        return results;
    }
}
