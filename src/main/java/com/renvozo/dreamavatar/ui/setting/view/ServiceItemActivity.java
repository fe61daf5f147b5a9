/*
 * Shows the service terms screen, a titled page whose seven setting rows each open a policy or
 * agreement web page. initViews looks up every row through getCachedView and checks that it
 * exists. It then attaches a click listener that holds both the row and this activity. Each
 * listener drops repeat taps and routes a link through DeepLinkRouter. The view model comes from
 * ViewModelProviders, scoped to this activity.
 */
package com.renvozo.dreamavatar.ui.setting.view;

import android.view.View;

import com.renvozo.dacommon.mvvm.viewmodel.CommonVM;
import com.renvozo.dreamavatar.R;

import java.util.LinkedHashMap;
import java.util.Map;

import app.common.CommonUtilKt;
import app.base.ui.BaseActivity;
import app.viewmodel.WonderViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.ViewModel;
import kotlin.jvm.internal.Intrinsics;

/**
 * 服务条款页面
 */
public final class ServiceItemActivity extends BaseActivity {

	/**
	 * Maps view ids to views for getCachedView. Only lookups that found a view are stored.
	 */
	public Map<Integer, View> viewCache14 = new LinkedHashMap();

	@Override
	public View getCachedView(int id) {
		View findViewById;
		Map<Integer, View> map = this.viewCache14;
		View view = map.get(Integer.valueOf(id));
		// On a miss, the delegate searches the content view. A null result is returned without
		// being cached, so a later call searches again.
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
		// Going through ViewModelProviders ties the WonderViewModel to this activity.
		// ReportActivity builds its view model directly instead.
		ViewModel viewModel = ViewModelProviders.of(this).get(WonderViewModel.class);
		Intrinsics.checkNotNullExpressionValue(viewModel, "of(this).get(T::class.java)");
		return (WonderViewModel) viewModel;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_setting_service_item;
	}

	@Override
	public void initViews() {
		setTitleText(CommonUtilKt.getStringRes(R.string.da_text_service_condition));
		setBackIcon(R.drawable.svg_back_black);
		setTitleBackgroundColor(R.color.da_color_ffffff);
		// The cast assumes each row is a SettingItemView. If the id is missing, getCachedView
		// returns null and the check throws with the row name.
		SettingItemView settingItemView = (SettingItemView) getCachedView(R.id.mSettingUserAgreeView);
		Intrinsics.checkNotNullExpressionValue(settingItemView, "mSettingUserAgreeView");
		settingItemView.setOnClickListener(new UserAgreeClickListener(settingItemView, 1000, this));
		SettingItemView settingItemView2 = (SettingItemView) getCachedView(R.id.mSettingPolicyView);
		Intrinsics.checkNotNullExpressionValue(settingItemView2, "mSettingPolicyView");
		settingItemView2.setOnClickListener(new PrivacyPolicyClickListener(settingItemView2, 1000, this));
		SettingItemView settingItemView3 = (SettingItemView) getCachedView(R.id.mSettingPolicySubView);
		Intrinsics.checkNotNullExpressionValue(settingItemView3, "mSettingPolicySubView");
		settingItemView3.setOnClickListener(new PrivacyPolicyAbsClickListener(settingItemView3, 1000, this));
		// Row ids map to pages as follows: mSettingLabelView opens the user info policy,
		// mSettingCatalogueView opens the third-party SDK list, mSettingRuleView opens the minor
		// privacy policy, and mSettingExplainView opens the app permissions page.
		SettingItemView settingItemView4 = (SettingItemView) getCachedView(R.id.mSettingLabelView);
		Intrinsics.checkNotNullExpressionValue(settingItemView4, "mSettingLabelView");
		settingItemView4.setOnClickListener(new UserInfoPolicyClickListener(settingItemView4, 1000, this));
		SettingItemView settingItemView5 = (SettingItemView) getCachedView(R.id.mSettingCatalogueView);
		Intrinsics.checkNotNullExpressionValue(settingItemView5, "mSettingCatalogueView");
		settingItemView5.setOnClickListener(new ThirdPartySdksClickListener(settingItemView5, 1000, this));
		SettingItemView settingItemView6 = (SettingItemView) getCachedView(R.id.mSettingRuleView);
		Intrinsics.checkNotNullExpressionValue(settingItemView6, "mSettingRuleView");
		settingItemView6.setOnClickListener(new MinorPrivacyPolicyClickListener(settingItemView6, 1000, this));
		SettingItemView settingItemView7 = (SettingItemView) getCachedView(R.id.mSettingExplainView);
		Intrinsics.checkNotNullExpressionValue(settingItemView7, "mSettingExplainView");
		settingItemView7.setOnClickListener(new AppPermissionsClickListener(settingItemView7, 1000, this));
	}
}
