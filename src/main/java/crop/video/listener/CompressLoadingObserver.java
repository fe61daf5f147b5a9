package crop.video.listener;

import com.renvozo.daactor.ui.crop.view.VideoCompressActivity;
import com.renvozo.daactor.ui.crop.vm.VideoCompressViewModel;
import com.renvozo.dacommon.widget.LoadingView;
import com.renvozo.dreamavatar.R;

import app.common.CommonUtilKt;
import k.o.w;

import m.p.b.o_2;

/**
 *
 * 跳转到裁剪页面
 *
 */
public final class CompressLoadingObserver implements w {

    public final VideoCompressActivity activity;

    public CompressLoadingObserver(VideoCompressActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(Object obj) {
        VideoCompressActivity activity = this.activity;
        Boolean bool = (Boolean) obj;
        int defaultValue = VideoCompressActivity.DEFAULT_VALUE;
        o_2.e(activity, "this$0");
        o_2.d(bool, "it");
        // True means compression is running and the loading view is shown; false means it is done,
        // and the crop page opens with the view model's path.
        if (bool.booleanValue()) {
            LoadingView loadingView = (LoadingView) activity.getCachedView(R.id.mCompressLoadingView);
            o_2.d(loadingView, "mCompressLoadingView");
            CommonUtilKt.visible(loadingView);
            LoadingView loadingView2 = (LoadingView) activity.getCachedView(R.id.mCompressLoadingView);
            String string = activity.getString(R.string.da_text_video_compressing);
            o_2.d(string, "getString(R.string.da_text_video_compressing)");
            loadingView2.show(string);
            return;
        }
        // This runs on every false value, so the crop page opens each time false is posted.
        activity.startCropActivity(((VideoCompressViewModel) activity.getViewModel()).videoPath);
    }
}
