/*
 * Dialog callback that closes the dialog and then reports a page statistics event for the given
 * scene, choosing between two event tags by whether quick login was in use.
 */
package app.account.ui.adapter;

import com.renvozo.library.account.common.enums.SceneType;

import account.net.interceptor.AccountStatistics;
import account.ui.FixedWidthDialog;

public final class DismissSceneListener implements FixedWidthDialog.DialogCallback {

    /**
     * Selects which of the two event tags onAction reports.
     */
    public final boolean isQuickLogin;
    public final SceneType sceneType;

    public DismissSceneListener(boolean isQuickLogin, SceneType sceneType) {
        this.isQuickLogin = isQuickLogin;
        this.sceneType = sceneType;
    }

    @Override
    public final void onAction(FixedWidthDialog dialog) {
        dialog.dismiss();
        AccountStatistics.reportPageEvent(sceneType, "13", "2", isQuickLogin ? "C13A2L3S3" : "C13A2L2S3");
    }
}
