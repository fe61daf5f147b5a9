/*
 * Shows and hides a loading indicator for a web page, chosen by the protocol URI host
 * "showLoading" or "hideLoading". For showLoading the page's parameters are read first, and a
 * WebViewHandler gets the first chance to handle them through handleLoading. If it declines,
 * mask=true shows a non-cancelable DialogFragment and mask=false shows a PopupWindow centered over
 * the activity's content view. Each path dismisses the other kind first, so at most one is shown.
 * Both are kept in static WeakReferences shared by every instance, so a later hideLoading from a
 * different instance can close what an earlier one opened.
 */
package com.renvozo.webview.protocol;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.gson.annotations.SerializedName;
import com.renvozo.dreamavatar.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.lang.ref.WeakReference;

import app.webview.callback.WebViewHandler;
import app.webview.protocol.action.HandlerMeta;
import app.webview.protocol.action.LoadingKeyListener;
import app.webview.protocol.action.WebViewResult;
import app.webview.script.BaseScript2;

public final class LoadingProtocol extends BaseScript2 {
   /**
    * Weak so these statics never keep a fragment or window alive; a null or cleared reference
    * means there is nothing to dismiss.
    */
   public static WeakReference<LoadingProtocol.LoadingDialogFragment> loadingDialog;
   public static WeakReference<PopupWindow> popupWindow;

   public LoadingProtocol(Activity activity, CommonWebView commonWebView, Uri protocol) {
      super(activity, commonWebView, protocol);
   }

   /**
    * Clears the reference even when the dialog has already been collected, so the next showLoading
    * creates a new one.
    */
   public final void dismissDialog() {
      WeakReference<LoadingProtocol.LoadingDialogFragment> dialogRef = loadingDialog;
      if(dialogRef != null) {
         LoadingProtocol.LoadingDialogFragment dialog = dialogRef.get();
         if(dialog != null) {
            dialog.dismiss();
         }
      }

      loadingDialog = null;
   }

   /**
    * Returns true only when a window that was showing got dismissed. It always removes the web
    * view key listener set by the popup path, even when no window exists.
    */
   public final boolean hidePopupWindow() {
      WebView webView = this.getWebView();
      if(webView != null) {
         webView.setOnKeyListener(null);
      }

      WeakReference<PopupWindow> windowRef = popupWindow;
      PopupWindow window;
      if(windowRef == null) {
         window = null;
      } else {
         window = windowRef.get();
      }

      if(window == null) {
         return false;
      } else {
         boolean dismissed = false;
         if(window.isShowing()) {
            window.dismiss();
            dismissed = true;
         }

         // Cleared only when the window object still exists; a null or cleared reference returns
         // false before this point.
         popupWindow = null;
         return dismissed;
      }
   }

   @Override
   public boolean execute() {
      // Any host other than the two handled below does nothing and sends no reply, yet still
      // returns true.
      String host = this.getProtocolUri().getHost();
      if("showLoading".equals(host)) {
         this.requestParamsByEvaluate(new BaseScript2.ParamRequest(LoadingProtocol.LoadingData.class) {
            @Override
            public void handleModel(UnProguard model) {
               LoadingProtocol.LoadingData data = (LoadingProtocol.LoadingData) model;
               Activity activity = LoadingProtocol.this.getActivity();
               if(activity != null) {
                  ViewGroup anchor = LoadingProtocol.this.getWebView();
                  // Without a web view or a FragmentActivity, no loading UI is shown and no reply
                  // is sent.
                  if(anchor != null && activity instanceof FragmentActivity) {
                     CommonWebView webView = LoadingProtocol.this.getWebView();
                     WebViewHandler listener;
                     if(webView == null) {
                        listener = null;
                     } else {
                        listener = webView.getMTCommandScriptListener();
                     }

                     // If the handler returns true it has shown the loading itself, and the
                     // built-in UI is skipped; the reply below is still sent.
                     if(listener == null || !listener.handleLoading(data)) {
                        // anchor the loading UI on the activity's content view when it is an ancestor
                        ViewParent parent = anchor.getParent();
                        // Walks every ancestor; if none has the content id, the web view itself
                        // stays as the anchor.
                        while(true) {
                           if(!(parent instanceof ViewGroup)) {
                              break;
                           }
                           ViewGroup group = (ViewGroup) parent;
                           if(group.getId() == android.R.id.content) {
                              anchor = group;
                              break;
                           }
                           parent = group.getParent();
                        }

                        if(data.getMask()) {
                           LoadingProtocol protocol = LoadingProtocol.this;
                           FragmentActivity fragmentActivity = (FragmentActivity) activity;
                           // Removes any popup first so the mask dialog is not stacked over it.
                           protocol.hidePopupWindow();
                           WeakReference<LoadingProtocol.LoadingDialogFragment> dialogRef = LoadingProtocol.loadingDialog;
                           LoadingProtocol.LoadingDialogFragment dialog;
                           if(dialogRef == null) {
                              dialog = null;
                           } else {
                              dialog = dialogRef.get();
                           }

                           // A dialog that still exists is reused and keeps the LoadingData it was
                           // built with; only its visible text changes below.
                           if(dialog == null) {
                              dialog = new LoadingProtocol.LoadingDialogFragment(data);
                              LoadingProtocol.loadingDialog = new WeakReference<>(dialog);
                           }

                           // An attached dialog just gets the new title, instead of being shown
                           // and added to the fragment manager a second time.
                           if(dialog.isAdded()) {
                              View view = dialog.getView();
                              TextView content;
                              if(view == null) {
                                 content = null;
                              } else {
                                 content = (TextView) view.findViewById(R.id.tv_content);
                              }

                              if(content != null) {
                                 content.setText(data.getTitle());
                              }
                           } else {
                              // The tag "showLoading" names this fragment in the FragmentManager.
                              dialog.show(fragmentActivity.getSupportFragmentManager(), "showLoading");
                           }
                        } else {
                           final LoadingProtocol protocol = LoadingProtocol.this;
                           ComponentActivity componentActivity = (FragmentActivity) activity;
                           // The dialog is dismissed first, so a masked loading switches to the
                           // popup form.
                           protocol.dismissDialog();
                           WeakReference<PopupWindow> windowRef = LoadingProtocol.popupWindow;
                           PopupWindow window;
                           if(windowRef == null) {
                              window = null;
                           } else {
                              window = windowRef.get();
                           }

                           if(window == null) {
                              View view = LayoutInflater.from(componentActivity).inflate(R.layout.webview_loading_dialog, anchor, false);
                              // -2 is WRAP_CONTENT for both sides, and ColorDrawable(0) gives a
                              // fully transparent background behind the layout.
                              window = new PopupWindow(view, -2, -2);
                              window.setBackgroundDrawable(new ColorDrawable(0));
                              LoadingProtocol.popupWindow = new WeakReference<>(window);
                           }

                           // A new observer is added on each non-mask show, and each one hides the
                           // popup when the activity is destroyed, so the window does not outlive
                           // it.
                           componentActivity.getLifecycle().addObserver(new LifecycleObserver() {
                              @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                              public final void onDestroy() {
                                 protocol.hidePopupWindow();
                              }
                           });
                           ((TextView) window.getContentView().findViewById(R.id.tv_content)).setText(data.getTitle());
                           if(!window.isShowing()) {
                              // 17 is Gravity.CENTER, which centers the window over the anchor
                              // with no offset.
                              window.showAtLocation(anchor, 17, 0, 0);
                           }

                           WebView protocolWebView = protocol.getWebView();
                           if(protocolWebView != null) {
                              // Installed so key events reach LoadingKeyListener while the popup
                              // shows; hidePopupWindow sets it back to null.
                              protocolWebView.setOnKeyListener(new LoadingKeyListener(protocol));
                           }
                        }
                     }

                     String handlerCode = LoadingProtocol.this.getHandlerCode();
                     // Code 0 echoes the request data; the same reply goes out whether the handler
                     // or this class showed the loading.
                     HandlerMeta meta = new HandlerMeta(0, null, data, null, null, 27);
                     WebViewResult result = new WebViewResult(handlerCode, meta, null, 4);
                     LoadingProtocol.this.evaluateJavascript(result);
                  }
               }

            }
         });
      } else if("hideLoading".equals(host)) {
         // Closes both kinds of indicator, whichever one is showing, before calling the handler's
         // onResume.
         this.dismissDialog();
         this.hidePopupWindow();
         CommonWebView webView = this.getWebView();
         WebViewHandler listener;
         if(webView == null) {
            listener = null;
         } else {
            listener = webView.getMTCommandScriptListener();
         }

         if(listener != null) {
            listener.onResume();
         }

         String handlerCode = this.getHandlerCode();
         HandlerMeta meta = new HandlerMeta(0, null, null, null, null, 31);
         this.evaluateJavascript(new WebViewResult(handlerCode, meta, null, 4));
      }

      return true;
   }

   @Override
   public boolean isNeedProcessInterval() {
      return false;
   }

   /**
    * Shows the masked loading. The no-argument constructor leaves loadingData null, which is the
    * case when the framework recreates the fragment itself; onCreateView then dismisses it at once
    * instead of showing an empty dialog.
    */
   public static final class LoadingDialogFragment extends DialogFragment {
      public final LoadingProtocol.LoadingData loadingData;

      public LoadingDialogFragment() {
         this.loadingData = null;
      }

      @Override
      public void onStart() {
         // Runs after the dialog window exists: it makes the background transparent and sets
         // dimAmount to 0, so the page behind is not darkened.
         super.onStart();
         Dialog dialog = this.getDialog();
         if(dialog != null) {
            Window window = dialog.getWindow();
            if(window != null) {
               window.setBackgroundDrawable(new ColorDrawable(0));
               window.getAttributes().dimAmount = 0.0F;
               // Reapplies the edited attributes, because changing the returned object alone is
               // not guaranteed to update the window.
               window.setAttributes(window.getAttributes());
            }
         }

      }

      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         if(this.loadingData == null) {
            this.dismiss();
            return null;
         } else {
            View view = inflater.inflate(R.layout.webview_loading_dialog, container, false);
            ((TextView) view.findViewById(R.id.tv_content)).setText(this.loadingData.getTitle());
            // Back presses and outside taps do not close the dialog; it goes away through
            // dismissDialog.
            this.setCancelable(false);
            Dialog dialog = this.getDialog();
            if(dialog != null) {
               dialog.setCanceledOnTouchOutside(false);
            }

            return view;
         }
      }

      public LoadingDialogFragment(LoadingProtocol.LoadingData loadingData) {
         this.loadingData = loadingData;
      }
   }

   /**
    * Parsed from the page's JSON. mask defaults to false, which selects the popup path, and title
    * defaults to "".
    */
   public static final class LoadingData implements UnProguard {
      @SerializedName("mask")
      private boolean mask;
      @SerializedName("title")
      private String title = "";

      public final boolean getMask() {
         return this.mask;
      }

      public final String getTitle() {
         return this.title;
      }

      public final void setMask(boolean mask) {
         this.mask = mask;
      }

      public final void setTitle(String title) {
         this.title = title;
      }
   }
}
