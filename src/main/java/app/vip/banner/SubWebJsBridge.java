/*
 * Script protocol handler for the subscription web activity. It puts a provided title into the
 * title bar when the action bar is shown. It handles share requests by calling
 * SubSimpleWebActivity.start with the given URL, the activity's theme id and an enabled flag.
 */
package app.vip.banner;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import app.log.Logger2;
import app.subscribe.web.DefaultWebProtocol;
import app.webview.script.FlagHolder;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsubxml.ui.SubSimpleWebActivity;

public final class SubWebJsBridge extends DefaultWebProtocol {
   public final SubSimpleWebActivity activity;

   public SubWebJsBridge(SubSimpleWebActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void injectScript(WebView view, String title) {
      SubSimpleWebActivity activity = this.activity;
      if (!activity.hideActionBar) {
         TextView titleView = activity.findViewById(R.id.mtsub_web_title_tv);
         titleView.setText(title);
      }

   }

   @Override
   public void showShare(Context context, boolean flag, String url, String extra, FlagHolder flags) {
      if (url != null && url.length() != 0) {
         // A missing flag holder counts as enabled, so false is passed only when a holder is given
         // with enabled set to false.
         boolean enabled = flags == null || flags.enabled;
         SubSimpleWebActivity activity = this.activity;
         SubSimpleWebActivity.start(activity, activity.themeId, url, enabled);
      } else {
         // Null or empty URLs are logged as a warning and nothing is opened.
         Logger2.log(Log.WARN, this.activity.webTag, null, "input unknown value of " + context + ", " + url);
      }
   }
}
