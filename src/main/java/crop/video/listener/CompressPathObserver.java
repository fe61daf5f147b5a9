package crop.video.listener;

import android.text.TextUtils;

import com.renvozo.daactor.ui.crop.view.VideoCompressActivity;

import k.o.w;

import m.p.b.o_2;

/**
 *
 * 跳转到裁剪页面
 *
 */
public final class CompressPathObserver implements w {

    public final VideoCompressActivity activity;

    public CompressPathObserver(VideoCompressActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(Object obj) {
        VideoCompressActivity activity = this.activity;
        String path = (String) obj;
        int defaultValue = VideoCompressActivity.DEFAULT_VALUE;
        o_2.e(activity, "this$0");
        // Null or empty paths are ignored, so no crop page opens for a failed compression.
        if (!TextUtils.isEmpty(path)) {
            o_2.d(path, "it");
            activity.startCropActivity(path);
        }
    }
}
