/*
 * Reloads the captcha image into the given view on every tap by calling
 * CaptchaDialog.loadCaptchaImage.
 */
package account.ui;

import android.view.View;
import android.widget.ImageView;

public final class CaptchaRefreshClickListener implements View.OnClickListener {
    public final ImageView imageView;

    public CaptchaRefreshClickListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View view) {
        CaptchaDialog.loadCaptchaImage(this.imageView);
    }
}
