/*
 * Shows the membership management screen. onCreate reads theme, app id, group id and background
 * drawable from the launching intent, sizes two background images from the real display width, and
 * wires the back and turn-off-auto-renewal views to onClick. It then either loads a dialog factory
 * by reflection (debug with a non-empty channel) or requests the user's contract through
 * VipSubApiHelper with a ManagerContractCallback. Tapping turn-off reads the contract cached in
 * VipInfoProvider.contractStore and, when one exists for the same buyer, shows a confirmation
 * dialog whose positive button runs UnsignClickListener.
 */
package com.renvozo.library.mtsubxml.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleCoroutineScope;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsubxml.api.VipSubApiHelper;
import com.renvozo.library.mtsubxml.util.AccountsBaseUtil;
import com.renvozo.library.mtsubxml.widget.CommonAlertDialog2;
import com.renvozo.library.mtsubxml.widget.FontIconView;
import com.renvozo.library.mtsubxml.widget.RoundedImageView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.lifecycle.LifecycleOwnerKt;

import com.bumptech.glide.Glide;

import app.config.AppConfig;
import app.coroutine.CoroutineScopes;
import app.data.model.GetValidContractData;
import com.renvozo.account.util.CommonUtils;
import app.ui.dialog2.BaseDialogFragment;
import app.vip.store.BuyerParams;
import app.vip.store.VipInfoProvider;
import app.vip.text.ClickUtils;
import app.vip.text.VipPeriodStrings;
import app.vip.banner.DialogFactory;
import app.vip.banner.LoadingDialogView;
import app.vip.banner.ManagerContractCallback;
import app.vip.banner.UnsignClickListener;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

/**
 * @description 会员管理
 */
public final class VipSubMangerActivity extends BaseDialogFragment implements View.OnClickListener, CoroutineScope, LoadingDialogView.Listener {
    /**
     * Lazily created map from view id to view, filled only by findCachedView.
     */
    public HashMap viewCache;
    public static final int DEFAULT_MODE = 0;
    /**
     * While true, onClick drops every tap; it starts false.
     */
    public final AtomicBoolean clickGuard = new AtomicBoolean(false);
    /**
     * Set only when the reflected DialogFactory creates a loading view in onCreate.
     */
    public LoadingDialogView loginHelper;

    /**
     * Drawable resource id from the intent, -1 when the extra is absent.
     */
    public int managerBg;
    /**
     * -1 when the intent carries no appId.
     */
    public long appId;
    public String groupId = "";
    /**
     * Intent theme, reused for the IAB manager screen and the confirmation dialog.
     */
    public int themeId;

    @Override
    public CoroutineContext getCoroutineContext() {
        // The lifecycle scope is cancelled when this screen is destroyed, and the shared handler
        // receives uncaught coroutine failures.
        LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(this);
        return lifecycleScope.getCoroutineContext().plus(CoroutineScopes.exceptionHandler);
    }

    /**
     * 点击回调
     */
    @Override
    public void onClick(View view) {
        Integer viewId;
        // Taps are ignored while the guard is set or when ClickUtils reports a rapid repeat.
        if (!this.clickGuard.get() && !ClickUtils.isFastClick()) {
            if (view != null) {
                viewId = Integer.valueOf(view.getId());
            } else {
                viewId = null;
            }
            if (viewId != null && viewId.intValue() == R.id.mtsub_vip__iv_vip_sub_mamanger_title_go_back) {
                finish();
            } else if (viewId == null || viewId.intValue() != R.id.mtsub_vip__tv_vip_sub_manager_turnoff_automatic) {
            } else {
                // In debug builds the IAB manager screen opens instead, receiving the same
                // themeId, and the dialog path is never reached.
                if (AppConfig.debugEnabled) {
                    Intent intent = new Intent(this, VipSubIABMangerActivity.class);
                    intent.putExtra("themeId", themeId);
                    startActivity(intent);
                    return;
                }
                BuyerParams buyerParams;
                if (AppConfig.debugEnabled) {
                    // BuyerParams takes 2 when debugEnabled and 1 otherwise, plus the current user
                    // id string.
                    buyerParams = new BuyerParams(2, AccountsBaseUtil.getUserIdString(), AppConfig.debugEnabled);
                } else {
                    buyerParams = new BuyerParams(1, AccountsBaseUtil.getUserIdString(), AppConfig.debugEnabled);
                }
                VipInfoProvider.ContractStore storeToCheck = VipInfoProvider.contractStore;
                GetValidContractData.ListData contract = null;
                // The cached contract is used only when its stored buyer matches this buyer; with
                // no store, null is passed to isSameBuyer.
                if (buyerParams.isSameBuyer(storeToCheck != null ? storeToCheck.buyerParams : null)) {
                    VipInfoProvider.ContractStore currentStore = VipInfoProvider.contractStore;
                    if ((currentStore != null ? currentStore.contract : null) != null) {
                        contract = currentStore.contract;
                    }
                }
                // Without a matching contract the tap does nothing.
                if (contract != null) {
                    CommonAlertDialog2.Builder builder = new CommonAlertDialog2.Builder(this);
                    // The user must pick a button, because tapping outside does not close the
                    // dialog.
                    builder.canceledOnTouchOutside = false;
                    builder.setTitle(R.string.mtsub_vip__activity_vip_manger_payment_turnoff_automatic_title);
                    long nextWithholdTime = contract.getNextWithholdTime();
                    Context context = AppConfig.appContext;
                    String messageFormat = null;
                    // When appContext is null the format stays null, and String.valueOf turns it
                    // into the text null, which format returns unchanged.
                    Resources resources = context != null ? context.getResources() : null;
                    if (resources != null) {
                        messageFormat = resources.getString(R.string.mtsub_vip__activity_vip_manger_payment_turnoff_automatic_message);
                    }
                    // The next withhold time is formatted by VipPeriodStrings.formatDate and
                    // placed into the single placeholder of the message.
                    String message = String.format(String.valueOf(messageFormat),
                            Arrays.copyOf(new Object[]{VipPeriodStrings.formatDate(nextWithholdTime)}, 1));
                    builder.message = message;
                    builder.messageTextSize = 14;
                    builder.setNegativeButton(R.string.mtsub_vip__dialog_vip_sub_payment_failed_cancel, null);
                    builder.setPositiveButton(R.string.mtsub_vip__activity_vip_manger_payment_turnoff_automatic_confirm, new UnsignClickListener(this, contract));
                    builder.create(themeId).show();
                }
            }
        }
    }

    /**
     * 活动创建回调
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme has to run before setContentView so the layout inflates with this theme.
        int intExtra = getIntent().getIntExtra("themeId", -1);
        themeId = intExtra;
        setTheme(intExtra);
        setContentView(R.layout.mtsub_vip__activity_vip_sub_manager);
        appId = getIntent().getLongExtra("appId", -1L);
        String stringExtra = getIntent().getStringExtra("groupId");
        // A missing groupId becomes an empty string, so groupId is never null.
        if (stringExtra == null) {
            stringExtra = "";
        }
        groupId = stringExtra;
        managerBg = getIntent().getIntExtra("managerBg", -1);
        // Glide loads managerBg as a resource id into the background image.
        Glide.with(this).load(Integer.valueOf(managerBg)).into((ImageView) findCachedView(R.id.mtsub_vip__iv_vip_sub_manager_background));

        Window window = getWindow();
        Intrinsics.checkNotNullExpressionValue(window, "this.window");
        WindowManager windowManager = window.getWindowManager();
        Intrinsics.checkNotNullExpressionValue(windowManager, "this.window.windowManager");
        Point point = new Point();
        // getRealSize gives the full physical display size, system bars included.
        windowManager.getDefaultDisplay().getRealSize(point);
        // Width is the display width minus 32dp; for example, a 1080px display at density 3 gives
        // 1080 - 96 = 984px.
        int width = (int) (((float) point.x) - CommonUtils.dpToPxFloat(32.0f));
        RoundedImageView mtsub_vip__iv_vip_sub_manager_background = (RoundedImageView) findCachedView(R.id.mtsub_vip__iv_vip_sub_manager_background);
        Intrinsics.checkNotNullExpressionValue(mtsub_vip__iv_vip_sub_manager_background, "mtsub_vip__iv_vip_sub_manager_background");
        // Height is width × 0.54810494, so 984px gives 539.33, truncated to 539px.
        mtsub_vip__iv_vip_sub_manager_background.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (((float) width) * 0.54810494f)));
        ImageView mtsub_vip__iv_vip_sub_manager_top_background = (ImageView) findCachedView(R.id.mtsub_vip__iv_vip_sub_manager_top_background);
        Intrinsics.checkNotNullExpressionValue(mtsub_vip__iv_vip_sub_manager_top_background, "mtsub_vip__iv_vip_sub_manager_top_background");
        // The top background is 14dp wider and 12dp taller than the main one; at density 3 that is
        // 984 + 42 = 1026 by 539.33 + 36 = 575px.
        mtsub_vip__iv_vip_sub_manager_top_background.setLayoutParams(new LinearLayout.LayoutParams((int) (CommonUtils.dpToPxFloat(14.0f) + ((float) width)), (int) (CommonUtils.dpToPxFloat(12.0f) + ((float) width) * 0.54810494f)));
        View view = (FontIconView) findCachedView(R.id.mtsub_vip__iv_vip_sub_mamanger_title_go_back);
        // Each listener is attached only if the view exists in the layout.
        if (view != null) {
            view.setOnClickListener(this);
        }
        TextView turnoffView = (TextView) findCachedView(R.id.mtsub_vip__tv_vip_sub_manager_turnoff_automatic);
        if (turnoffView != null) {
            turnoffView.setOnClickListener(this);
        }
        RoundedImageView mtsub_vip__iv_vip_sub_manager_background3 = (RoundedImageView) findCachedView(R.id.mtsub_vip__iv_vip_sub_manager_background);
        Intrinsics.checkNotNullExpressionValue(mtsub_vip__iv_vip_sub_manager_background3, "mtsub_vip__iv_vip_sub_manager_background");
        // The navigation bar takes its colour from the background view's theme.
        setNavigationBarColor(mtsub_vip__iv_vip_sub_manager_background3);
        if (AppConfig.debugEnabled && AppConfig.channel.length() > 0) {
            try {
                // The class is looked up by name at runtime; if it is missing or not a
                // DialogFactory, loginHelper stays null, and any failure is caught so the screen
                // still opens.
                Object newInstance = Class.forName("com.renvozo.library.mtsubgms.MTSubGoogleLoginHelperCreator").newInstance();
                if (!(newInstance instanceof DialogFactory)) {
                    newInstance = null;
                }
                DialogFactory dialogFactory = (DialogFactory) newInstance;
                if (dialogFactory != null) {
                    // The loading view is registered as a lifecycle observer and kept in
                    // loginHelper.
                    getLifecycle().addObserver(loginHelper = dialogFactory.createLoadingDialog(this, this));
                }
            } catch (Exception e) {
            }
        } else if (!AppConfig.debugEnabled || AppConfig.channel.length() <= 0) {
            // The contract request result goes to ManagerContractCallback, which is handed this
            // screen.
            VipSubApiHelper.INSTANCE.getUserContract(appId, groupId, AccountsBaseUtil.getUserIdString(), new ManagerContractCallback(this));
        } else {
            LoadingDialogView loadingDialogView = loginHelper;
            if (loadingDialogView != null) {
                loadingDialogView.dismissLoading();
            }
        }
    }

    /**
     * The first call for an id stores the findViewById result and later calls return the stored
     * view; a stored null reads the same as a miss, so it is looked up again.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    public final void setNavigationBarColor(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        Window window = getWindow();
        Intrinsics.checkNotNullExpressionValue(window, "this.window");
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "view.context");
        Intrinsics.checkNotNullParameter(context, "context");
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, a colour reference resolves to its final value, and
        // typedValue.data then holds the colour int for the navigation bar.
        context.getTheme().resolveAttribute(R.attr.mtsub_color_backgroundPrimary, typedValue, true);
        window.setNavigationBarColor(typedValue.data);
    }
}
