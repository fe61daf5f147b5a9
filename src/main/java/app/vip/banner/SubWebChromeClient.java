/*
 * Chrome client for the subscription web activity that shows a non-cancelable loading dialog while
 * page progress is below 100 and dismisses it at 100. It also copies the page title into the title
 * bar when the action bar is shown. The dialog is kept in the static PayConfigHolder.config, which
 * both guards against a second dialog and is cleared when progress completes.
 */
package app.vip.banner;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.vip.text.PayConfigHolder;
import app.web.bridge.CommonWebChromeClient;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsubxml.ui.SubSimpleWebActivity;

public final class SubWebChromeClient extends CommonWebChromeClient {
   public final SubSimpleWebActivity activity;

   public SubWebChromeClient(SubSimpleWebActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void onProgressChanged(WebView view, int progress) {
      // a single loading dialog is shown until the page has finished loading
      if (progress < 100) {
         SubSimpleWebActivity activity = this.activity;
         int themeId = activity.themeId;
         // Progress is reported many times during a load. This null check makes only the first
         // report below 100 create and show a dialog.
         if (PayConfigHolder.config == null) {
            LoadingDialogFragment dialog = new LoadingDialogFragment();
            Bundle bundle = new Bundle();
            // The activity's theme id is put into the fragment arguments under key_theme.
            bundle.putInt("key_theme", themeId);
            dialog.setArguments(bundle);
            dialog.setCancelable(false);
            PayConfigHolder.config = dialog;
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            dialog.show(fragmentManager, "VipSubLoadingDialog");
         }
      } else {
         LoadingDialogFragment dialog = PayConfigHolder.config;
         if (dialog != null) {
            dialog.dismissFromTimer();
         }
         // The holder is cleared even when it was already null, so the next load below 100 creates
         // a fresh dialog.
         PayConfigHolder.config = null;
      }

   }

   @Override
   public void onReceivedTitle(WebView view, String title) {
      super.onReceivedTitle(view, title);
      SubSimpleWebActivity activity = this.activity;
      // When the action bar is hidden, the title view is not touched.
      if (!activity.hideActionBar) {
         TextView titleView = activity.findViewById(R.id.mtsub_web_title_tv);
         titleView.setText(title);
      }

   }
}
