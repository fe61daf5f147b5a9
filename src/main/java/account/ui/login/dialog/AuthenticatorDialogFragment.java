/*
 * Shows a non-cancelable authorization login dialog that displays the host app's icon and label.
 * Its public final fields hold the mobile number, login token and login-success bean, which
 * RefuseClickListener and AgreeClickListener read when their buttons are tapped. onCreateView
 * dismisses the dialog when no login-success bean is present, but still inflates the layout.
 * onViewCreated reports an exposure event, wires both buttons and picks texts by the current scene
 * id. onStart locks cancellation and clears the window background.
 */
package account.ui.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.common.enums.SceneType;
import account.net.interceptor.AccountStatistics;
import account.flow.AccountActivityStack;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * 授权登录弹窗
 */
public final class AuthenticatorDialogFragment extends DialogFragment {

    public static final int sceneIndex = 0;

    public final String mobileNumber;

    public final String loginToken;

    public final AccountSdkLoginSuccessBean loginSuccess;

    @Override
    public void onStart() {
        super.onStart();

        // With back-press cancel and touch-outside cancel both blocked, the dialog closes only
        // through the refuse or agree button, or through an explicit dismiss.
        setCancelable(false);

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }

        if (dialog != null && dialog.getWindow() != null) {
            // A transparent window background leaves only the inflated layout's own drawing
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
    }

    /**
     * Leaves all three fields null; an instance built this way, including one the framework
     * recreates, is dismissed in onCreateView.
     */
    public AuthenticatorDialogFragment() {
        this(null, null, null);
    }

    public AuthenticatorDialogFragment(String mobileNumber, String token, AccountSdkLoginSuccessBean loginSuccess) {
        this.mobileNumber = mobileNumber;
        loginToken = token;
        this.loginSuccess = loginSuccess;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The scene code and type are read once and captured by both listeners, so their click
        // reports carry the scene that was current when the view was created, not when the tap
        // happens.
        String currentSceneCode = AccountActivityStack.getCurrentSceneCode();
        SceneType currentPageScene = AccountActivityStack.getCurrentSceneType();
        // 上报弹窗曝光
        AccountStatistics.reportSceneEvent(currentPageScene, currentSceneCode, null, "C18A1L1");

        Context context = view.getContext();
        ((ImageView) view.findViewById(com.renvozo.dreamavatar.R.id.iv_app_icon)).setImageResource(context.getApplicationInfo().icon);
        PackageManager pm = context.getPackageManager();
        TextView tvAppName = view.findViewById(com.renvozo.dreamavatar.R.id.tv_app_name);
        TextView tvRefuse = view.findViewById(com.renvozo.dreamavatar.R.id.tv_refuse);
        TextView tvMtAccount = view.findViewById(com.renvozo.dreamavatar.R.id.tv_mt_account);
        TextView tvTitle = view.findViewById(com.renvozo.dreamavatar.R.id.tv_title);
        TextView tvContent = view.findViewById(com.renvozo.dreamavatar.R.id.tv_content);
        TextView tvAgree = view.findViewById(com.renvozo.dreamavatar.R.id.tv_agree);
        tvAppName.setText(pm.getApplicationLabel(context.getApplicationInfo()));
        tvRefuse.setOnClickListener(new RefuseClickListener(currentPageScene, currentSceneCode, this));

        tvAgree.setOnClickListener(new AgreeClickListener(currentPageScene, currentSceneCode, this));
        int sceneId = AccountActivityStack.getCurrentSceneId();
        // Scene ids 3 and 10 switch the title, account label, content and both buttons to the _zh
        // string variants; every other id keeps the texts defined in the layout.
        if (sceneId == 3 || sceneId == 10) {
            tvTitle.setText(com.renvozo.dreamavatar.R.string.account_mt_authorization_zh);
            tvMtAccount.setText(com.renvozo.dreamavatar.R.string.account_mt_id_zh);
            tvContent.setText(com.renvozo.dreamavatar.R.string.account_authorize_login_content_zh);
            tvAgree.setText(com.renvozo.dreamavatar.R.string.account_agree_zh);
            tvRefuse.setText(com.renvozo.dreamavatar.R.string.account_disagree_zh);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // dismiss() does not stop this method, so the layout is still inflated and returned.
        if (loginSuccess == null) {
            dismiss();
        }
        return inflater.inflate(com.renvozo.dreamavatar.R.layout.account_dialog_login_authenticator, container, false);
    }
}
