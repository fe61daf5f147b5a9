/*
 * Decides whether the chosen video must be downscaled before cropping, and starts an FFmpeg
 * compression into the cache directory when it must. initViews derives the output path "compress-"
 * plus the source file name and reuses that file if it exists. Otherwise it reads the video's size
 * and sets needCompress. When the video is large, it hands the compressor's source, the target
 * size and a CompressVideoCallback to VideoEditor. Results travel through the view model's two
 * LiveData objects, which observeViewModel connects to the loading and path observers.
 * startCropActivity opens CropVideoActivity for a valid file and finishes this activity either
 * way.
 */
package com.renvozo.daactor.ui.crop.view;

import Jni.FFmpegCmd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.renvozo.daactor.ui.crop.vm.VideoCompressViewModel;
import com.renvozo.daactor.ui.crop.vm.CompressVideoCallback;
import com.renvozo.dacommon.mvvm.viewmodel.CommonVM;
import com.renvozo.dreamavatar.R;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.LogUtils;
import crop.video.listener.CompressLoadingObserver;
import crop.video.listener.CompressPathObserver;
import app.base.ui.BaseTrackActivity;
import core.app.common.path.PathUtils;
import app.albedor.ToastUtils;
import app.video.cut.CutVideoRequest;
import video.command.CommandConfig;
import video.command.VideoCommand;
import media.metadata.MediaInfoUtils;
import core.app.editor.VideoEditor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class VideoCompressActivity extends BaseTrackActivity {
    @Override
    public void initViews() {
        VideoCompressViewModel model = (VideoCompressViewModel) getViewModel();
        String compressPath;
        // With no source path, compressPath stays empty and every later step is skipped.
        if (TextUtils.isEmpty(model.videoPath)) {
            compressPath = "";
        } else {
            // Takes the part after the last "/". For example, "/sdcard/DCIM/a.mp4" gives "a.mp4",
            // which is appended directly to the cache directory string as "compress-a.mp4".
            List<?> parts = StringsKt.split(model.videoPath, new String[]{"/"}, false, 0);
            String fileName = (String) parts.get(parts.size() - 1);
            compressPath = PathUtils.INSTANCE.getCacheDir(true) + "compress-" + fileName;
        }
        LogUtils.log(LogUtils.D, "VideoCompressViewModel_TAG", "compressFile: " + compressPath);
        if (!TextUtils.isEmpty(compressPath)) {
            // An existing compressed file is taken as already done: needCompress is set to false
            // and no new job starts.
            if (new File(compressPath).exists()) {
                model.getNeedCompressLiveData().setValue(Boolean.FALSE);
            } else {
                boolean needCompress;
                if (!TextUtils.isEmpty(model.videoPath)) {
                    int[] size = MediaInfoUtils.getVideoSize(model.videoPath);
                    int width = size[0];
                    int height = size[1];
                    LogUtils.log(LogUtils.D, "VideoCompressViewModel_TAG", "scaleCompress --> oldSize: " + width + "*" + height);
                    // large videos are scaled so that their longer side becomes 1080
                    if (width >= 2000 && height >= 2000) {
                        if (width > height) {
                            model.targetWidth = 1080;
                            // The int cast truncates the scaled side, for example 1080*1999/3000 =
                            // 719.64 becomes 719.
                            model.targetHeight = (int) (height * ((float) 1080 / width));
                        } else {
                            if (width < height) {
                                model.targetWidth = (int) (width * ((float) 1080 / height));
                            } else {
                                model.targetWidth = 1080;
                            }
                            model.targetHeight = 1080;
                        }
                        LogUtils.log(LogUtils.D, "VideoCompressViewModel_TAG",
                                "scaleCompress --> targetSize: " + model.targetWidth + '*' + model.targetHeight);
                        needCompress = true;
                    } else {
                        needCompress = false;
                    }
                } else {
                    needCompress = false;
                }
                // needCompress is published before any compression starts, so its observer sees
                // the decision first.
                model.getNeedCompressLiveData().setValue(needCompress);
                if (needCompress) {
                    // If no compressor is set, needCompress stays true but no job is started.
                    CutVideoRequest request = model.compressor;
                    if (request != null) {
                        int targetWidth = model.targetWidth;
                        int targetHeight = model.targetHeight;
                        Function1<Boolean, Unit> callback = new CompressVideoCallback(model, compressPath);
                        // The source comes from the compressor's own videoPath, not from
                        // model.videoPath.
                        if (!TextUtils.isEmpty(request.videoPath) && !TextUtils.isEmpty(compressPath)) {
                            if (!new File(request.videoPath).exists()) {
                                LogUtils.log(LogUtils.E, "FfmpegParser_TAG", "the source file is not exist!!!!");
                            } else if (30 < 30.0F) {
                                LogUtils.log(LogUtils.E, "FfmpegParser_TAG", "the fps is larger than 30!!!!");
                            } else {
                                if (targetWidth <= 0 || targetHeight <= 0) {
                                    LogUtils.log(LogUtils.E, "FfmpegParser_TAG", "the targetWidth or targetHeight are larger than 0!!!!");
                                }
                                try {
                                    VideoCommand input = new VideoCommand(request.videoPath);
                                    // The output goes to compressPath at a fixed 30 frames per
                                    // second, with the even-rounded target size.
                                    CommandConfig config = new CommandConfig(compressPath);
                                    config.frameRate = 30;
                                    // output dimensions are rounded down to even numbers
                                    config.width = targetWidth % 2 != 0 ? targetWidth - 1 : targetWidth;
                                    config.height = targetHeight % 2 != 0 ? targetHeight - 1 : targetHeight;
                                    // The compressor's inner CompressListener relays the job's
                                    // outcome to the callback, which receives the model and the
                                    // output path.
                                    VideoEditor.exec(input, config, request.new CompressListener(callback));
                                } catch (Exception exception) {
                                    LogUtils.log(LogUtils.E, "FfmpegParser_TAG",
                                            "compress video failed\uff0c message is : " + exception.getMessage());
                                    // A failure to build or start the command is reported through
                                    // the same callback as false, so the model gets a result on
                                    // both paths.
                                    callback.invoke(Boolean.FALSE);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void observeViewModel() {
        // The base class registers its observers first. Both observers are bound to this
        // activity's lifecycle.
        super.observeViewModel();
        ((VideoCompressViewModel) getViewModel()).getNeedCompressLiveData().observe(this, new CompressLoadingObserver(this));
        ((VideoCompressViewModel) getViewModel()).getCompressLiveData().observe(this, new CompressPathObserver(this));
    }

    public final void startCropActivity(String videoPath) {
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            ToastUtils.show("\u89c6\u9891\u4e0d\u5b58\u5728");
        } else {
            LogUtils.log(LogUtils.D, "CropVideoActivity_TAG", "videoPath is " + videoPath);
            Intent intent = new Intent(this, CropVideoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("INTENT_KEY_VIDEO_PATH", videoPath);
            // The prefix and index extras are passed as fixed values: an empty string and -1.
            bundle.putString("INTENT_KEY_FILE_FIRST_PREFIX", "");
            bundle.putInt("INTENT_KEY_FILE_FIRST_INDEX", -1);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        finish();
    }
    @Override
    public void onDestroy() {
        // Runs on every destroy, including while a compression started in initViews may still be
        // in progress, and before the base class tears down.
        FFmpegCmd.exitAll();
        super.onDestroy();
    }
    @Override
    public View getCachedView(int index) {
        // Only non-null lookups are stored, so an id that is absent is searched again each time.
        Map<Integer, View> map = viewCache5;
        View view = map.get(index);
        if (view == null) {
            view = getDelegate().findViewById(index);
            if (view != null) {
                map.put(index, view);
            }
        }
        return view;
    }
    @Override
    public int getLayoutId() {
        return R.layout.da_activity_video_compress;
    }

    @Override
    public CommonVM createViewModel() {
        // ViewModelProvider returns the instance scoped to this activity, so the same
        // VideoCompressViewModel survives configuration changes.
        return new ViewModelProvider(this).get(VideoCompressViewModel.class);}


    public Map<Integer, View> viewCache5 = new LinkedHashMap<>();

    public static final int DEFAULT_VALUE = 0;
}
