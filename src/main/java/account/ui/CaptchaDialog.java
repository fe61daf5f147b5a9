/*
 * Captcha dialog with a static helper that loads the captcha image. loadCaptchaImage builds the
 * /captcha/show URL from the session's API base and adds the common and signing parameters. It
 * then has Glide fetch the image using the headers from UnloginHeaderProvider. CaptchaBuilder
 * holds the context, listener and cancel flags that the click and show listeners read.
 */
package account.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import app.account.request.RequestHelper;
import account.session.AccountSession;

public class CaptchaDialog extends FixedWidthDialog {
    public static final int DEFAULT_TYPE;

    public CaptchaDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static void loadCaptchaImage(ImageView imageView) {
        String url = AccountSession.getApiBaseUrl() + "/captcha/show";
        HashMap<String, String> commonParams = RequestHelper.getCommonParams();
        // This call gets the same map that the loop below reads, so any entry it adds ends up in
        // the query string.
        RequestHelper.addSignParams(url, "", commonParams, false);
        Uri.Builder buildUpon = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : commonParams.entrySet()) {
            // Null or empty values are left out of the query.
            if (!TextUtils.isEmpty(entry.getValue())) {
                buildUpon.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        // Each call starts a new Glide load into the view, which replaces any earlier request on
        // that view.
        com.bumptech.glide.Glide.with(imageView).asDrawable().load(new com.bumptech.glide.load.model.GlideUrl(buildUpon.build().toString(), UnloginHeaderProvider.instance)).into(imageView);
    }

    public interface CaptchaListener {
    }

    static {
        DEFAULT_TYPE = 0;
    }

    public static class CaptchaBuilder {
        public final Context context;
        public CaptchaListener listener;
        public String title;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;

        public CaptchaBuilder(Context context) {
            this.context = context;
        }
    }
}
