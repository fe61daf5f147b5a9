/*
 * Home screen shown after launch. initViews makes the status bar transparent, registers with the
 * EventBus and builds a vertical RecyclerView. The RecyclerView's MultiTypeAdapter maps slogan,
 * card and coming-soon entities to their item adapters and takes its items from MainViewModel.
 * Config data requested from the view model reaches the MainConfigObserver attached in
 * observeViewModel. Main-thread EventBus subscribers handle account-switch, login, logout and
 * register events by finishing the account screen they carry and updating the saved session and
 * global user fields. When restored from a saved state, the activity instead restarts the app
 * through TransferActivity.
 */
package com.renvozo.dreamavatar.ui.main.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.dacommon.entity.MainCardsEntity;
import com.renvozo.dacommon.entity.MainComingSoonEntity;
import com.renvozo.dacommon.entity.MainSloganEntity;
import com.renvozo.dacommon.mvvm.viewmodel.CommonVM;
import com.renvozo.dreamavatar.R;
import com.renvozo.dreamavatar.ui.main.vm.MainViewModel;
import com.renvozo.dreamavatar.ui.splash.view.TransferActivity;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.library.mtsub.MTSub;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

import androidx.recyclerview.widget.SimpleItemAnimator;

import app.log.core.android.Logger;
import account.sdk.util.AccountSdkUtils;
import account.login.model.ActivityLoginData;
import account.login.model.ActivityRefWrapper;
import account.login.model.ActivityTitleBundle;
import account.login.model.ActivityTitleHolder;
import account.session.AccountSession;
import app.main.adapter.ComingSoonAdapter;
import app.main.adapter.MainCardsAdapter;
import app.main.adapter.SloganAdapter;
import app.main.observer.MainConfigObserver;
import app.session.UserSession;
import app.common.CommonUtilKt;
import app.multitype.MultiTypeAdapter;
import app.base.ui.BaseTrackActivity;
import app.sdk.core.ServiceLocator;
import app.sdk.core.AppGlobals;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * MainActivity
 * 启动后显示的首页
 */

public final class MainActivity extends BaseTrackActivity {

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

    /**
     * 0 serves both as the status bar color, where it is fully transparent, and as the first
     * argument to AccountSession.notifyError.
     */
    public static final int defaultCode = 0;
    public final String logTag = "MainActivity_TAG";
    public final MultiTypeAdapter adapter = new MultiTypeAdapter();

    @Override
    public CommonVM createViewModel() {
        return new MainViewModel();
    }

    /**
     * Requests config info when the base activity calls this; the result arrives through the
     * observer registered in observeViewModel.
     */
    @Override
    public void onReady() {
        ((MainViewModel) getViewModel()).getConfigInfo();
    }

    @Override
    public void observeViewModel() {
        // Runs the base class observers, then routes config data to a MainConfigObserver bound to
        // this activity's lifecycle.
        super.observeViewModel();
        ((MainViewModel) getViewModel()).getConfigData().observe(this, new MainConfigObserver(this));
    }

    @Override
    public void onCreate(Bundle bundle) {
        // If MainActivity is recreated from a saved state,
        // jump to the Splash page.
         if (bundle == null) {
             // Only a fresh start runs the base onCreate; a restored instance leaves through the
             // restart path below instead.
             super.onCreate(bundle);
             com.blankj.utilcode.util.BarUtils.setStatusBarLightMode(this, false);
         } else {
             Logger.log(Log.DEBUG, this.logTag, "restart app...");
             // Restart path: this activity finishes, TransferActivity starts with the new-task
             // flag, and System.exit(0) ends the process so nothing from the restored state keeps
             // running. The throw is reached only if exit returns.
             finish();
             Intent intent = new Intent(this, TransferActivity.class);
             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             startActivity(intent);
             System.exit(0);
             throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
         }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Draws the content behind a transparent status bar. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets
     * the window draw the system bar backgrounds. Registering with the EventBus here must be
     * matched by the unregister in onDestroy.
     */
    @Override
    public void initViews() {
        Intrinsics.checkNotNullParameter(this, "activity");
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // With defaultCode 0 the color is 0x00000000, fully transparent, and the fullscreen layout
        // flags above let content show beneath the bar.
        window.setStatusBarColor(defaultCode);
        EventBus.getDefault().register(this);

        //init adapter
        adapter.register(MainSloganEntity.class, new SloganAdapter());
        // Each entity class is bound to one item adapter, and the cards and coming-soon adapters
        // receive this activity.
        adapter.register(MainCardsEntity.class, new MainCardsAdapter(this));
        adapter.register(MainComingSoonEntity.class, new ComingSoonAdapter(this));

        // items setup
        ((RecyclerView) getCachedView(R.id.mRvMain)).setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        RecyclerView.ItemAnimator itemAnimator = ((RecyclerView) getCachedView(R.id.mRvMain)).getItemAnimator();
        // Turns off change animations of a SimpleItemAnimator, so item updates do not animate.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        ((RecyclerView) getCachedView(R.id.mRvMain)).setAdapter(adapter);
        // Items come from MainViewModel after the adapter is attached, and the config request
        // follows right after.
        adapter.items = ((MainViewModel) getViewModel()).getItems();

        ((MainViewModel) getViewModel()).getConfigInfo();

        final ImageView imageView = (ImageView) getCachedView(R.id.mIvSetting);
        // The icon is its own debounce target, and this activity is the context that starts the
        // settings screen.
        imageView.setOnClickListener(new SettingClickListener(imageView, 1000, this));

        // Tracks the home-page show event each time initViews runs.
        CommonUtilKt.trackEvent("wonder_project_firstpage_show");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(final ActivityLoginData activityLoginData) {
        if (activityLoginData != null) {
            final Activity activity = activityLoginData.activity;
            if (activity != null) {
                activity.finish();
            }
        }
        UserSession.clearSession();
        final AccountUserBean accountUser = AccountSession.getAccountUser(false);
        UserSession.saveSession(String.valueOf(accountUser == null ? null : Long.valueOf(accountUser.getId())));
        AccountSession.notifyError(MainActivity.defaultCode, "mtaccount_switchAccountSuccess");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(final ActivityTitleHolder activityTitleHolder) {
        ServiceLocator.log("AccountSdkLoginSuccessEvent");
        if (activityTitleHolder != null) {
            final Activity activity = activityTitleHolder.activity;
            if (activity != null) {
                if (!Intrinsics.areEqual(activity,this)) {
                    activity.finish();
                }
            }
        }
        final AccountUserBean accountUser = AccountSession.getAccountUser(false);
        UserSession.saveSession(String.valueOf(accountUser == null ? null : Long.valueOf(accountUser.getId())));
        AccountSession.notifyError(MainActivity.defaultCode, "mtaccount_loginSuccess");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(final ActivityRefWrapper activityRefWrapper) {
        ServiceLocator.log("AccountSdkLogoutEvent");
        Activity activity = null;
        if (activityRefWrapper != null) {
            final WeakReference<Activity> activityRef = activityRefWrapper.activityRef;
            if (activityRef != null) {
                activity = activityRef.get();
            }
        }
        if (activity != null) {
            activity.finish();
        }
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
        MTSub.INSTANCE.setUserIdAccessToken("");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onRegisterSuccess(final ActivityTitleBundle activityTitleBundle) {
        Intrinsics.checkNotNullParameter(activityTitleBundle, "event");
        final Activity activity = activityTitleBundle.activity;
        if (activity != null) {
            if (!Intrinsics.areEqual(activity,this)) {
                activity.finish();
            }
        }
        final AccountUserBean accountUser = AccountSession.getAccountUser(false);
        UserSession.saveSession(String.valueOf(accountUser == null ? null : Long.valueOf(accountUser.getId())));
        AccountSession.notifyError(MainActivity.defaultCode, "mtaccount_registerSuccess");
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
