package account.login.util;

import android.content.Context;

import com.renvozo.library.account.bean.AccountSdkConfigBean;

import account.internal.LogResourceTarget;
import l.f.a.f;
import l.f.a.r.e;

/**
 * Loads the background image of a config response.
 */

public final class BackgroundImageLoader implements Runnable {

    public final Context context;
    public final AccountSdkConfigBean.Response response;

    public BackgroundImageLoader(
        Context context,
        AccountSdkConfigBean.Response response
    ) {
        this.context = context;
        this.response = response;
    }

    @Override
    public final void run() {
        Context ctx = context;
        String backgroundImage = response.backgroundImage;

        // The image URL from the response goes to the loader chain; a null response would throw
        // here.
        f r = l.f.a.b.f(ctx).l().K(backgroundImage);
        // The result goes to a logging target, so nothing is shown in a view.
        r.G(new LogResourceTarget(), null, r, e.a);
    }
}
