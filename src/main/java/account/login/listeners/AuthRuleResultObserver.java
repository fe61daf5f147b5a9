/*
 * Receives the QR-code lookup result and, on success, fills in the authorization screen. It stores
 * the client id on the rule view model, shows the signed-in user's avatar and name, and titles the
 * page with the requesting app's name. It then shows the content and footer views, pre-checks the
 * policy box, installs the agreement fragment and logs a page view. On failure it posts result
 * code 3 for meta code 90401, or 4 otherwise, under event code 15, toasts the message and closes
 * the screen.
 */
package account.login.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.login.AccountQrCodeAuthLoginActivity;
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment;
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.bean.AccountApiResult;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.AccountUserBean;
import account.analytics.access.AccountAccessPage;
import account.analytics.access.AccountStatistics;
import account.model.AccountQrCodeResult;
import account.sdk.util.AccountSdkUtils;
import account.session.AccountSession;
import app.account.event.AccountLiveEvent;
import account.login.model.AuthLoginResult;

/**
 *
 * 观察二维码信息结果，成功时展示授权内容
 */
public final class AuthRuleResultObserver implements androidx.lifecycle.Observer {
    public final AccountQrCodeAuthLoginActivity activity;
    public final AccountUserBean userBean;
    public final View contentView;
    public final View footerView;

    public AuthRuleResultObserver(AccountQrCodeAuthLoginActivity activity, AccountUserBean userBean, View contentView, View footerView) {
        this.activity = activity;
        this.userBean = userBean;
        this.contentView = contentView;
        this.footerView = footerView;
    }

    @Override
    public final void onChanged(Object o) {
        AccountApiResult result = (AccountApiResult) o;
        activity.dismissLoading();
        if (result.isSuccess()) {
            AccountSdkRuleViewModel model = activity.getRuleViewModel();
            AccountQrCodeResult qrCodeResult = (AccountQrCodeResult) result.getResponse();
            // A null response leaves clientId null instead of throwing. It is set here before the
            // page view below reads getClientKey from the same view model.
            model.clientId = qrCodeResult == null ? null : qrCodeResult.getClientId();
            TextView titleView = (TextView) activity.findViewById(R.id.accountsdk_login_top_title);
            ImageView avatarView = (ImageView) activity.findViewById(R.id.iv_avatar);
            TextView nickNameView = (TextView) activity.findViewById(R.id.tv_nick_name);
            // The avatar and nickname come from the userBean passed at construction, not from the
            // response.
            AccountSdkUtils.loadAvatar(avatarView, userBean.getAvatar());
            nickNameView.setText(userBean.getScreenName());
            Object[] formatArgs = new Object[1];
            AccountQrCodeResult appResult = (AccountQrCodeResult) result.getResponse();
            String appName;
            // A missing response or app name formats the title with an empty string, so the
            // placeholder never receives null.
            if (appResult == null || (appName = appResult.getAppName()) == null) {
                appName = "";
            }
            formatArgs[0] = appName;
            titleView.setText(activity.getString(R.string.account_auth_login_to_zh, formatArgs));
            // 0 is View.VISIBLE, so both views appear only after a successful lookup.
            contentView.setVisibility(0);
            footerView.setVisibility(0);
            // The policy is marked checked before the agreement fragment is added and before
            // isPolicyAccepted is read for the log.
            activity.getRuleViewModel().setPolicyChecked(true);
            androidx.fragment.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            // replace swaps out any fragment already in the container, so a repeated success does
            // not stack agreement fragments.
            transaction.replace(R.id.fragment_agree_rule_content, new AccountAgreeRuleFragment());
            transaction.commit();
            AccountAccessPage page = new AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.AUTH_LOGIN);
            page.isAgree = activity.getRuleViewModel().isPolicyAccepted();
            page.clientId = activity.getRuleViewModel().getClientKey();
            AccountStatistics.logAccessPage(page);
        } else {
            androidx.lifecycle.MutableLiveData liveData;
            AccountLiveEvent event;
            if (result.getMeta().getCode() == 90401) {
                liveData = AccountSession.eventDispatcher;
                event = new AccountLiveEvent(15, new AuthLoginResult(3));
            } else {
                liveData = AccountSession.eventDispatcher;
                event = new AccountLiveEvent(15, new AuthLoginResult(4));
            }
            // Both branches post to the same dispatcher; only the result code differs.
            liveData.postValue(event);
            String msg = result.getMeta().getMsg();
            if (msg == null) {
                msg = activity.getString(R.string.accountsdk_login_request_error_zh);
            }
            activity.showToast(msg, 0);
            // Unlike the success path, every failure closes the screen after the toast.
            activity.finish();
        }
    }
}
