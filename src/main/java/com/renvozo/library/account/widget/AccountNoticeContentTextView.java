/*
 * Notice body text view that applies the session's notice content color when one is set; missing
 * session data, a zero id or the one-argument constructor keeps the default color.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import account.internal.AccountUiClient;
import account.session.AccountSession;

public class AccountNoticeContentTextView extends AppCompatTextView {
    public AccountNoticeContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AccountUiClient sessionData = AccountSession.getSessionData();
        if (sessionData != null && sessionData.noticeContentTextColor != 0) {
            setTextColor(context.getResources().getColor(sessionData.noticeContentTextColor));
        }
    }

    public AccountNoticeContentTextView(Context context) {
        super(context);
    }
}
