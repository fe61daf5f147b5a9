/*
 * Builds the half-screen third-party platform login page. When the view is created it wires the
 * title bar, fills a PlatformPanel with platforms, and gives that same panel and the login view
 * model to the list adapter. It then mounts the agreement-rule child fragment, logs the access
 * page and reports an entry event. A back key press is logged and handed to the host navigator,
 * and destruction reports a leave event.
 */
package account.flow.listener.screen;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import account.analytics.access.AccountAccessPage;
import account.analytics.access.AccountStatistics;
import account.databinding.HalfScreenBaseBinding;
import account.bind.layout.PlatformPanel;
import app.account.ui.adapter.ThirdPartyLoginAdapter;
import app.account.ui.adapter.ThirdPartyLoginViewModel;
import account.internal.AccountConfigs;
import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.fragment.BaseBindingAccountLoginFragment;

public final class PlatformLoginFragment extends BaseBindingAccountLoginFragment<HalfScreenBaseBinding, ThirdPartyLoginViewModel> implements KeyDownHandler {
    public static final int defaultState = 0;

    @Override
    public Class<ThirdPartyLoginViewModel> getLoginViewModelClass() {
        return ThirdPartyLoginViewModel.class;
    }

    @Override
    public int onCreateLayoutId() {
        return R.layout.accountsdk_platform_login_dialog_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AccountAccessPage page;
        super.onViewCreated(view, savedInstanceState);
        // When this page is the first in the flow, the back button shows the configured close icon
        // instead.
        if (getAccessPage().isFirstPage()) {
            getDataBinding().titleView.setBackImageResource(AccountConfigs.getCloseIcon());
        }
        SceneType sceneType = SceneType.HALF_SCREEN;
        // The same HALF_SCREEN value is reused for the category report at the end of this method.
        getLoginViewModel().setSceneType(sceneType);
        getDataBinding().titleView.setOnCloseListener(new BackClickListener(this));
        boolean isProgressVisible = AccountConfigs.isProgressVisible();
        if (isProgressVisible) {
            // The help button is added only when the progress flag from AccountConfigs is on.
            getDataBinding().titleView.setRightImageAndListener(AccountConfigs.getQuestionIcon(), new HelpClickListener(this));
        }
        PlatformPanel platformLoginDelegate = new PlatformPanel(requireActivity(), this, getDataBinding().platformContent.rightContainer, getRuleViewModel(), getLoginSession());
        platformLoginDelegate.setupPlatforms(3, null);
        getDataBinding().platformContent.leftContainer.setOnClickListener(new SwitchPanelClickListener(this));
        boolean hasNoPlatforms = platformLoginDelegate.hasNoPlatforms();
        // A panel with no platforms hides the platform title row.
        if (hasNoPlatforms) {
            getDataBinding().platformContent.title.setVisibility(View.GONE);
        }
        RecyclerView recyclerView = getDataBinding().recyclerView;
        ThirdPartyLoginViewModel loginViewModel = getLoginViewModel();
        // The list adapter works through the same panel that fills the right container, so both
        // act through one delegate.
        recyclerView.setAdapter(new ThirdPartyLoginAdapter(platformLoginDelegate, loginViewModel));
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // replace rather than add keeps a single rule fragment in the slot if the view is created
        // again.
        transaction.replace(R.id.fragment_agree_rule_content, new AccountAgreeRuleFragment());
        transaction.commit();
        page = getAccessPage();
        // The policy state is copied onto the access page just before logging, so the log records
        // the state at view creation.
        page.isAgree = getRuleViewModel().isPolicyAccepted();
        AccountStatistics.logAccessPage(page);
        // The session's countryCode and verifyCode are passed as the modular type and click
        // entrance of the category report.
        String modularType = getLoginSession().countryCode;
        String clickEntrance = getLoginSession().verifyCode;
        account.net.interceptor.AccountStatistics.reportCategoryEvent(sceneType, "2", null, "C2A1L0", null, modularType, clickEntrance);
    }

    @Override
    public int getFallbackLayoutId() {
        return 2;
    }

    @Override
    public void onDestroy() {
        // The leave event is reported on every destroy, before the base class tears down.
        account.net.interceptor.AccountStatistics.reportPageEvent(SceneType.HALF_SCREEN, "2", "2", "C2A2L8");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is logged whether or not it ends up consumed.
        AccountStatistics.logHalfClickWithDefaults(ScreenName.PLATFORM, "key_back", getRuleViewModel().isPolicyAccepted(), null, null, null, 56);
        LoginFlowNavigator navigator = getHostActivity();
        // With no host navigator, or nothing to go back to, this returns false and leaves the key
        // for the caller.
        if (navigator != null && navigator.canGoBack(this)) {
            navigator.goBack();
            return true;
        }
        return false;
    }
}
