package com.renvozo.daactor.ui.crop.view;

import android.text.TextUtils;

import com.renvozo.daactor.ui.drag.view.DaDragAvatarActivity;
import com.renvozo.dreamavatar.R;

import app.albedor.ToastUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The key frame capture's result for the crop screen: with the captured image it opens the
 * drag-avatar page on the uploaded video at the chosen key frame; an empty path means the capture
 * failed.
 */
public final class CropVideoActivity$jumpToCheckImagePage$1 implements Function1<String, Unit> {

    public final CropVideoActivity activity;
    public final String videoUrl;

    public CropVideoActivity$jumpToCheckImagePage$1(CropVideoActivity activity, String videoUrl) {
        this.activity = activity;
        this.videoUrl = videoUrl;
    }

    @Override
    public Unit invoke(String imagePath) {
        // A null or empty path means the capture failed: only a debug toast, and no navigation.
        if (TextUtils.isEmpty(imagePath)) {
            ToastUtils.showDebugToast("抽帧失败");
            return Unit.INSTANCE;
        }
        // The duration and start time are read from the preview when the capture finishes, not
        // when it started.
        PreviewVideoView previewView = (PreviewVideoView) activity.getCachedView(R.id.mPreviewVideoView);
        DaDragAvatarActivity.Companion.start(activity, imagePath, videoUrl, previewView.getVideoDuration(),
                previewView.getStartPlayTime());
        return Unit.INSTANCE;
    }
}
