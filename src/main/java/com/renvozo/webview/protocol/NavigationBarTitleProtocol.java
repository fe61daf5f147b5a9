/*
 * Passes a title from the page to the web view's WebViewHandler through injectScript, then replies
 * with code 0 and the request data echoed. With no web view nothing happens and no reply is sent.
 * With no handler the title is dropped, but the reply still goes out.
 */
package com.renvozo.webview.protocol;

import android.app.Activity;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import app.webview.callback.WebViewHandler;
import app.webview.protocol.action.HandlerMeta;
import app.webview.protocol.action.WebViewResult;
import app.webview.script.BaseScript2;

public final class NavigationBarTitleProtocol extends BaseScript2 {
   public NavigationBarTitleProtocol(Activity activity, CommonWebView commonWebView, Uri protocol) {
      super(activity, commonWebView, protocol);
   }

   @Override
   public boolean execute() {
      this.requestParamsByEvaluate(new BaseScript2.ParamRequest(NavigationBarTitleProtocol.NavigationBarTitleData.class) {
         @Override
         public void handleModel(UnProguard model) {
            NavigationBarTitleProtocol.NavigationBarTitleData data = (NavigationBarTitleProtocol.NavigationBarTitleData) model;
            CommonWebView webView = NavigationBarTitleProtocol.this.getWebView();
            if(webView != null) {
               WebViewHandler listener = webView.getMTCommandScriptListener();
               if(listener != null) {
                  // The handler gets the web view and the raw title string; what it shows is up to
                  // that handler.
                  listener.injectScript(webView, data.getTitle());
               }

               String handlerCode = NavigationBarTitleProtocol.this.getHandlerCode();
               HandlerMeta meta = new HandlerMeta(0, null, data, null, null, 27);
               NavigationBarTitleProtocol.this.evaluateJavascript(new WebViewResult(handlerCode, meta, null, 4));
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
    * Parsed from the page's JSON key "title", which defaults to "" when absent.
    */
   public static final class NavigationBarTitleData implements UnProguard {
      @SerializedName("title")
      private String title = "";

      public final String getTitle() {
         return this.title;
      }

      public final void setTitle(String title) {
         this.title = title;
      }
   }
}
