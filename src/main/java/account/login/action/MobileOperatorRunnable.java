/*
 * Reports an error for a mobile operator's quick-login prefetch. It looks up that operator's
 * prefetcher in PrefetcherRegistry and calls its error handler with the stored context and request
 * code.
 */
package account.login.action;

import android.content.Context;

import com.renvozo.library.account.open.MobileOperator;

import account.quicklogin.PrefetcherRegistry;

public final class MobileOperatorRunnable implements Runnable {

    public final MobileOperator operator;

    public final Context context;

    public final int requestCode;

    public MobileOperatorRunnable(MobileOperator operator,
                                  Context context,
                                  int requestCode) {
        this.operator = operator;
        this.context = context;
        this.requestCode = requestCode;
    }

    @Override
    public final void run() {
        PrefetcherRegistry.getPrefetcher(operator).handleError(context, requestCode);
    }
}
