/*
 * Notice title text view that applies the session's notice title color when one is set; missing
 * session data, a zero id or the one-argument constructor keeps the default color.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import account.internal.AccountUiClient;
import account.session.AccountSession;

public class AccountNoticeTitleTextView extends AppCompatTextView {
    public AccountNoticeTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AccountUiClient sessionData = AccountSession.getSessionData();
        if (sessionData != null && sessionData.noticeTitleTextColor != 0) {
            setTextColor(context.getResources().getColor(sessionData.noticeTitleTextColor));
        }
    }

    public AccountNoticeTitleTextView(Context context) {
        super(context);
    }
}
