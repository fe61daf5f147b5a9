/*
 * Clickable text span that opens the store's subscription management through MTSub. It draws
 * itself bold and underlined in the theme's link colour. A tap that ClickUtils reports as a fast
 * repeat is logged and then dropped.
 */
package app.vip.banner;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;

import app.log.Logger2;
import app.vip.text.ClickUtils;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsub.MTSub;

import org.jetbrains.annotations.NotNull;

public final class PlayStoreLinkSpan extends ClickableSpan {
   @NotNull
   public final Context context;

   public PlayStoreLinkSpan(@NotNull Context context) {
      super();
      this.context = context;
   }

   @Override
   public void onClick(@NotNull View widget) {
      Logger2.debug("getToGoogleLinkClickSpan", "getToGoogleLinkClickSpan");
      // The debug log runs on every tap, including taps that are filtered out as fast repeats.
      if (!ClickUtils.isFastClick()) {
         MTSub.INSTANCE.openPlayStoreSubscriptions(this.context, "");
      }
   }

   @Override
   public void updateDrawState(@NotNull TextPaint ds) {
      Context context = this.context;
      TypedValue value = new TypedValue();
      // The attribute is resolved with resolveRefs set to true, so value.data holds the resolved
      // colour rather than a reference id.
      context.getTheme().resolveAttribute(R.attr.mtsub_color_contentLink, value, true);
      ds.setColor(value.data);
      ds.setFakeBoldText(true);
      ds.setUnderlineText(true);
   }
}
