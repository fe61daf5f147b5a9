/*
 * A web view whose constructors all turn off zoom support in its settings.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renvozo.webview.core.CommonWebView;

public class AccountSdkWebView extends CommonWebView {

    public AccountSdkWebView(Context context) {
        this(context, null);
        // The chained two-argument constructor already calls disableZoom, so for this constructor
        // it runs twice.
        disableZoom();
    }

    public AccountSdkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableZoom();
    }

    public AccountSdkWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        disableZoom();
    }

    public final void disableZoom() {
        getSettings().setSupportZoom(false);
    }
}
