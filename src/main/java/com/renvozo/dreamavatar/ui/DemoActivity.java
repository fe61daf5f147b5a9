/*
 * Demo screen that shows the current login state and offers entry points to the photo album, a web
 * page and the settings screen. initViews registers with the EventBus and attaches a
 * DebouncedClickListener to the login/logout button. The main-thread subscribers for login,
 * register and logout events then refresh the status text through updateLoginState and update the
 * global user fields. The EventBus registration made in initViews is undone in onDestroy, so
 * events stop reaching a destroyed activity.
 */
package com.renvozo.dreamavatar.ui;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvozo.daactor.ui.web.DaWebActivity;
import com.renvozo.dacommon.mvvm.viewmodel.CommonVM;
import com.renvozo.dreamavatar.R;
import com.renvozo.dreamavatar.ui.setting.view.SettingHomeActivity;
import com.renvozo.library.account.open.AccountUserBean;

import java.util.LinkedHashMap;
import java.util.Map;

import androidx.lifecycle.ViewModelProviders;

import app.log.core.android.Logger;
import account.sdk.util.AccountSdkUtils;
import account.login.model.ActivityRefWrapper;
import account.login.model.ActivityTitleBundle;
import account.login.model.ActivityTitleHolder;
import account.session.AccountSession;
import app.session.UserSession;
import app.viewmodel.WonderViewModel;
import app.base.ui.BaseTrackActivity;
import app.sdk.core.ServiceLocator;
import app.sdk.core.AppGlobals;
import album.config.PhotoSelector;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class DemoActivity extends BaseTrackActivity {

    public Map<Integer, View> viewCache = new LinkedHashMap();

    @Override
    public View getCachedView(int viewId) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(viewId));
        if (view == null) {
            View found = getDelegate().findViewById(viewId);
            if (found == null) {
                return null;
            }
            view = found;
            map.put(Integer.valueOf(viewId), found);
        }
        return view;
    }

    public final void goAlbum(View view) {
        PhotoSelector photoSelector = PhotoSelector.INSTANCE;
        PhotoSelector.open(photoSelector, this, 0, 0, 60L, null, 22);
    }

    /**
     * Starts DaWebActivity with the page URL, and with both showBar and lightPage set to "0", as
     * string extras. The null checks above it test only constants and this, so they never fail.
     */
    public final void goHome(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(this, "context");
        Intrinsics.checkNotNullParameter("http://203.0.113.10:3000/h5/studio/home", "url");
        Intrinsics.checkNotNullParameter("0", "showBar");
        Intrinsics.checkNotNullParameter("0", "lightPage");
        Logger.log(Log.DEBUG, "DaWebActivity_TAG", Intrinsics.stringPlus("start url : ", "http://203.0.113.10:3000/h5/studio/home"));

        Intent intent = new Intent(this, DaWebActivity.class);
        intent.putExtra("PageUrl", "http://203.0.113.10:3000/h5/studio/home");
        intent.putExtra("showBar", "0");
        intent.putExtra("lightPage", "0");
        startActivity(intent);
    }

    /**
     * Opens SettingHomeActivity; the view argument is only null-checked.
     */
    public final void goDrag(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(this, "context");
        startActivity(new Intent(this, SettingHomeActivity.class));
    }

    @Override
    public CommonVM createViewModel() {
        return ViewModelProviders.of(this).get(WonderViewModel.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(final ActivityRefWrapper activityRefWrapper) {
        ServiceLocator.log("AccountSdkLogoutEvent");
        updateLoginState(null);
        UserSession.userId = "";
        AccountSdkUtils.setUserId("");
        Intrinsics.checkNotNullParameter("", "<set-?>");
        AppGlobals.token = "";
        Intrinsics.checkNotNullParameter("", "<set-?>");
        AppGlobals.userId = "";
        String gid = AccountSdkUtils.getGid();
        if (gid == null) {
            gid = "";
        }
        Intrinsics.checkNotNullParameter(gid, "<set-?>");
        AppGlobals.gid = gid;
    }

    @Override
    public void initViews() {
        EventBus.getDefault().register(this);
        // The button is both the click source and the debounce target, so its own tag holds the
        // time of the last accepted click.
        Button button = (Button) getCachedView(R.id.logoutView);
        button.setOnClickListener(new DebouncedClickListener(button, 1000));
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(final ActivityTitleHolder activityTitleHolder) {
        ServiceLocator.log("AccountSdkLoginSuccessEvent");
        if(activityTitleHolder!=null) {
            Activity activity = activityTitleHolder.activity;
            // True only when the event carries an activity other than this one; that screen is
            // then finished while the demo stays open.
            if ((activity == null || Intrinsics.areEqual(activity,this)) ? false :true) {
                Activity activity2 = activityTitleHolder.activity;
                if (activity2 != null) {
                    activity2.finish();
                }
            }
        }
        AccountUserBean accountUser = AccountSession.getAccountUser(false);
        updateLoginState(accountUser);
        // String.valueOf of the boxed id: a user with id 42 saves "42", while a missing user saves
        // the text "null".
        UserSession.saveSession(String.valueOf(accountUser == null ? null : Long.valueOf(accountUser.getId())));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onRegisterSuccess(final ActivityTitleBundle activityTitleBundle) {
        Intrinsics.checkNotNullParameter(activityTitleBundle, "event");
        Activity activity = activityTitleBundle.activity;
        if ((activity == null || Intrinsics.areEqual(activity,this)) ? false :true) {
            Activity activity2 = activityTitleBundle.activity;
            if (activity2 != null) {
                activity2.finish();
            }
        }
        AccountUserBean accountUser = AccountSession.getAccountUser(false);
        updateLoginState(accountUser);
        UserSession.saveSession(String.valueOf(accountUser == null ? null : Long.valueOf(accountUser.getId())));
    }

    /**
     * Writes the status line and the button caption. With no user, the name part becomes the text
     * "null" through string concatenation, and the button offers login instead of logout.
     */
    public final void updateLoginState(AccountUserBean accountUserBean) {
        String loginState = accountUserBean == null ? "未登录" : "已登录";
        ((TextView) getCachedView(R.id.userInfoView)).setText("登录状态:" + loginState + ";用户名:" + (accountUserBean == null ? null : accountUserBean.getScreenName()));
        ((Button) getCachedView(R.id.logoutView)).setText(accountUserBean == null ? "点击登录" : "退出登录");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_demo;
    }
}
