/*
 * Builds and drives a horizontal row of login platform icons inside a LinearLayout. setupPlatforms
 * reads the recent login history and the icon order configured for the current scene, splits the
 * platforms between recentPlatforms and allPlatforms, then calls setupRecyclerView, which replaces
 * the container's children with a RecyclerView backed by PlatformAdapter. The adapter binds only
 * allPlatforms, tags each icon with its platform and sends clicks back to onClick. onClick drops
 * rapid repeats, logs the click, and calls onPlatformSelected either directly or through the
 * policy check; onPlatformSelected dispatches on the enum ordinal. setupPlatforms must run before
 * the row is shown, because it fills both lists and creates the adapter.
 */
package account.bind.layout;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginEmailActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity;
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel;
import com.renvozo.library.account.bean.AccountSdkClientConfigs;
import com.renvozo.library.account.bean.AccountSdkConfigBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.open.UI;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.login.LoginSession;
import com.renvozo.library.account.yy.MTYYSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.fragment.app.FragmentActivity;

import account.sdk.util.AccountSdkUtils;
import account.net.interceptor.AccountStatistics;
import account.login.ui.AccountBaseFragment;
import account.login.util.LoginPlanConfig;
import account.internal.DeviceInfo;
import account.login.action.LoginRouter;
import account.login.action.PageIconConfigs;
import account.session.AccountSession;
import account.session.LoginConfig;
import account.session.SessionState;
import app.account.huawei.HuaweiSupportChecker;
import app.account.request.RequestHelper;
import account.yy.login.AccessTokenRunnable;
import account.yy.login.TokenCallbackImpl;
import account.yy.login.TokenRequestFactory;
import account.yy.login.TokenResponseHandler;
import com.renvozo.account.util.CommonUtils;
import net.jalvovia.HttpClient;
import net.jalvovia.RequestBuilder;

/**
 * 处理平台的线性容器，
 * 它自动包含全部平台集合，最近登录平台集合，
 * 并且支持点击切换交互。
 */
public class PlatformPanel implements View.OnClickListener {
    /**
     * 平台容器，显示一个recyclerview，所有平台布局与滑动将由它进行控制
     */
    public final LinearLayout platformContainer;
    /**
     * Held as BaseAccountSdkActivity so toasts can be shown through showToastById; the constructor
     * casts the FragmentActivity it receives, so any other activity type throws
     * ClassCastException.
     */
    public final BaseAccountSdkActivity activity;

    public final LoginSession loginSession;

    public final AccountSdkRuleViewModel ruleViewModel;
    /**
     * Passed on to LoginRouter when the history-login branch of onPlatformSelected runs.
     */
    public final AccountBaseFragment navigationCallback;

    public PlatformPanel(FragmentActivity activity,
                         AccountBaseFragment navigationCallback,
                         LinearLayout platformContainer,
                         AccountSdkRuleViewModel ruleViewModel,
                         LoginSession loginSession) {
        this.activity = (BaseAccountSdkActivity) activity;
        this.navigationCallback = navigationCallback;
        this.platformContainer = platformContainer;
        this.ruleViewModel = ruleViewModel;
        // A null session is replaced with a new full-screen one, so loginSession is never null
        // after construction and later copy calls and remark writes can rely on it.
        if (loginSession == null) {
            this.loginSession = new LoginSession(new LoginConfig(UI.FULL_SCREEN));
        } else {
            this.loginSession = loginSession;
        }
    }

    /**
     * 初始化展示列表
     * @param recentPlatformsAmount 最近登录元素数量
     * @param excludedPlatforms 排除的平台，传空则不排除
     */
    public void setupPlatforms(int recentPlatformsAmount, List<AccountSdkPlatform> excludedPlatforms) {
        final SessionState session = AccountSession.session;
        final AccountSdkClientConfigs configs = AccountSdkClientConfigs.getInstance();
        AccountSdkPlatform lastPlatform = null;
        AccountSdkUserHistoryBean lastAccount;
        String platform = "";
        // The history lookup happens only when history login is enabled; otherwise platform stays
        // empty and lastPlatform remains null.
        if (LoginPlanConfig.isHistoryLoginOpen() && null != (lastAccount = AccountSdkUtils.getRecentUserHistory())) {
            platform = lastAccount.getPlatform();
        }

        if (!TextUtils.isEmpty(platform)) {
            // Matches the stored string against each enum value. lastPlatform is set only when the
            // match is absent from the configured platforms, and the loop stops at the first match
            // either way.
            for (AccountSdkPlatform item : AccountSdkPlatform.values()) {
                if (item.getValue().equals(platform)) {
                    if (!AccountSession.getConfiguredPlatforms(configs).contains(item)) {
                        lastPlatform = item;
                    }
                    break;
                }
            }
        }
        // Stored on the instance because the partition loop below and onPlatformSelected both
        // compare against it.
        this.lastPlatform = lastPlatform;
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logInfo("lastPlatform :" + lastPlatform);
        }
        AccountSdkConfigBean.IconInfo tmp = PageIconConfigs.getIconInfoCopy();
        // 第一步，取出当前场景的平台配置，并进行平台筛选和区分
        final String orderPlatFormCode;
        int sceneCode = ruleViewModel.getSceneCode();
        // Scenes 4 and 9 read the sms order, 3 the login order, 5 the phone order, 7 the email
        // order, and every other scene the ex-login-history order. shouldUseZh picks the language
        // variant.
        if (4 == sceneCode || 9 == sceneCode) {
            orderPlatFormCode = shouldUseZh() ? tmp.page_sms.zh : tmp.page_sms.en;
        } else if (3 == sceneCode) {
            boolean zh = shouldUseZh();
            orderPlatFormCode = zh ? tmp.page_login.zh : tmp.page_login.en;
        } else if (5 == sceneCode) {
            orderPlatFormCode = shouldUseZh() ? tmp.page_phone.zh : tmp.page_phone.en;
        } else if (7 == sceneCode) {
            orderPlatFormCode = shouldUseZh() ? tmp.page_email.zh : tmp.page_email.en;
        } else {
            orderPlatFormCode = shouldUseZh() ? tmp.page_ex_login_history.zh : tmp.page_ex_login_history.en;
        }

        if (!TextUtils.isEmpty(orderPlatFormCode)) {
            // Each comma-separated entry must be an integer; any other text makes Integer.parseInt
            // throw NumberFormatException. Codes that match no enum value are skipped, and
            // duplicate codes are not filtered.
            for (String item : orderPlatFormCode.split(",")) {
                int code = Integer.parseInt(item.trim());
                AccountSdkPlatform accountSdkPlatform = null;
                for (AccountSdkPlatform accountSdkPlatformItem : AccountSdkPlatform.values()) {
                    if (accountSdkPlatformItem.getCode() == code) {
                        accountSdkPlatform = accountSdkPlatformItem;
                        break;
                    }
                }
                if (accountSdkPlatform != null) {
                    boolean canBeAdd = true;
                    // A null exclusion list keeps every platform; otherwise platforms are compared
                    // by code, not by identity.
                    if (excludedPlatforms != null) {
                        for (AccountSdkPlatform excludedItem : excludedPlatforms) {
                            if (excludedItem.getCode() == accountSdkPlatform.getCode()) {
                                canBeAdd = false;
                                break;
                            }
                        }
                    }
                    if (canBeAdd) {
                        // Partition rule: recentPlatforms fills in config order up to
                        // recentPlatformsAmount, and the rest go to allPlatforms. When the
                        // last-used platform arrives it is pushed to the front of recentPlatforms,
                        // and any overflow moves to the front of allPlatforms. Example with amount
                        // 1, order A,B,C and C as last used: A goes to recent, B goes to all, then
                        // C gives recent [C,A], A is moved out, ending with recent [C] and all
                        // [A,B].
                        if (accountSdkPlatform == this.lastPlatform && recentPlatformsAmount > 0) {
                            recentPlatforms.add(0, accountSdkPlatform);
                            if (recentPlatforms.size() > recentPlatformsAmount) {
                                allPlatforms.add(0, recentPlatforms.remove(recentPlatforms.size() - 1));
                            }
                        } else {
                            (recentPlatformsAmount == recentPlatforms.size() ? allPlatforms : recentPlatforms)
                                    .add(accountSdkPlatform);
                        }
                    }
                }
            }
        }

        // 根据场景设置列表布局
        final SceneType sceneType = ruleViewModel.getSceneType();
        Resources resources = activity.getResources();
        // The half-screen ad scene shows at most 3 icons, or 4 when the support checker passes and
        // a listed platform has the code it is paired with. Only the first itemCount entries of
        // allPlatforms are bound.
        if (sceneType == SceneType.AD_HALF_SCREEN) {
            int maxItems = 3;
            for (AccountSdkPlatform item : allPlatforms) {
                if (HuaweiSupportChecker.isHuaweiSupported() && item.getCode() == AccountSdkPlatform.HUAWEI.getCode()) {
                    maxItems = 4;
                }
            }
            setupRecyclerView(Math.min(maxItems, allPlatforms.size()),
                    resources.getDimensionPixelOffset(R.dimen.account_sdk_40_dp),
                    resources.getDimensionPixelOffset(R.dimen.account_ad_login_content_width),
                    true);
        } else {
            // Other scenes bind every entry of allPlatforms and lay them out against the full
            // screen width with the standard start margin as edge spacing.
            setupRecyclerView(allPlatforms.size(),
                    resources.getDimensionPixelOffset(R.dimen.account_margin_start),
                    resources.getDisplayMetrics().widthPixels,
                    false);
        }
    }

    /**
     * Returns false only for scene 7; scene 3 and all other scenes return true, so the English
     * order strings are read only in the email scene.
     */
    public final boolean shouldUseZh() {
        int sceneCode = ruleViewModel.getSceneCode();

        if (3 == sceneCode) {
            return true;
        } else if (7 == sceneCode) {
            return false;
        } else {
            // 其他场景显示中文
            final SessionState session = AccountSession.session;
            return true;
        }
    }

    public final void onPlatformSelected(AccountSdkPlatform platform) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug("Click Platform " + platform);
        }
        // An extra event carrying the platform name is reported when the chosen platform is the
        // last-used one.
        if (lastPlatform != null && platform == lastPlatform) {
            AccountStatistics.reportEventWithValue(ruleViewModel.getSceneType(), "2", "2", "C2A2L9", platform.name());
        }
        // Cases are matched on the enum ordinal, so reordering AccountSdkPlatform's constants
        // changes which branch runs. Ordinal 9 and any ordinal above 10 fall to default and do
        // nothing.
        switch (platform.ordinal()) {
        case 0:
            loginWithPlatform(AccountSdkPlatform.SINA); // 点击登录新浪微博
            AccountStatistics.reportPageEvent(ruleViewModel.getSceneType(), "2", "2", "C2A2L3");
            break;
        case 1:
            loginWithPlatform(AccountSdkPlatform.FACEBOOK); // 点击登录 facebook
            AccountStatistics.reportPageEvent(ruleViewModel.getSceneType(), "2", "2", "C2A2L4");
            break;
        case 2:
            // The install check gates only the login call; the statistics event below is reported
            // whether or not the app is installed.
            if (!DeviceInfo.isPackageInstalled("com.tencent.mm")) {
                activity.showToastById(R.string.accountsdk_login_wechat_uninstalled);
            } else {
                loginWithPlatform(AccountSdkPlatform.WECHAT); // 点击微信
            }
            AccountStatistics.reportPageEvent(ruleViewModel.getSceneType(), "2", "2", "C2A2L1");
            break;
        case 3:
            if (!DeviceInfo.isPackageInstalled("com.tencent.mobileqq")) {
                activity.showToastById(R.string.accountsdk_login_qq_uninstalled);
            } else {
                loginWithPlatform(AccountSdkPlatform.QQ); //点击QQ登录
            }
            AccountStatistics.reportPageEvent(ruleViewModel.getSceneType(), "2", "2", "C2A2L2");
            break;
        case 4:
            loginWithPlatform(AccountSdkPlatform.GOOGLE); // 点击登录 google
            AccountStatistics.reportPageEvent(ruleViewModel.getSceneType(), "2", "2", "C2A2L5");
            break;
        case 5: {
            // 跳转邮箱登录页
            Context context = activity;
            Intent intent = new Intent(context, AccountSdkLoginEmailActivity.class);
            // The new page receives a full-screen copy of the session under the key
            // "login_session", so changes made there do not touch this panel's session.
            intent.putExtra("login_session", loginSession.copy(UI.FULL_SCREEN));
            context.startActivity(intent);
            break;
        }
        case 6:
            AccountStatistics.reportPageEvent(ruleViewModel.getSceneType(), "2", "2", "C2A2L6");
            // In scene 3 the quick-login phone is stored as the session remark before routing, so
            // the routed page can read it from the session.
            if (ruleViewModel.getSceneCode() == 3) {
                loginSession.remark = AccountSdkUtils.getQuickLoginPhone(activity);
            }
            LoginRouter.routeWithHistory(activity, loginSession, navigationCallback, AccountSdkUtils.getRecentUserHistory());
            break;
        case 7: {
            AccountStatistics.reportEventWithValue(ruleViewModel.getSceneType(), "2", "2", "C2A2L12", "page=login");
            // 跳转手机号登录页
            Context context = activity;
            Intent intent = new Intent(context, AccountSdkLoginPhoneActivity.class);
            intent.putExtra("login_session", loginSession.copy(UI.FULL_SCREEN));
            context.startActivity(intent);
            break;
        }
        case 8: {
            // YY 登录
            AccountStatistics.reportPageEvent(ruleViewModel.getSceneType(), "2", "2", "C2A2L13");
            MTYYSDK.Companion companion = MTYYSDK.Companion;
            // With no network this case reports its event and then does nothing further, with no
            // toast.
            if (CommonUtils.isNetworkAvailable(activity.getApplicationContext())) {
                if (AccountSession.isLoggedIn()) {
                    final String openAccessToken = AccountSession.getOpenAccessToken();
                    // A logged-in user without an open access token first requests one. The
                    // request goes to the API base url plus the token path, carries the
                    // Access-Token header only when an access token exists, and sends the common
                    // params plus the client secret. TokenResponseHandler wraps the callback that
                    // receives the result.
                    if (TextUtils.isEmpty(openAccessToken)) {
                        // 先请求 open access token
                        final TokenCallbackImpl callback = new TokenCallbackImpl(activity, null);
                        final RequestBuilder request = new RequestBuilder();
                        final String accessToken = AccountSession.getAccessToken();
                        request.setBaseUrl(AccountSession.getApiBaseUrl() + "/yy/open_access_token.json");
                        if (!TextUtils.isEmpty(accessToken)) {
                            request.addHeader("Access-Token", accessToken);
                        }
                        HashMap<String, String> commonParams = RequestHelper.getCommonParams();
                        commonParams.put("client_secret", AccountSession.getClientSecret());
                        RequestHelper.addHeaders(request, false, accessToken, commonParams, false);
                        final HttpClient client = RequestHelper.getInstance();
                        final TokenResponseHandler handler = new TokenResponseHandler(callback);
                        // The request is attached to the client with its handler before it is
                        // enqueued on the client's okHttpClient.
                        client.attachRequest(request, handler);
                        client.enqueue(request, handler, client.okHttpClient);
                    } else {
                        // When an open token is already cached, it is passed to
                        // AccessTokenRunnable on the UI thread and no request is made.
                        activity.runOnUiThread(new AccessTokenRunnable(openAccessToken, null));
                    }
                } else {
                    // Users who are not logged in have the SDK logged out first, then
                    // authorization starts with a factory bound to this activity.
                    companion.logout();
                    companion.authorize(new TokenRequestFactory(activity, null));
                }
            }
            break;
        }
        case 10:
            AccountStatistics.reportPageEvent(ruleViewModel.getSceneType(), "2", "2", "C2A2L15");
            loginWithPlatform(AccountSdkPlatform.HUAWEI);
            break;
        default:
            break;
        }
    }

    /**
     * Shows a network-error toast and returns when AccountSdkUtils reports no connection.
     */
    public final void loginWithPlatform(AccountSdkPlatform platform) {
        // 验证网络环境
        if (AccountSdkUtils.isNetworkConnected(activity)) {
            final SessionState session = AccountSession.session;
        } else {
            activity.showToastById(R.string.accountsdk_error_network);
            return;
        }
    }

    @Override
    public void onClick(View click) {
        // 过滤快速重复点击
        if (AccountBaseFragment.isDoubleClick(500L)) {
            return;
        }
        final Object tag = click.getTag();
        // Only views tagged in onBindViewHolder carry an AccountSdkPlatform tag; clicks on views
        // with any other tag are ignored.
        if (tag instanceof AccountSdkPlatform) {
            AccountSdkPlatform tagObject = (AccountSdkPlatform) tag;
            // 统计
            final MobileOperator mobileOperator = ruleViewModel.getMobileOperator();
            // The operator name is logged only when the view model has a mobile operator;
            // otherwise null is passed.
            final String operatorName = mobileOperator != null ? MobileOperator.getStaticsOperatorName(mobileOperator) : null;
            account.analytics.access.AccountStatistics.logClickWithScene(ruleViewModel.getSceneType(), ruleViewModel.getScreenName(), tagObject.getValue(), ruleViewModel.isPolicyAccepted(), operatorName, null, null, null, 0);
            // 直接通过
            if (tagObject == AccountSdkPlatform.SMS
                    || tagObject == AccountSdkPlatform.PHONE_PASSWORD
                    || tagObject == AccountSdkPlatform.EMAIL) {
                // SMS, phone-password and email skip the policy check; every other platform is
                // handed to checkPolicy inside a PlatformSwitchTask.
                onPlatformSelected(tagObject);
            } else {
                // 验证政策
                ruleViewModel.checkPolicy(activity, new PlatformSwitchTask(this, tagObject));

            }
        }
    }

    public final void setupRecyclerView(int itemCount, int edgeSpacing, int availableWidth, boolean useBlackIcons) {
        // Existing children are removed first, so each call leaves exactly one RecyclerView in the
        // container.
        if (platformContainer.getChildCount() > 0) {
            platformContainer.removeAllViews();
        }
        RecyclerView recyclerView = new RecyclerView(platformContainer.getContext());
        {
            // The list matches the container width and wraps its height. Icons are centred through
            // item margins, not through gravity.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            platformContainer.addView(recyclerView, layoutParams);
        }
        PlatformAdapter platformAdapter = new PlatformAdapter(recyclerView, itemCount, edgeSpacing, availableWidth, useBlackIcons);
        recyclerView.setAdapter(platformAdapter);
        {
            Context recyclerViewContext = platformContainer.getContext();
            // A horizontal, non-reversed layout keeps position 0 at the left, which is where the
            // adapter applies the left edge spacing.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerViewContext, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
    }

    /**
     * Checks allPlatforms only, so it returns true even when recentPlatforms holds entries.
     */
    public boolean hasNoPlatforms() {
        return allPlatforms.isEmpty();
    }

    // 当前最近使用的平台
    public AccountSdkPlatform lastPlatform;
    // 列表中展示的平台
    public final List<AccountSdkPlatform> allPlatforms = new ArrayList<>();
    // 优先的平台，数量不超过 recentPlatformsAmount，不在列表中展示
    public final List<AccountSdkPlatform> recentPlatforms = new ArrayList<>();

    /**
     * Computes item margins lazily on the first bind, from the available width, the icon width and
     * the gap, so the row is centred when it fits and is squeezed with an overscroll bounce when
     * it does not.
     */
    public class PlatformAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final int iconWidth;
        public final int gapWidth;
        public final boolean useBlackIcons;
        /**
         * True until the overscroll bounce decorator is attached, so the decorator is attached at
         * most once per adapter.
         */
        public boolean overScrollAttached = true;
        public final RecyclerView recyclerView;
        /**
         * Starts as the caller's edge spacing and is overwritten by onBindViewHolder for the
         * centred and two-icon layouts.
         */
        public int edgeSpacing;
        /**
         * Zero means the spacing has not been computed yet; onBindViewHolder uses this as its
         * run-once flag.
         */
        public int itemSpacing;
        public int availableWidth;
        /**
         * A fixed count from the caller, which can be smaller than allPlatforms, so only a prefix
         * of the list is shown.
         */
        public final int itemCount;

        public PlatformAdapter(RecyclerView recyclerView, int itemCount, int edgeSpacing, int availableWidth, boolean useBlackIcons) {
            this.itemCount = itemCount;
            this.useBlackIcons = useBlackIcons;
            this.recyclerView = recyclerView;
            final Resources resources = platformContainer.getContext().getResources();
            this.iconWidth = resources.getDimensionPixelOffset(R.dimen.account_sdk_32_dp);
            this.gapWidth = resources.getDimensionPixelOffset(R.dimen.account_sdk_24_dp);
            this.edgeSpacing = edgeSpacing;
            this.availableWidth = availableWidth;
            // 监听容器的布局变化
            platformContainer.addOnLayoutChangeListener(new KeyboardLayoutListener(this));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Reads by position from allPlatforms, which must hold at least itemCount entries.
            final AccountSdkPlatform platform = allPlatforms.get(position);
            if (useBlackIcons) {
                AccountSdkPlatform.setImageResourceBlack(platform, ((ImageView) (holder.itemView)));
            } else {
                AccountSdkPlatform.setImageResource(platform, ((ImageView) (holder.itemView)));
            }
            holder.itemView.setTag(platform);
            holder.itemView.setOnClickListener(PlatformPanel.this);
            int currentMaxWidth = this.availableWidth;
            // Spacing is computed once, while itemSpacing is still 0 and a width is known. With
            // one icon itemSpacing stays 0, so the edge spacing is recomputed on every bind with
            // the same result.
            if (currentMaxWidth > 0 && itemSpacing == 0) {
                int count = this.itemCount;
                if (count == 2) {
                    if (!useBlackIcons) {
                        // 第一个和最后一个
                        this.edgeSpacing = (currentMaxWidth - (iconWidth * 2 + gapWidth)) / 2;
                        this.itemSpacing = this.gapWidth / 2;
                    } else {
                        // Black icons split the free space evenly into four. Example: width 600,
                        // icon 96 gives (600-192)/4 = 102 for both edges and both inner margins.
                        this.itemSpacing = this.edgeSpacing = (currentMaxWidth - iconWidth * 2) / 4;
                    }
                } else if (count == 1) {
                    this.edgeSpacing = (currentMaxWidth - this.iconWidth) / 2;
                } else {
                    // 图标与间隔的总宽度
                    int widths = count * this.iconWidth + this.gapWidth * (count - 1);
                    // Compares against the caller's edge spacing on both sides. Example: 3 icons
                    // of 96 with gap 72 need 432, so on 1080 the row is centred with edge 324 and
                    // item 36.
                    if (currentMaxWidth < edgeSpacing * 2 + widths) {
                        // 空间不足时压缩间距
                        if (overScrollAttached) {
                            new me.everything.android.ui.overscroll.HorizontalOverScrollBounceEffectDecorator(new me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter(recyclerView));
                            overScrollAttached = false;
                        }
                        // The right side is computed in int arithmetic, so the unit count is
                        // truncated before it becomes a double. Example: width 600, edge 48, icon
                        // 96, gap 72 gives (600-48+72-84)/168 = 3, and then itemSpacing is
                        // (600-96*3.5-48)/3/2 = 36.
                        double unitsToSqueezeMargins = (currentMaxWidth
                                - this.edgeSpacing + this.gapWidth - ((this.iconWidth + this.gapWidth) / 2)
                        ) / (this.iconWidth + this.gapWidth);
                        this.itemSpacing = (int) ((currentMaxWidth
                                - (this.iconWidth * (0.5d + unitsToSqueezeMargins))
                                - this.edgeSpacing) / unitsToSqueezeMargins / 2);
                    } else {
                        // 空间充足时居中
                        this.itemSpacing = this.gapWidth / 2;
                        this.edgeSpacing = (currentMaxWidth - widths) / 2;
                    }
                }
            }
            ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) (holder.itemView.getLayoutParams()));
            // Position 0 takes the edge spacing on the left and the last position takes it on the
            // right. A single item gets edge spacing on both sides, and inner sides use
            // itemSpacing.
            if (position == 0 || position == this.itemCount - 1) {
                if (position == 0) {
                    layoutParams.leftMargin = edgeSpacing;
                } else {
                    layoutParams.leftMargin = itemSpacing;
                }
                if (position == this.itemCount - 1) {
                    layoutParams.rightMargin = edgeSpacing;
                } else {
                    layoutParams.rightMargin = itemSpacing;
                }
            } else {
                layoutParams.leftMargin = itemSpacing;
                layoutParams.rightMargin = itemSpacing;
            }
            // The params are set back on the view so the margin changes are applied.
            holder.itemView.setLayoutParams(layoutParams);
        }

        @Override
        public int getItemCount() {
            // Returns the fixed count, not the list size, so the list keeps this count even if
            // allPlatforms changes later.
            return itemCount;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so the view gets RecyclerView layout
            // params, which the bind step casts to MarginLayoutParams. The layout root must be an
            // ImageView for the bind cast to work.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.accountsdk_platform_item, parent, false)) {
            };
        }
    }
}
