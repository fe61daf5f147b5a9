/*
 * Handles the refuse tap on the authorization dialog. It reports a scene event, then opens a
 * RefuseAuthDialog that carries the same mobile number, login token and login-success bean.
 * Finally it dismisses the authorization dialog.
 */
package account.ui.login.dialog;

import android.view.View;

import com.renvozo.library.account.common.enums.SceneType;
import account.net.interceptor.AccountStatistics;

import androidx.fragment.app.FragmentManager;

/**
 * AuthenticatorDialogFragment 拒绝按钮的点击事件
 */
final class RefuseClickListener implements View.OnClickListener {
    private final SceneType pageScene;
    private final String category;
    private final AuthenticatorDialogFragment fragment;

    RefuseClickListener(final SceneType pageScene, final String category, final AuthenticatorDialogFragment fragment) {
        this.pageScene = pageScene;
        this.category = category;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        AccountStatistics.reportSceneEvent(pageScene, category, null, "C18A1L1S2");
        // The activity's fragment manager is used so that the new dialog is not tied to the one
        // being dismissed; requireActivity throws IllegalStateException if the fragment is no
        // longer attached.
        FragmentManager fragmentManager = fragment.requireActivity().getSupportFragmentManager();
        new RefuseAuthDialog(fragment.mobileNumber, fragment.loginToken, fragment.loginSuccess)
                .show(fragmentManager, "RefuseAuthenticatorDialogFragment");
        fragment.dismiss();
    }
}
