/*
 * Opens the crop screen from VideoCompressActivity whenever the observed path delivers a non-empty
 * string. Null and empty values are ignored, so they start nothing.
 */
package crop.video.listener;

import android.text.TextUtils;

import com.renvozo.daactor.ui.crop.view.VideoCompressActivity;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

/**
 *
 * 跳转到裁剪页面
 *
 */
public final class CompressPathObserver implements Observer {

    public final VideoCompressActivity activity;

    public CompressPathObserver(VideoCompressActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        VideoCompressActivity activity = this.activity;
        String path = (String) obj;
        int defaultValue = VideoCompressActivity.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // TextUtils.isEmpty is true for both null and "", so the non-null check below cannot fail.
        if (!TextUtils.isEmpty(path)) {
            Intrinsics.checkNotNullExpressionValue(path, "it");
            activity.startCropActivity(path);
        }
    }
}
