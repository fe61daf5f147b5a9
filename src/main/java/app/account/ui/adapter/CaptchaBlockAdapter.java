/*
 * Adapts a two-argument function to the ImageLoader interface, so the function receives each
 * captcha string and the ImageView to load it into.
 */
package app.account.ui.adapter;

import android.widget.ImageView;

import account.internal.ImageLoader;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class CaptchaBlockAdapter implements ImageLoader {

    public final Function2 block;

    public CaptchaBlockAdapter(Function2 block) {
        this.block = block;
    }

    @Override public final void loadImage(String captcha, ImageView iv) {
        // If any of the three checked values is null, this throws before the block runs.
        Intrinsics.checkNotNullParameter(block, "$block");
        Intrinsics.checkNotNullExpressionValue(captcha, "captcha");
        Intrinsics.checkNotNullExpressionValue(iv, "iv");
        block.invoke(captcha, iv);
    }
}
