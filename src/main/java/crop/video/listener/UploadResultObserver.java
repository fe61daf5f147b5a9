/*
 * Handles the uploaded image path posted to CropVideoActivity. After dismissing the loading view,
 * a non-empty path leads to an ffmpeg command that extracts the frame at the preview's start play
 * time into key-image.jpg in the temp dir. The capture callback is built with that output path and
 * a callback holding the activity and the uploaded path. An empty or null path shows the
 * upload-failed toast instead.
 */
package crop.video.listener;

import android.text.TextUtils;
import android.util.Log;

import com.renvozo.daactor.ui.crop.view.CropVideoActivity;
import com.renvozo.daactor.ui.crop.view.CropVideoActivity$jumpToCheckImagePage$1;
import com.renvozo.daactor.ui.crop.view.PreviewVideoView;
import com.renvozo.dreamavatar.R;
import com.renvozo.videoeditor.videoHandle.CmdList;

import app.storage.StoragePaths;
import app.albedor.ToastUtils;
import pay.AppUtils;
import media.metadata.MediaInfoUtils;
import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

/**
 *
 * 拿到上传图片地址
 *
 */
public final class UploadResultObserver implements Observer {

    public final CropVideoActivity activity;

    public UploadResultObserver(CropVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        CropVideoActivity activity = this.activity;
        String imagePath = (String) obj;
        CropVideoActivity.Companion companion = CropVideoActivity.Companion;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.getLoadingView().dismiss();
        if (!TextUtils.isEmpty(imagePath)) {
            Intrinsics.checkNotNullExpressionValue(imagePath, "it");
            PreviewVideoView previewView = (PreviewVideoView) activity.getCachedView(R.id.mPreviewVideoView);
            CropVideoActivity$jumpToCheckImagePage$1 callback = new CropVideoActivity$jumpToCheckImagePage$1(activity, imagePath);
            String outputPath = Intrinsics.stringPlus(StoragePaths.INSTANCE.getTempDir(true), "key-image.jpg");
            String videoPath = previewView.videoPath;
            int videoWidth = previewView.videoWidth;
            int videoHeight = previewView.videoHeight;
            // The start time is divided by 1000, so 2500 becomes the -ss value 2.5.
            float seekSeconds = previewView.getStartPlayTime() / 1000.0F;
            PreviewVideoView.FrameFetchCallback captureCallback = previewView.new FrameFetchCallback(outputPath, callback);
            // Without a known video size the command is skipped and the callback completes at
            // once, so the next step runs without a newly extracted frame.
            if (videoWidth > 0 && videoHeight > 0) {
                // Extract a single frame at the current position as the cover image
                CmdList list = new CmdList();
                // Placing -ss before -i makes ffmpeg seek the input before decoding. -q:v 1
                // requests the highest JPEG quality, -vframes 1 writes a single frame, and -y
                // overwrites any earlier key-image.jpg.
                list.append("ffmpeg").append("-ss").append(seekSeconds).append("-y").append("-i").append(videoPath).append("-s")
                        .append(videoWidth + "x" + videoHeight).append("-q:v").append(1).append("-vframes").append(1).append("-f")
                        .append("image2").append(outputPath);
                AppUtils.executeCmd(list, MediaInfoUtils.getDuration(videoPath), captureCallback);
            } else {
                Log.e("ffmpeg", "width and height must greater than 0");
                captureCallback.onComplete();
            }
            return;
        }
        
        ToastUtils.showToast("视频上传失败,请检查网络后重试~");
    }

}
