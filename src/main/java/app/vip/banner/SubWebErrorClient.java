/*
 * Web view client that toggles the subscription web activity's error back button. It hides the
 * button when a page starts and shows it after a network, HTTP or SSL error. Every case goes
 * through updateBackButton. That method acts only when the action bar is hidden and the URL equals
 * the activity's start URL, and otherwise it just logs.
 */
package app.vip.banner;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import app.log.Logger2;
import app.web.bridge.CommonWebViewClient;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsubxml.ui.SubSimpleWebActivity;
import com.renvozo.library.mtsubxml.widget.FontIconView;

public final class SubWebErrorClient extends CommonWebViewClient {
   public final SubSimpleWebActivity activity;

   public SubWebErrorClient(SubSimpleWebActivity activity) {
      super();
      this.activity = activity;
   }

   // shows the error back button only for the page the activity was opened with
   public final void updateBackButton(String url, boolean show) {
      SubSimpleWebActivity activity = this.activity;
      if (activity.hideActionBar && url != null) {
         // TextUtils.equals compares by content, so a URL string that matches the start URL counts
         // even if it is a different object.
         if (TextUtils.equals(url, activity.url)) {
            // The view is looked up again on each call and cast to FontIconView.
            TextView backView = (FontIconView) this.activity.findViewById(R.id.mtsub_error_web_back_fiv);
            int visibility = View.VISIBLE;
            if (!show) {
               visibility = View.GONE;
            }

            backView.setVisibility(visibility);
         }
      } else {
         // Reached when the action bar is shown and also when url is null, for example when an
         // error callback got a null WebView. A non-matching URL leads neither here nor to a
         // visibility change.
         Logger2.debug(activity.webTag, "not need show error btn");
      }
   }

   @Override
   public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      // Hiding the button at page start clears one left visible by an earlier error.
      this.updateBackButton(url, false);
   }

   @Override
   public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      super.onReceivedError(view, request, error);
      String url;
      if (view != null) {
         // The error callbacks pass the WebView's current URL, not the failed request's URL. So an
         // error on any resource loaded while the start page is shown also reveals the button.
         url = view.getUrl();
      } else {
         url = null;
      }

      this.updateBackButton(url, true);
   }

   @Override
   public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
      super.onReceivedHttpError(view, request, errorResponse);
      String url;
      if (view != null) {
         url = view.getUrl();
      } else {
         url = null;
      }

      this.updateBackButton(url, true);
   }

   @Override
   public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      // The base class handles the SSL error first, and only then is the button shown.
      super.onReceivedSslError(view, handler, error);
      String url;
      if (view != null) {
         url = view.getUrl();
      } else {
         url = null;
      }

      this.updateBackButton(url, true);
   }
}
