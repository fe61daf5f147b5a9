/*
 * Debounces clicks on a login/logout control, then toggles the account session. The time of the
 * last accepted click is kept as a Long tag on targetView under
 * da_tag_id_view_clicked_current_time. When a session is logged in, an accepted click logs out.
 * Otherwise it tracks a signup-show event, starts login with the application context and clears
 * the MTSub user access token.
 */
package com.renvozo.dreamavatar.ui;

import android.view.View;

import com.renvozo.dreamavatar.R;
import com.renvozo.dreamavatar.app.AppContext;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.mtsub.MTSub;

import account.session.AccountSession;
import account.session.SessionState;
import app.common.CommonUtilKt;

/**
 * {@link android.view.View.OnClickListener} Implementation which restrict the single source has
 * only one valid touch event during a short period
 *
 */

public final class DebouncedClickListener implements View.OnClickListener {
    public final View targetView;

    @Override
    public final void onClick(final View view) {
        Object tag = targetView.getTag(R.id.da_tag_id_view_clicked_current_time);
        // Ignore a click that comes within one second of the previous one
        if (tag instanceof Long && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
            return;
        }
        // The time is stamped before the session work, so taps that arrive while login or logout
        // is still running are dropped too. Example: a click accepted at 5000 ms means a tap at
        // 5800 is ignored (800 < 1000), while one at 6000 passes and stores 6000.
        targetView.setTag(R.id.da_tag_id_view_clicked_current_time, Long.valueOf(System.currentTimeMillis()));

            if (AccountSession.isLoggedIn()) {
                final SessionState sessionState = AccountSession.session;
                AccountSession.logout(0, SceneType.FULL_SCREEN, null);
            } else {
                CommonUtilKt.trackEventWithParam("wonder_project_signup_show", "landingpage_from", "");

                AccountSession.login(AppContext.application, null);
                MTSub.INSTANCE.setUserIdAccessToken("");
            }

    }

    public DebouncedClickListener(final View targetView, final int fastClickInterval) {
        super();
        this.targetView = targetView;
    }
}
