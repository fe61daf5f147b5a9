/*
 * Reacts to the compress view model's loading flag for VideoCompressActivity. While the flag is
 * true, it makes the compress loading view visible and shows the compressing message. When the
 * flag is false, it opens the crop screen with the view model's videoPath, so that path needs to
 * be set before false is posted.
 */
package crop.video.listener;

import com.renvozo.daactor.ui.crop.view.VideoCompressActivity;
import com.renvozo.daactor.ui.crop.vm.VideoCompressViewModel;
import com.renvozo.dacommon.widget.LoadingView;
import com.renvozo.dreamavatar.R;

import app.common.CommonUtilKt;
import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

/**
 *
 * 跳转到裁剪页面
 *
 */
public final class CompressLoadingObserver implements Observer {

    public final VideoCompressActivity activity;

    public CompressLoadingObserver(VideoCompressActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        VideoCompressActivity activity = this.activity;
        Boolean bool = (Boolean) obj;
        int defaultValue = VideoCompressActivity.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // A null value fails this check, so the observed LiveData has to carry non-null booleans.
        Intrinsics.checkNotNullExpressionValue(bool, "it");
        if (bool.booleanValue()) {
            LoadingView loadingView = (LoadingView) activity.getCachedView(R.id.mCompressLoadingView);
            Intrinsics.checkNotNullExpressionValue(loadingView, "mCompressLoadingView");
            CommonUtilKt.visible(loadingView);
            LoadingView loadingView2 = (LoadingView) activity.getCachedView(R.id.mCompressLoadingView);
            String string = activity.getString(R.string.da_text_video_compressing);
            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.da_text_video_compressing)");
            loadingView2.show(string);
            // Returning here keeps a true value from also starting the crop screen.
            return;
        }
        activity.startCropActivity(((VideoCompressViewModel) activity.getViewModel()).videoPath);
    }
}
