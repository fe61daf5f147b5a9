package com.renvozo.daactor.ui.crop.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvozo.daactor.ui.crop.vm.CropVideoViewModel;
import com.renvozo.dacommon.widget.LoadingView;
import com.renvozo.dreamavatar.R;

import androidx.lifecycle.ViewModelProvider;

import app.base.ui.BaseTrackActivity;

/**
 * The crop screen: plays the chosen video (INTENT_KEY_VIDEO_PATH) so that its part and key frame
 * can be picked, with a loading view over it while a cut or an upload runs.
 */
public final class CropVideoActivity extends BaseTrackActivity<CropVideoViewModel> {

    public static final Companion Companion = new Companion();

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
        return new ViewModelProvider(this).get(CropVideoViewModel.class);
    }

    @Override
    public void initViews() {
        PreviewVideoView previewView = (PreviewVideoView) getCachedView(R.id.mPreviewVideoView);
        previewView.loadVideo(getViewModel().getVideoPath(), false);
    }

    public final LoadingView getLoadingView() {
        return (LoadingView) getCachedView(R.id.mCropLoadingView);
    }
}
