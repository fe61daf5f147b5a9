/*
 * Base activity that joins a view model to a shared shell layout. onCreate sets the theme and
 * portrait lock, registers the activity in CallbackRegistry.activities and inflates the shell. It
 * then creates the view model, hands it the intent, and runs UI setup, listener setup and the
 * subclass hooks in a fixed order. Subclass content goes into the SmartRefreshLayout container of
 * the shell, and data status changes reach ActivityStatusObserver. Views are found once and kept
 * in viewCache, and permission results are reduced to one granted-or-denied hook.
 */
package app.base.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.BarUtils;
import com.renvozo.dacommon.mvvm.view.BaseActivityInitBaseListener3;
import com.renvozo.dacommon.mvvm.view.BaseActivityInitBaseUi1;
import com.renvozo.dacommon.mvvm.viewmodel.CommonVM;
import com.renvozo.dacommon.widget.DefaultView;
import com.renvozo.dacommon.widget.TitleView;
import com.renvozo.dreamavatar.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import app.common.CommonUtilKt;
import app.albedor.CallbackRegistry;

public abstract class BaseActivity<VM extends CommonVM> extends AppCompatActivity {
    public VM viewModel;
    public SmartRefreshLayout refreshLayout;
    public TitleView titleView;
    public View contentView;

    /**
     * 内容视图的布局
     *
     * @return 布局id, 为0时不加载内容视图
     */
    public abstract int getLayoutId();

    /**
     * VM初始化，继承此类的子类必须创建ViewModel
     */
    public abstract VM createViewModel();

    public void onReady() {
    }

    /**
     * 初始化界面UI控件
     */
    public void initViews() {
    }

    /**
     * 是否使用全面的状态栏，默认为true
     *
     * @return {@code true} is use immersive status bar, otherwise is not.
     */
    public boolean useImmersiveStatusBar() {
        return true;
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView, so the shell layout is
        // inflated with it.
        setTheme(R.style.da_AppTheme);
        //设置屏幕竖屏不旋转
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // The activity stays in CallbackRegistry.activities from here until onDestroy removes it.
        CallbackRegistry.activities.add(this);
        setContentView(R.layout.da_activity_base);
        // viewModel must be assigned before the next line, because getViewModel only returns this
        // field. If createViewModel returns null, handleIntent throws.
        viewModel = createViewModel();
        // 业务初始化工作
        getViewModel().handleIntent(getIntent());
        // initBaseUI runs before initViews, so subclasses find refreshLayout, titleView and
        // contentView already set. Listeners and the observer are attached only after both have
        // run.
        initBaseUI();
        initViews();
        initBaseListener();
        observeViewModel();
        // The screen's data is loaded once everything above is in place.
        onReady();
        // These flags are applied last, after onReady. Layout-fullscreen lets content draw under
        // the transparent status bar, and light mode asks for dark status bar icons.
        if (useImmersiveStatusBar()) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
            BarUtils.setStatusBarLightMode(this, true);
        }
    }

    /**
     * Each title setter makes the title view visible before changing it. It does nothing when the
     * shell has no title view.
     */
    public final void setBackIcon(@DrawableRes int backIconId) {
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
        }
        if (titleView != null) {
            titleView.setBackIcon(backIconId);
        }
    }

    public final void setTitleText(@NonNull String textStr) {
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
        }
        if (titleView != null) {
            titleView.setTitleText(textStr);
        }
    }

    public final void setTitleBackgroundColor(@ColorRes int colorId) {
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
        }
        if (titleView != null) {
            titleView.setBackgroundColo(CommonUtilKt.getColorRes(colorId));
        }
    }

    /**
     * 初始化公共UI
     */
    private void initBaseUI() {
        RelativeLayout rootLayout = (RelativeLayout) getCachedView(R.id.mRootView);
        refreshLayout = (SmartRefreshLayout) getCachedView(R.id.mActContainer);
        titleView = (TitleView) getCachedView(R.id.mTitleView);
        if (refreshLayout != null) {
            refreshLayout.setReboundDuration(400);
        }
        ((DefaultView) getCachedView(R.id.mDefaultView)).setButtonClickListener(new BaseActivityInitBaseUi1(this));
        // A layout id of 0 leaves contentView null and the container empty. Otherwise the content
        // fills the refresh container at match-parent size.
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            contentView = View.inflate(this, layoutId, null);
            SmartRefreshLayout container = ((SmartRefreshLayout) getCachedView(R.id.mActContainer));
            container.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 初始化公共的监听事件
     */
    private void initBaseListener() {
        // Refresh, load-more and back-button events go to listener objects that hold this
        // activity.
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new ActivityRefreshListener(this));
        }
        if (refreshLayout != null) {
            refreshLayout.setOnLoadMoreListener(new ActivityLoadMoreListener(this));
        }
        if (titleView != null) {
            titleView.setOnBackClicked(new BaseActivityInitBaseListener3(this));
        }
    }

    /**
     * 监听ViewModel中的数据变化，统一处理DataStatus的相关变化
     */
    public void observeViewModel() {
        // This is called once from onCreate, after the listeners are set. A subclass that
        // overrides it without calling super loses the shared status handling.
        getViewModel().getDataStatus().observe(this, new ActivityStatusObserver(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CallbackRegistry.activities.remove(this);
    }

    /**
     * 获取对应界面布局的viewModel
     */
    public final VM getViewModel() {
        return viewModel;
    }

    /**
     * 处理新intent
     *
     * @param intent the new intent
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike the call in onCreate, a null intent is skipped here.
        if (intent != null) {
            getViewModel().handleIntent(intent);
        }
    }

    /**
     * Maps view ids to views returned by findViewById.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Only non-null results are stored, so an id that is not in the layout is searched again on
     * every call.
     */
    public View getCachedView(@IdRes int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cache.put(id, view);
            }
        }
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // allowed starts false for an empty grantResults array, so an interrupted request ends in
        // onPermissionDenied. A single denied entry ends in onPermissionDenied.
        boolean allowed = grantResults.length > 0;
        int length = grantResults.length;
        int index = 0;
        // The loop stops at the first entry that is not PERMISSION_GRANTED. For example, [GRANTED,
        // DENIED, GRANTED] sets allowed to false at the second entry, while [GRANTED, GRANTED]
        // leaves it true and leads to onPermissionGranted.
        while (true) {
            if (index >= length) break;
            int result = grantResults[index];
            ++index;
            if (result != PackageManager.PERMISSION_GRANTED) {
                allowed = false;
                break;
            }
        }
        // requestCode is never read, so every request reaches the same pair of hooks.
        if (!allowed) {
            onPermissionDenied();
        } else {
            onPermissionGranted();
        }
    }

    /**
     * Both hooks are empty by default, and subclasses override them to react to the outcome.
     */
    public void onPermissionDenied() {

    }

    public void onPermissionGranted() {
    }
}
