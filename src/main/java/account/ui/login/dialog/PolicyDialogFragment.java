/*
 * Shows the user-agreement dialog for a login or register flow, driven by an
 * AccountSdkRuleViewModel assigned to the public viewModel field. onCreateView dismisses the
 * dialog and returns no view when that field is null. onViewCreated logs a page exposure, picks
 * title and button texts from the policy-checked and register flags, fills the agreement text and
 * wires cancel and agree to RuleCancelClickListener and RuleAgreeClickListener. Both listeners
 * clear reportBackKey, so onDestroy logs a key_back click only when the dialog is destroyed
 * without a button tap.
 */
package account.ui.login.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.MobileOperator;
import account.session.AccountSession;
import account.internal.AgreementTextHelper;
import account.analytics.access.AccountAccessPage;
import account.analytics.access.AccountStatistics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Objects;

/**
 * 用户协议弹窗
 */
public final class PolicyDialogFragment extends DialogFragment {

    public static final int sceneIndex = 0;

    /**
     * Must be assigned before the dialog is shown. It supplies the scene, screen name, operator,
     * source tag, login type, client key, policy texts and the login block; a framework-recreated
     * instance has it null and dismisses itself.
     */
    public AccountSdkRuleViewModel viewModel;

    /**
     * When true, the agree button reads as agree-and-register instead of agree-and-login.
     */
    public boolean register;

    // 是否上报用户返回事件
    public boolean reportBackKey = true;

    @Override
    public void onStart() {
        super.onStart();

        // Only touch-outside closing is blocked here; cancelability is not changed. A close that
        // bypasses both buttons is reported from onDestroy.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }

        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The field is read once into a local, so every step below works with the same view model
        // even if the field is reassigned.
        AccountSdkRuleViewModel temp = viewModel;
        if (temp != null) {
            AccountAccessPage accessPage = new AccountAccessPage(temp.getSceneType(), temp.getScreenName());
            // The exposure is logged as not yet agreed, on the privacy alert.
            accessPage.isAgree = Boolean.FALSE;
            accessPage.currentAlert = ScreenName.PRIVACY;
            MobileOperator mobileOperator = temp.getMobileOperator();
            accessPage.carrierName = mobileOperator == null ? null : mobileOperator.getOperatorName();
            accessPage.scenesEnter = temp.getSourceTag();
            AccountStatistics.logAccessPage(accessPage);

            boolean isToFullEmpty = TextUtils.isEmpty(temp.getLoginType());
            boolean isSceneKeyEmpty = TextUtils.isEmpty(temp.getClientKey());
            // Page event "1" is sent only when both login type and client key are non-empty;
            // RuleAgreeClickListener sends "2" under the same condition.
            if (!isToFullEmpty && !isSceneKeyEmpty) {
                account.net.interceptor.AccountStatistics.reportPageEvent(temp.getSceneType(), temp.getLoginType(), "1", temp.getClientKey());
            }
        }

        final String operatorName;
        if (temp != null && temp.getMobileOperator() != null) {
            operatorName = temp.getMobileOperator().getOperatorName();
        } else {
            operatorName = null;
        }

        TextView tvCancel = view.findViewById(com.renvozo.dreamavatar.R.id.tv_cancel);
        TextView tvAgree = view.findViewById(com.renvozo.dreamavatar.R.id.tv_agree);
        // Policy already checked gives the _zh title, a _zh cancel button and a _zh agree text
        // chosen by register. Not checked but register sets only the non-_zh register text.
        // Neither flag keeps the layout defaults.
        if (temp != null && temp.getPolicyChecked()) {
            ((TextView) view.findViewById(com.renvozo.dreamavatar.R.id.tv_title)).setText(com.renvozo.dreamavatar.R.string.account_terms_of_use_and_privacy_policy_zh);
            tvCancel.setText(com.renvozo.dreamavatar.R.string.accountsdk_cancel_zh);
            tvAgree.setText(register ? com.renvozo.dreamavatar.R.string.account_agree_and_register_zh : com.renvozo.dreamavatar.R.string.account_agree_and_login_zh);
        } else if (register) {
            tvAgree.setText(com.renvozo.dreamavatar.R.string.account_agree_and_register);
        }

        TextView tvContent = view.findViewById(com.renvozo.dreamavatar.R.id.tv_content);
        // With no view model, the operator name and policy helper are passed as null and the
        // checked flag as false.
        AgreementTextHelper.setAgreementText(requireActivity(),
                tvContent,
                operatorName,
                temp == null ? null : temp.getPolicyHelper(),
                temp != null && temp.getPolicyChecked());

        tvCancel.setOnClickListener(new RuleCancelClickListener(this));

        tvAgree.setOnClickListener(new RuleAgreeClickListener(this));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Returning null gives the dialog no content view; the dismiss() call removes it.
        if (viewModel == null) {
            dismiss();
            return null;
        }
        // 界面配置须已初始化
        Objects.requireNonNull(AccountSession.session.config);
        return inflater.inflate(com.renvozo.dreamavatar.R.layout.account_policy_dialog, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消、同意按钮点击时已上报并置为 false
        if (reportBackKey) {
            AccountSdkRuleViewModel temp = viewModel;
            if (temp != null) {
                SceneType sceneType = temp.getSceneType();
                ScreenName screenName = temp.getScreenName();
                Boolean isAgreed = Boolean.FALSE;
                MobileOperator mobileOperator = temp.getMobileOperator();
                String operatorName = mobileOperator == null ? null : mobileOperator.getOperatorName();
                ScreenName currentScreen = ScreenName.PRIVACY;
                AccountStatistics.logClickWithScene(sceneType, screenName, "key_back", isAgreed, operatorName, currentScreen, null, null, 192);
            }
        }
    }
}
