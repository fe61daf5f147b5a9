/*
 * Handles the cropped video path posted to CropVideoActivity. It dismisses the loading view, then
 * for a non-empty path it takes the crop tag of the list cell under the seek bar's left arm as the
 * first index. It also reads the thumbnail adapter's file prefix, then restarts CropVideoActivity
 * with the path, prefix and index as intent extras. An empty path or a missing file ends with a
 * debug toast instead.
 */
package crop.video.listener;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.renvozo.daactor.ui.crop.CropLinkController;
import com.renvozo.daactor.ui.crop.view.CropVideoActivity;
import com.renvozo.dreamavatar.R;

import app.albedor.ToastUtils;
import crop.frame.adapter.FrameThumbAdapter;
import app.log.Logger2;
import com.renvozo.account.util.CommonUtils;
import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

/**
 *
 * 拿到裁剪的值
 *
 */
public final class CropResultObserver implements Observer {

    public final CropVideoActivity activity;

    public CropResultObserver(CropVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        CropVideoActivity activity = this.activity;
        String videoPath = (String) obj;
        CropVideoActivity.Companion companion = CropVideoActivity.Companion;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.getLoadingView().dismiss();
        if (TextUtils.isEmpty(videoPath)) {
            ToastUtils.showDebugToast("裁剪失败");
            return;
        }

        CropLinkController cropLinkController = activity.linkController;
        // Stays -1 when there is no link controller, no cell under the arm, or a tag that is not a
        // string.
        int firstIndex = -1;
        if (cropLinkController != null) {
            float x = cropLinkController.cropSeekBar.getLeftArmEnd();
            // Hit-tests at the arm's x and y 0. Over a thumbnail bound to "5" the index becomes 5;
            // over the header cell it becomes 1. A string tag must hold a decimal integer, or
            // parseInt throws.
            View child = cropLinkController.recyclerView.findChildViewUnder(x, 0.0f);
            Object tag = child == null ? null : child.getTag(R.id.id_crop_tag);
            if (tag instanceof String) {
                firstIndex = Integer.parseInt((String) tag);
            }
        }
        CropLinkController cropLinkController2 = activity.linkController;
        FrameThumbAdapter frameThumbAdapter;
        String firstPrefix;
        // Any missing link in the chain yields an empty prefix, so the extra is never null.
        if (cropLinkController2 == null || (frameThumbAdapter = cropLinkController2.thumbnailAdapter) == null || (firstPrefix = frameThumbAdapter.filePrefix) == null) {
            firstPrefix = "";
        }

        Intrinsics.checkNotNullExpressionValue(videoPath, "it");
        // An empty path already returned above, so this branch is reached only when the file does
        // not exist.
        if (TextUtils.isEmpty(videoPath) || !CommonUtils.fileExists(videoPath)) {
            ToastUtils.showDebugToast("视频不存在");
        } else {
            Logger2.log(3, "CropVideoActivity_TAG", Intrinsics.stringPlus("videoPath is ", videoPath));
            Intent intent = new Intent(activity, CropVideoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("INTENT_KEY_VIDEO_PATH", videoPath);
            bundle.putString("INTENT_KEY_FILE_FIRST_PREFIX", firstPrefix);
            bundle.putInt("INTENT_KEY_FILE_FIRST_INDEX", firstIndex);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

}
