/*
 * Shows the settings home with a white title bar and a back icon, and wires the service and about
 * rows so that a tap starts their screens.
 */
package com.renvozo.dreamavatar.ui.setting.view;

import android.content.Intent;
import android.view.View;

import com.renvozo.dacommon.mvvm.viewmodel.CommonVM;
import com.renvozo.dreamavatar.R;

import app.base.ui.BaseTrackActivity;
import app.common.CommonUtilKt;
import app.viewmodel.WonderViewModel;

/**
 * 设置: the settings home, opened from the main page; each row opens one settings screen.
 */
public final class SettingHomeActivity extends BaseTrackActivity {

    @Override
    public CommonVM createViewModel() {
        // A WonderViewModel built directly, not through a ViewModelProvider, serves as this
        // screen's CommonVM.
        return new WonderViewModel();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_home;
    }

    @Override
    public void initViews() {
        setTitleText(CommonUtilKt.getStringRes(R.string.da_text_setting));
        setBackIcon(R.drawable.svg_back_black);
        setTitleBackgroundColor(R.color.da_color_ffffff);
        openOnClick(R.id.mSettingServiceView, ServiceItemActivity.class);
        openOnClick(R.id.mSettingAboutView, AboutActivity.class);
    }

    /**
     * Binds any view id that getCachedView finds; each tap starts the screen with a plain intent
     * that carries no extras.
     */
    private void openOnClick(int rowId, final Class<?> screen) {
        getCachedView(rowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingHomeActivity.this, screen));
            }
        });
    }
}
