/*
 * Subtitle text view that takes its text color from the session when one is set; the one-argument
 * constructor skips the session lookup and keeps the default color.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import account.internal.AccountUiClient;
import account.session.AccountSession;

public class AccountCustomSubTitleTextView extends TextView {
    public AccountCustomSubTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AccountUiClient sessionData = AccountSession.getSessionData();
        if (sessionData != null && sessionData.subTitleTextColor != 0) {
            setTextColor(context.getResources().getColor(sessionData.subTitleTextColor));
        }
    }

    public AccountCustomSubTitleTextView(Context context) {
        super(context);
    }
}
