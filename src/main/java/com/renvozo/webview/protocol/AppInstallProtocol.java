/*
 * Answers a page asking whether an app with a given package name is installed. In basic mode it
 * replies at once with code 401001 and "Disagree Privacy Policy", without reading parameters.
 * Otherwise the parameters are read by evaluation and the web view's context supplies a
 * PackageManager. The reply carries a status map that is true only when getPackageInfo finds the
 * package. The meta messages say, in Chinese, whether the name was empty, the app is missing, or
 * it is installed.
 */
package com.renvozo.webview.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

import kotlin.Pair;

import app.webview.protocol.action.HandlerMeta;
import app.webview.protocol.action.WebViewResult;
import app.webview.script.BaseScript2;
import kotlin.collections.MapsKt;

public final class AppInstallProtocol extends BaseScript2 {

  public AppInstallProtocol(Activity activity, CommonWebView commonWebView, Uri protocol) {
    super(activity, commonWebView, protocol);
  }

  @Override
  public boolean execute() {
    if (CommonWebView.basicMode) {
      String code = getHandlerCode();
      HandlerMeta meta = new HandlerMeta(401001, "Disagree Privacy Policy", null, null, null, 28);
      evaluateJavascript(new WebViewResult(code, meta, null, 4));
      return true;
    }

    requestParamsByEvaluate(new ParamRequest(Model.class) {
      @Override
      public void handleModel(UnProguard model) {
        PackageManager packageManager = null;
        WebView webView = getWebView();
        if (webView != null) {
          Context context = webView.getContext();
          if (context != null) {
            packageManager = context.getPackageManager();
          }
        }

        // With no web view, context or package manager no reply is sent, so the page's callback is
        // never called.
        if (packageManager != null) {
          HashMap<String, Boolean> resultMap;
          HandlerMeta meta;
          String packageName = ((Model) model).getPackageName();
          if (packageName == null || packageName.length() == 0) {
            meta = new HandlerMeta(0, "包名为空", model, null, null, 24);
            resultMap = MapsKt.hashMapOf(new Pair<>("status", false));
          } else {
            PackageInfo packageInfo = null;
            try {
              // getPackageInfo throws for an unknown package; the exception is swallowed, and the
              // null info is then reported as not installed.
              packageInfo = packageManager.getPackageInfo(packageName, 0);
            } catch (Exception ignored) {
            }

            if (packageInfo == null) {
              meta = new HandlerMeta(0, "应用未安装", model, null, null, 24);
              resultMap = MapsKt.hashMapOf(new Pair<>("status", false));
            } else {
              resultMap = MapsKt.hashMapOf(new Pair<>("status", true));
              meta = new HandlerMeta(0, "应用已安装", model, null, null, 24);
            }
          }

          evaluateJavascript(new WebViewResult(getHandlerCode(), meta, resultMap));
        }
      }
    });
    return true;
  }

  @Override
  public boolean isNeedProcessInterval() {
    return false;
  }

  public static final class Model implements UnProguard {
    /**
     * The page sends the name under the JSON key "package", which Gson maps onto this field.
     */
    @SerializedName("package")
    private String packageName;

    public final String getPackageName() {
      return packageName;
    }

    public final void setPackageName(String packageName) {
      this.packageName = packageName;
    }
  }
}
