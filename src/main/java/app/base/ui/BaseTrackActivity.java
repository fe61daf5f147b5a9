package app.base.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.common.CommonUtilKt;

import com.renvozo.dacommon.entity.TrackSPM;
import com.renvozo.dacommon.mvvm.view.CommonBaseActivityTrackStart1;
import com.renvozo.dacommon.mvvm.viewmodel.CommonVM;
import com.renvozo.dacommon.utils.SpmManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base activity that caches looked-up views and starts, stops and removes the SPM page track over
 * the activity lifecycle.
 */
public abstract class BaseTrackActivity<VM extends CommonVM> extends BaseActivity<VM> {

    public Map<Integer, View> viewCache2 = new LinkedHashMap<>();
    public TrackSPM trackSpm;//追踪SPM

    /**
     * Only views that are found get cached; a missing id is looked up again on every call.
     */
    @Override
    public View getCachedView(int viewId) {
        Map<Integer, View> cacheViews = viewCache2;
        View cache = cacheViews.get(viewId);
        if (cache == null) {
            View view = findViewById(viewId);
            if (view == null) {
                cache = null;
            } else {
                cacheViews.put(viewId, view);
                cache = view;
            }
        }
        return cache;
    }

    @Override
    public void onStart() {
        super.onStart();
        // pageId is always empty here, so the tracking block below never runs as written.
        String pageId = "";
        if (!TextUtils.isEmpty(pageId)) {
            if (trackSpm == null) {
                trackSpm = SpmManager.INSTANCE.startPageById(pageId, null);
            } else {
                // mask 1: the first argument takes its default
                CommonUtilKt.runCatching(null,
                        new CommonBaseActivityTrackStart1(this), 1);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        updatePageState();
    }

    /**
     * The track is removed before super.onDestroy, while trackSpm is still the activity's current
     * one.
     */
    @Override
    public void onDestroy() {
        SpmManager.INSTANCE.removeTrackSpm(trackSpm);
        super.onDestroy();
        updatePageState();
    }

    /**
     * Called after the screen is created and after it is destroyed; screens that keep state tied
     * to being alive refresh it here.
     */
    public void updatePageState() {
    }

    @Override
    public void onStop() {
        super.onStop();
        // static default-arguments form; mask 6 leaves the last two arguments at their defaults
        SpmManager.INSTANCE.stopTrackPage(trackSpm, null, false);
    }
}
