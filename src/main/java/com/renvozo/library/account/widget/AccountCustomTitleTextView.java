/*
 * Title text view built on AutoSizeTextView that keeps font padding and uses the session title
 * color when one is set; the one-argument constructor applies neither.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;

import account.internal.AccountUiClient;
import account.session.AccountSession;

public class AccountCustomTitleTextView extends AutoSizeTextView {
    public AccountCustomTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIncludeFontPadding(true);
        AccountUiClient sessionData = AccountSession.getSessionData();
        if (sessionData != null && sessionData.titleTextColor != 0) {
            setTextColor(context.getResources().getColor(sessionData.titleTextColor));
        }
    }

    public AccountCustomTitleTextView(Context context) {
        super(context);
    }
}
