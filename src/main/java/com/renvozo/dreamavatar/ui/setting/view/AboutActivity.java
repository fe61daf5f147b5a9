/*
 * Builds the About settings screen. It sets the title bar, fills the version text with a fixed
 * version name, a build environment label and the current year, and attaches click handlers to the
 * function description item and the version text. Widgets are fetched through getCachedView, which
 * keeps each view found by id. The fetched views are used without null checks, so those ids must
 * exist in the activity_setting_about layout.
 */
package com.renvozo.dreamavatar.ui.setting.view;

import android.view.View;
import android.widget.TextView;

import com.renvozo.dacommon.mvvm.viewmodel.CommonVM;
import com.renvozo.dreamavatar.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import core.app.common.ResourceUtils;
import app.base.ui.BaseActivity;
import app.viewmodel.WonderViewModel;
import core.app.env.config.BuildEnvironment;
import core.app.feature.setting.ui.listener.VersionClickListener;
import core.util.common.time.TimeConfig;

public final class AboutActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    public int counter;
    public Map<Integer, View> viewCache;

    public AboutActivity() {
        this.viewCache = new LinkedHashMap<>();
    }

    @Override
    public View getCachedView(final int id) {
        View view;
        if ((view = this.viewCache.get(id)) == null) {
            // Lookups go through getDelegate(). A null result is not cached, so a missing id is
            // searched again on the next call.
            view = (View)this.getDelegate().findViewById(id);
            if (view != null) {
                this.viewCache.put(id, view);
            }
        }
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_about;
    }

    @Override
    public void initViews() {
        this.setTitleText(ResourceUtils.getString(R.string.da_text_da_about));
        this.setBackIcon(R.drawable.svg_back_black);
        this.setTitleBackgroundColor(R.color.da_color_ffffff);
        // BuildEnvironment.type picks the label: 3 gives release, 2 gives beta and 1 gives pre.
        // Any other value leaves the label empty.
        final int view_state = BuildEnvironment.type;
        String envLabel = "";
        switch (view_state) {
            case 3: {
                envLabel = ResourceUtils.getString(R.string.da_text_release);
                break;
            }
            case 2: {
                envLabel = ResourceUtils.getString(R.string.da_text_beta);
                break;
            }
            case 1: {
                envLabel = ResourceUtils.getString(R.string.da_text_pre);
                break;
            }
        }
        // Only the four-digit year of the current time is formatted, using the default locale and
        // time zone.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
        final int timeFlag = TimeConfig.flag;
        final long now = System.currentTimeMillis();
        final CharSequence year = simpleDateFormat.format(new Date(now));
        final TextView textView = (TextView)this.getCachedView(R.id.mSettingVersionView);
        final String versionName = "1.1.2";
        final Object[] args = { versionName, envLabel, year };
        // The format string gets three arguments in this order: version name, environment label
        // and year. For example, a type of 2 fills in 1.1.2, the beta label and the current year.
        final String versionInfo = String.format(ResourceUtils.getString(R.string.da_text_version_info), Arrays.copyOf(args, 3));
        textView.setText(versionInfo);
        final SettingItemView settingItemView = (SettingItemView)this.getCachedView(R.id.mSettingFunctionDescView);
        // Tapping the item opens the guides page. The listener itself drops taps that come within
        // one second of the last accepted one.
        settingItemView.setOnClickListener(new GuideClickListener(settingItemView, 1000, this));
        // The cache returns the same version view looked up above, which now also gets a
        // VersionClickListener bound to this activity.
        final TextView textView2 = (TextView)this.getCachedView(R.id.mSettingVersionView);
        textView2.setOnClickListener(new VersionClickListener(this));
    }
    
    @Override
    public CommonVM createViewModel() {
        // The view model comes from ViewModelProviders, so it is scoped to this activity and kept
        // across configuration changes.
        return androidx.lifecycle.ViewModelProviders.of(this).get(WonderViewModel.class);
    }
}
