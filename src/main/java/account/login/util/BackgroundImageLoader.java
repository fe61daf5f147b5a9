/*
 * A Runnable that, when run, asks Glide to load the config response's backgroundImage string as a
 * Drawable and delivers the result to a new LogResourceTarget. The context and response are fixed
 * at construction and read again on each run.
 */
package account.login.util;

import android.content.Context;

import com.renvozo.library.account.bean.AccountSdkConfigBean;

import account.internal.LogResourceTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import android.graphics.drawable.Drawable;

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

        RequestBuilder<Drawable> r = Glide.with(ctx).asDrawable().load(backgroundImage);
        r.into(new LogResourceTarget());
    }
}
