/*
 * Shows the report screen, laid out from activity_report. The page has a white title bar, a black
 * back icon and a localized title.
 */
package com.renvozo.dreamavatar.ui.setting.view;

import android.view.View;

import com.renvozo.dacommon.mvvm.viewmodel.CommonVM;
import com.renvozo.dreamavatar.R;

import java.util.LinkedHashMap;
import java.util.Map;

import app.common.CommonUtilKt;
import app.base.ui.BaseTrackActivity;
import app.viewmodel.WonderViewModel;

/**
 * 举报
 */
public final class ReportActivity extends BaseTrackActivity {

	/**
	 * Maps view ids to views for getCachedView. A lookup that finds nothing is not stored, so that
	 * id is searched again on the next call.
	 */
	public Map<Integer, View> viewCache13 = new LinkedHashMap<>();

	@Override
	public View getCachedView(int id) {
		View findViewById;
		Map<Integer, View> map = this.viewCache13;
		View view = map.get(Integer.valueOf(id));
		if (view == null) {
			View e = getDelegate().findViewById(id);
			if (e == null) {
				findViewById = null;
			} else {
				map.put(Integer.valueOf(id), e);
				findViewById = e;
			}
			return findViewById;
		}
		return view;
	}

	@Override
	public CommonVM createViewModel() {
		// Builds the view model directly with a constructor, so every call gives a new instance.
		// ServiceItemActivity goes through ViewModelProviders instead.
		return new WonderViewModel();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_report;
	}

	@Override
	public void initViews() {
		setTitleText(CommonUtilKt.getStringRes(R.string.da_text_report));
		setBackIcon(R.drawable.svg_back_black);
		setTitleBackgroundColor(R.color.da_color_ffffff);
	}
}
