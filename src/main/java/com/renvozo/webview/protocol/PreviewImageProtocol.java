/*
 * Builds a preview URL for a local image and returns it to the page as "path". In basic mode it
 * replies with code 401001 and reads no parameters. Otherwise it takes the scheme and authority of
 * the page's current URL and appends the image path, width and height as query parameters. When
 * both sizes are 0, the screen size is used instead, and file pages get a fixed https authority.
 */
package com.renvozo.webview.protocol;

import android.app.Activity;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

import app.webview.protocol.action.HandlerMeta;
import app.webview.protocol.action.WebViewResult;
import app.webview.script.BaseScript2;

public final class PreviewImageProtocol extends BaseScript2 {
   public PreviewImageProtocol(Activity activity, CommonWebView commonWebView, Uri protocol) {
      super(activity, commonWebView, protocol);
   }

   @Override
   public boolean execute() {
      if(CommonWebView.basicMode) {
         String handlerCode = this.getHandlerCode();
         HandlerMeta meta = new HandlerMeta(401001, "Disagree Privacy Policy", null, null, null, 28);
         this.evaluateJavascript(new WebViewResult(handlerCode, meta, null, 4));
         return true;
      }
      this.requestParamsByEvaluate(new BaseScript2.ParamRequest(PreviewImageProtocol.Data.class) {
         @Override
         public void handleModel(UnProguard model) {
            PreviewImageProtocol.Data data = (PreviewImageProtocol.Data) model;
            CommonWebView webView = PreviewImageProtocol.this.getWebView();
            // With no web view, no reply is sent.
            if(webView != null) {
               HashMap map = new HashMap<>();
               // Only the scheme and authority of the current page are kept; its path and query
               // are not carried into the preview URL.
               Uri uri = Uri.parse(PreviewImageProtocol.this.getWebView().getUrl());
               DisplayMetrics metrics = webView.getScreenDisplayMetrics();
               int width = data.getWidth();
               // Replaced only when both are 0: on a 1080x2340 screen, 0 and 0 become 1080 and
               // 2340. Width 0 with height 500 is sent unchanged.
               if(width == 0 && data.getHeight() == 0) {
                  data.setWidth(metrics.widthPixels);
                  data.setHeight(metrics.heightPixels);
               }

               String scheme = uri.getScheme();
               String authority = uri.getAuthority();
               // A file URL has no host to reuse, so the scheme and authority are replaced with
               // fixed values.
               if("file".equals(scheme)) {
                  scheme = "https";
                  authority = "preview.image.example";
               }

               String path = (new Uri.Builder()).scheme(scheme).authority(authority).appendQueryParameter("local_image_path", data.getPath()).appendQueryParameter("width", String.valueOf(data.getWidth())).appendQueryParameter("height", String.valueOf(data.getHeight())).build().toString();
               map.put("path", path);
               String handlerCode = PreviewImageProtocol.this.getHandlerCode();
               // The echoed data carries the sizes after any screen-size substitution above.
               HandlerMeta meta = new HandlerMeta(0, null, data, null, null, 27);
               PreviewImageProtocol.this.evaluateJavascript(new WebViewResult(handlerCode, meta, map));
            }

         }
      });
      return true;
   }

   @Override
   public boolean isNeedProcessInterval() {
      return false;
   }

   /**
    * Parsed from the page's JSON: path comes from the key "src", and sizes missing from the JSON
    * stay 0.
    */
   public static final class Data implements UnProguard {
      @SerializedName("height")
      private int height;
      @SerializedName("src")
      private String path = "";
      @SerializedName("width")
      private int width;

      public final int getHeight() {
         return this.height;
      }

      public final String getPath() {
         return this.path;
      }

      public final int getWidth() {
         return this.width;
      }

      public final void setHeight(int height) {
         this.height = height;
      }

      public final void setPath(String path) {
         this.path = path;
      }

      public final void setWidth(int width) {
         this.width = width;
      }
   }
}
