/*
 * Base fragment that builds its view once from a shared shell layout and reuses it when the view
 * is created again. onCreate makes the view model. The first onCreateView inflates the shell,
 * finds the refresh container, title, default and loading views, wires their listeners and
 * inflates the subclass layout into the refresh container. Every call to onCreateView then
 * observes the view model's data status for the current view lifecycle. Lifecycle callbacks are
 * logged through Logger2, and onHiddenChanged updates the hidden field.
 */
package app.base.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.dacommon.mvvm.view.BaseFragmentInitBaseUi1;
import com.renvozo.dacommon.mvvm.viewmodel.CommonVM;
import com.renvozo.dacommon.widget.DefaultView;
import com.renvozo.dacommon.widget.LoadingView;
import com.renvozo.dacommon.widget.TitleView;
import com.renvozo.dreamavatar.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import app.log.Logger2;

public abstract class BaseFragment<VM extends CommonVM> extends Fragment {
    public VM viewModel;
    public View rootView;
    public SmartRefreshLayout refreshLayout;
    public TitleView titleView;
    public DefaultView defaultView;
    public LoadingView loadingView;
    /**
     * Set only on the first onCreateView and null before that.
     */
    public FragmentActivity hostActivity;

    @Override
    public void onPause() {
        super.onPause();
        Logger2.log("fragment onPause " + getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.log("fragment onResume " + getClass().getSimpleName());
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger2.log("fragment onStart " + getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger2.log("fragment onStop " + getClass().getSimpleName());
    }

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

    /**
     * hidden starts true. onHiddenChanged stores the inverse of its argument.
     */
    public boolean hidden = true;

    public void setHiddenState(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is created in onCreate, before onCreateView, so getViewModel is non-null
        // when the status observer is registered.
        viewModel = createViewModel();
        Logger2.log("fragment oncreate " + getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.log("fragment onCreateView " + getClass().getSimpleName());
        // A later onCreateView reuses the first rootView. It is detached from its old parent so it
        // can be returned again, and inflation and listener wiring are skipped.
        if (rootView != null) {
            ViewParent parent = rootView != null ? rootView.getParent() : null;
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
        } else {
            // hostActivity is the context used below to inflate the subclass layout.
            hostActivity = getActivity();
            // The shell is inflated without being attached, and the returned view is what
            // onCreateView hands back.
            rootView = inflater.inflate(R.layout.da_fragment_base, container, false);
            refreshLayout = rootView == null ? null : (SmartRefreshLayout) rootView.findViewById(R.id.mFrgContainer);
            titleView = rootView == null ? null : (TitleView) rootView.findViewById(R.id.mFragTitleView);
            defaultView = rootView == null ? null : (DefaultView) rootView.findViewById(R.id.mDefaultView);
            loadingView = rootView == null ? null : (LoadingView) rootView.findViewById(R.id.mFgLoading);
            if (defaultView != null) {
                defaultView.setButtonClickListener(new BaseFragmentInitBaseUi1(this));
            }
            if (titleView != null) {
                // A click anywhere on the title view finishes the host activity, at most once per
                // second.
                titleView.setOnClickListener(new ActivityFinishClickListener(titleView, 1000, this));
            }
            if (refreshLayout != null) {
                refreshLayout.setReboundDuration(400);
            }

            int layoutId = getLayoutId();
            // A layout id of 0 adds no content. The content is also skipped when the shell has no
            // refresh container.
            if (layoutId != 0) {
                ViewGroup contentContainer = refreshLayout;
                if (contentContainer != null) {
                    contentContainer.addView(LayoutInflater.from(hostActivity).inflate(layoutId, refreshLayout, false), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            if (refreshLayout != null) {
                refreshLayout.setOnRefreshListener(new FragmentRefreshListener(this));
            }
            if (refreshLayout != null) {
                refreshLayout.setOnLoadMoreListener(new FragmentLoadMoreListener(this));
            }
        }
        // This runs on every call, including reuse, and is bound to the current view's lifecycle
        // owner rather than the fragment's.
        getViewModel().getDataStatus().observe(getViewLifecycleOwner(), new FragmentStatusObserver(this));
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.log("fragment onDestroy " + getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger2.log("fragment onDestroyView " + getClass().getSimpleName());
        // viewCache is emptied each time the view is torn down.
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews runs after onCreateView has returned, so the shell and content views exist.
        // With a reused rootView it runs again on the same views.
        initViews();
    }

    public abstract void initViews();

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public void clearViewCache() {
        this.viewCache.clear();
    }

    public final VM getViewModel() {
        return viewModel;
    }

    @Override
    public void onHiddenChanged(boolean state) {
        setHiddenState(!state);
    }
}
