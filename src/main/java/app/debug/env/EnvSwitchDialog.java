/*
 * Shows a bottom-sheet list of three environments and records the chosen one as an int preference
 * for the next launch. The constructor inflates the layout, applies it to the dialog and routes
 * all three buttons to this object's onClick. onClick tells the buttons apart by view id and
 * writes 1, 2 or 3 under key SHARED_KEY_ENV in table SHARED_ENV_TABLE. It then shows a toast
 * saying the switch takes effect after a restart, and closes the dialog.
 */
package app.debug.env;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renvozo.dreamavatar.R;
import com.renvozo.dreamavatar.app.AppContext;

import app.albedor.ToastUtils;
import com.renvozo.account.util.CommonUtils;

/**
 * 环境切换弹窗
 */
public final class EnvSwitchDialog implements View.OnClickListener {

    public BottomSheetDialog dialog;
    public final View contentView;
    public final View preButton;
    public final View betaButton;
    public final View releaseButton;

    public EnvSwitchDialog(Context context) {
        dialog = new BottomSheetDialog(context, R.style.DaBottomSheetEdit);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_env_list, null);
        preButton = contentView.findViewById(R.id.tv_env_pre);
        betaButton = contentView.findViewById(R.id.tv_env_beta);
        releaseButton = contentView.findViewById(R.id.tv_env_release);

        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        // The back key can still close the sheet, but a tap outside it does not.
        dialog.setCanceledOnTouchOutside(false);

        // 设置点击
        preButton.setOnClickListener(this);
        betaButton.setOnClickListener(this);
        releaseButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;
        String toastText;
        // A view with any other id writes nothing and shows no toast, but still reaches the
        // dismiss below.
        switch (v.getId()) {
            case R.id.tv_env_pre: {
                Application application = AppContext.application;
                CommonUtils.putIntPref("SHARED_ENV_TABLE", "SHARED_KEY_ENV", 1);
                toastText = "已切换环境 - pre，重启生效.";
                ToastUtils.showToast(toastText);
                break;
            }
            case R.id.tv_env_beta: {
                Application application = AppContext.application;
                CommonUtils.putIntPref("SHARED_ENV_TABLE", "SHARED_KEY_ENV", 2);
                toastText = "已切换环境 - beta，重启生效.";
                ToastUtils.showToast(toastText);
                break;
            }
            case R.id.tv_env_release: {
                Application application = AppContext.application;
                CommonUtils.putIntPref("SHARED_ENV_TABLE", "SHARED_KEY_ENV", 3);
                toastText = "已切换环境 - release，重启生效.";
                ToastUtils.showToast(toastText);
                break;
            }
        }
        // Dismisses only while the sheet is showing; the preference write and toast above have
        // already happened by this point.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
