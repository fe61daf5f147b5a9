package com.renvozo.daactor.ui.crop.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.daactor.ui.crop.CropLinkController;
import com.renvozo.daactor.ui.crop.vm.CropVideoViewModel;
import com.renvozo.daactor.widget.CropSeekBar;
import com.renvozo.daactor.widget.KeyFrameSelectView;
import com.renvozo.dacommon.ext.LaunchVmNoOpErrorHandler;
import com.renvozo.dacommon.widget.LoadingView;
import com.renvozo.dreamavatar.R;

import app.base.ui.BaseTrackActivity;
import app.common.CommonUtilKt;
import crop.video.listener.CropResultObserver;
import crop.video.listener.KeyCoverMarginUpdater;
import crop.video.listener.UploadResultObserver;

/**
 * The crop screen: plays the chosen video (INTENT_KEY_VIDEO_PATH); a video longer than the
 * preview's maxSeconds gets the crop bar over its frames, and Next cuts the chosen part, which
 * then opens here again for its key frame; there Next uploads the video and opens the drag screen.
 */
public final class CropVideoActivity extends BaseTrackActivity<CropVideoViewModel> {

    public static final Companion Companion = new Companion();

    public CropLinkController linkController;

    public static final class Companion {
        private Companion() {
        }

        /**
         * Opens the crop screen for a video; an empty prefix and index -1 mean no frames were
         * fetched yet.
         */
        public final void start(Context context, String videoPath, String firstPrefix, int firstIndex) {
            Intent intent = new Intent(context, CropVideoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("INTENT_KEY_VIDEO_PATH", videoPath);
            bundle.putString("INTENT_KEY_FILE_FIRST_PREFIX", firstPrefix);
            bundle.putInt("INTENT_KEY_FILE_FIRST_INDEX", firstIndex);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.da_activity_crop_video;
    }

    @Override
    public CropVideoViewModel createViewModel() {
        // ViewModelProvider returns the same model to this activity across configuration changes.
        return new ViewModelProvider(this).get(CropVideoViewModel.class);
    }

    @Override
    public void initViews() {
        CropVideoViewModel model = getViewModel();
        PreviewVideoView previewView = (PreviewVideoView) getCachedView(R.id.mPreviewVideoView);
        CropSeekBar cropSeekBar = (CropSeekBar) getCachedView(R.id.mFrameCropView);
        KeyFrameSelectView keyFrameView = (KeyFrameSelectView) getCachedView(R.id.mFrameCheckView);
        previewView.loadVideo(model.getVideoPath(), true);
        linkController = new CropLinkController(this, previewView, cropSeekBar,
                (RecyclerView) getCachedView(R.id.mFrameListView), keyFrameView, model.getFilePrefix(), model.getFileIndex());
        if (!previewView.canPlay) {
            // a short video: its key frame is picked instead of a part
            CommonUtilKt.hide(cropSeekBar);
            CommonUtilKt.show(keyFrameView);
            // the first time, a tip points at the key frame picker once the window is laid out
            View decorView = getWindow().getDecorView();
            decorView.post(new KeyCoverMarginUpdater(decorView, this));
        }
        getCachedView(R.id.mCropNextView).setOnClickListener(this::onNextClick);
    }

    private void onNextClick(View view) {
        PreviewVideoView previewView = (PreviewVideoView) getCachedView(R.id.mPreviewVideoView);
        CropVideoViewModel model = getViewModel();
        // Shown before both branches; nothing in this method hides it again.
        getLoadingView().show("");
        // canPlay is the long-video case: the cut starts at the play position and lasts the crop
        // bar's duration.
        if (previewView.canPlay) {
            CropSeekBar cropSeekBar = (CropSeekBar) getCachedView(R.id.mFrameCropView);
            model.cutVideo(previewView.getStartPlayTime(), cropSeekBar.getCropDuration());
        } else {
            // the key frame's screen uploads the video; UploadResultObserver then captures the frame
            CommonUtilKt.launchVmRequest(model, (scope, continuation) -> model.upFile(continuation), LaunchVmNoOpErrorHandler.INSTANCE);
        }
    }

    @Override
    public void observeViewModel() {
        // super runs first, so the base activity's observers are registered as well.
        super.observeViewModel();
        // Both observers are bound to this activity's lifecycle and stop when it is destroyed.
        getViewModel().getCutVideoLiveData().observe(this, new CropResultObserver(this));
        getViewModel().getVideoUploadedLiveData().observe(this, new UploadResultObserver(this));
    }

    /**
     * Looked up through the view cache on each call rather than kept in a field.
     */
    public final LoadingView getLoadingView() {
        return (LoadingView) getCachedView(R.id.mCropLoadingView);
    }
}
