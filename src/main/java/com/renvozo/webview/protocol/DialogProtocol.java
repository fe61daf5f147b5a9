/*
 * Shows a modal dialog for a page and reports which choice closed it. In a FragmentActivity,
 * execute reads a DialogData and first lets the web view's command listener show the dialog
 * itself, passing this protocol as the callback; when the listener is absent or returns false, a
 * ModalDialogFragment is shown instead. sendModalResult sends the page a map in which confirm and
 * cancel are always opposite. The fragment builds its view from the DialogData, falls back to
 * default colours where Color.parseColor rejects a value, and reports a cancel when its view is
 * destroyed while notifyOnDismiss is still set.
 */
package com.renvozo.webview.protocol;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.renvozo.dreamavatar.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.Map;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import kotlin.Pair;

import app.webview.callback.WebViewHandler;
import app.webview.protocol.action.DialogCancelClickListener;
import app.webview.protocol.action.DialogOkClickListener;
import app.webview.protocol.action.HandlerMeta;
import app.webview.protocol.action.WebViewResult;
import app.webview.script.BaseScript2;
import kotlin.collections.MapsKt;

public final class DialogProtocol extends BaseScript2 implements WebViewHandler.DialogCallback {

  public DialogProtocol(Activity activity, CommonWebView commonWebView, Uri protocol) {
    super(activity, commonWebView, protocol);
  }

  @Override
  public boolean execute() {
    requestParamsByEvaluate(new ParamRequest(DialogData.class) {
      @Override
      public void handleModel(UnProguard model) {
        DialogData dialogData = (DialogData) model;
        Activity activity = getActivity();
        // Without a FragmentActivity there is no fragment manager to show the dialog, so nothing is
        // shown or replied.
        if (activity != null && activity instanceof FragmentActivity) {
          CommonWebView webView = getWebView();
          WebViewHandler commandListener;
          boolean isShowDialog;
          if (webView == null) {
            commandListener = null;
          } else {
            commandListener = webView.getMTCommandScriptListener();
          }

          if (commandListener == null) {
            isShowDialog = false;
          } else {
            // A true return means the host has taken over showing the dialog, so the fallback
            // fragment is skipped; a false return or a missing listener leads to the built-in
            // fragment.
            isShowDialog = commandListener.showDialog(dialogData, DialogProtocol.this);
          }

          if (!isShowDialog) {
            new DialogProtocol.ModalDialogFragment(dialogData, DialogProtocol.this).show(((FragmentActivity) activity).getSupportFragmentManager(), "showModal");
          }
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
   * For confirm true the page gets {confirm: true, cancel: false}, and for false it gets {confirm:
   * false, cancel: true}; the parsed dialog data travels in the meta with code 0.
   */
  public void sendModalResult(DialogData modal, boolean confirm) {
    Map<String, Boolean> resultMap;
    if (confirm) {
      resultMap = MapsKt.mapOf(new Pair<>("confirm", true), new Pair<>("cancel", false));
    } else {
      resultMap = MapsKt.mapOf(new Pair<>("confirm", false), new Pair<>("cancel", true));
    }

    String handlerCode = getHandlerCode();
    HandlerMeta handlerMeta = new HandlerMeta(0, null, modal, null, null, 27);
    evaluateJavascript(new WebViewResult(handlerCode, handlerMeta, resultMap));
  }

  /**
   * Dialog options sent by the page, keyed by the SerializedName values; colours are strings that
   * Color.parseColor must accept, such as "#RRGGBB" or "#AARRGGBB".
   */
  public static final class DialogData implements UnProguard {

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    @SerializedName("showCancel")
    private boolean showCancel;

    @SerializedName("cancelText")
    private String cancelText;
    @SerializedName("cancelColor")
    private String cancelColor;
    @SerializedName("cancelBgColor")
    private String cancelBgColor;

    @SerializedName("confirmText")
    private String confirmText;
    @SerializedName("confirmColor")
    private String confirmColor;
    @SerializedName("confirmBgColor")
    private String confirmBgColor;

    @SerializedName("mask")
    private boolean mask;
    @SerializedName("maskClosable")
    private boolean maskClosable;
    /**
     * Only the alpha of this colour is used, as the window's dim amount; its RGB part is ignored.
     */
    @SerializedName("maskColor")
    private String maskColor;

    @SerializedName("back")
    private boolean back;

    /**
     * Defaults used for any key the page omits, and for a colour that Color.parseColor does not
     * accept.
     */
    public DialogData() {
      title = "";
      content = "";
      showCancel = true;
      cancelText = "";
      cancelColor = "#000000";
      cancelBgColor = "#F7F7F8";
      confirmText = "";
      confirmColor = "#576B95";
      confirmBgColor = "#FD3960";
      mask = true;
      maskClosable = true;
      maskColor = "#2D000000";
      back = true;
    }

    public final String getTitle() {
      return title;
    }

    public final void setTitle(String title) {
      this.title = title;
    }

    public final String getContent() {
      return content;
    }

    public final void setContent(String content) {
      this.content = content;
    }

    public final boolean getShowCancel() {
      return showCancel;
    }

    public final void setShowCancel(boolean showCancel) {
      this.showCancel = showCancel;
    }

    public final String getCancelText() {
      return cancelText;
    }

    public final void setCancelText(String cancelText) {
      this.cancelText = cancelText;
    }

    public final String getCancelColor() {
      return cancelColor;
    }

    public final void setCancelColor(String cancelColor) {
      this.cancelColor = cancelColor;
    }

    public final String getCancelBgColor() {
      return cancelBgColor;
    }

    public final void setCancelBgColor(String cancelBgColor) {
      this.cancelBgColor = cancelBgColor;
    }

    public final String getConfirmText() {
      return confirmText;
    }

    public final void setConfirmText(String confirmText) {
      this.confirmText = confirmText;
    }

    public final String getConfirmColor() {
      return confirmColor;
    }

    public final void setConfirmColor(String confirmColor) {
      this.confirmColor = confirmColor;
    }

    public final String getConfirmBgColor() {
      return confirmBgColor;
    }

    public final void setConfirmBgColor(String confirmBgColor) {
      this.confirmBgColor = confirmBgColor;
    }

    public final boolean getMask() {
      return mask;
    }

    public final void setMask(boolean mask) {
      this.mask = mask;
    }

    public final boolean getMaskClosable() {
      return maskClosable;
    }

    public final void setMaskClosable(boolean maskClosable) {
      this.maskClosable = maskClosable;
    }

    public final String getMaskColor() {
      return maskColor;
    }

    public final void setMaskColor(String maskColor) {
      this.maskColor = maskColor;
    }

    public final boolean getBack() {
      return back;
    }

    public final void setBack(boolean back) {
      this.back = back;
    }
  }

  /**
   * Built-in dialog used when the host does not show its own; it keeps the data and the protocol
   * so it can style its view and report a result.
   */
  public static final class ModalDialogFragment extends DialogFragment {

    public static final int DEFAULT_CODE = 0;

    public final DialogProtocol.DialogData dialogData;
    public final DialogProtocol protocol;
    /**
     * Starts true; while it stays true, destroying the view reports a cancel to the page.
     */
    public boolean notifyOnDismiss;

    /**
     * Android calls this constructor when it recreates the fragment; with no data, onCreateView
     * dismisses at once and no result is sent.
     */
    public ModalDialogFragment() {
      dialogData = null;
      protocol = null;

      notifyOnDismiss = true;
    }

    public ModalDialogFragment(DialogProtocol.DialogData dialogData, DialogProtocol protocol) {
      this.dialogData = dialogData;
      this.protocol = protocol;

      notifyOnDismiss = true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
      TextView confirmButton;
      if (dialogData == null) {
        dismiss();
        return null;
      }

      int layoutId;
      // With showCancel false, a layout with a single confirm button is used.
      if ((dialogData).getShowCancel()) {
        layoutId = R.layout.webview_confirm_dialog;
      } else {
        layoutId = R.layout.webview_single_confirm_dialog;
      }
      View view = inflater.inflate(layoutId, container, false);

      TextView titleTV = (TextView) view.findViewById(R.id.tv_title);
      titleTV.setText((dialogData).getTitle());

      TextView contentTV = (TextView) view.findViewById(R.id.tv_content);
      contentTV.setText((dialogData).getContent());

      confirmButton = (TextView) view.findViewById(R.id.tv_confirm);
      // An empty text keeps whatever text the layout sets on the button.
      if (dialogData.getConfirmText().length() > 0) {
        confirmButton.setText((dialogData).getConfirmText());
      }

      Context context = confirmButton.getContext();
      // A fresh DialogData supplies the default colours used whenever the page's value is
      // rejected.
      DialogProtocol.DialogData defaults = new DialogProtocol.DialogData();
      // The drawable is recoloured only when it is a GradientDrawable; otherwise the button keeps
      // its layout background.
      Drawable confirmButtonDrawable = context.getDrawable(R.drawable.web_view_dialog_confirm_bg);
      if (confirmButtonDrawable instanceof GradientDrawable) {
        ((GradientDrawable) confirmButtonDrawable).setColor(parseColor((dialogData).getConfirmBgColor(), defaults.getConfirmBgColor()));
        confirmButton.setBackground(confirmButtonDrawable);
      }

      confirmButton.setTextColor(parseColor((dialogData).getConfirmColor(), defaults.getConfirmColor()));
      // Confirm clicks go to a DialogCancelClickListener built with this fragment, and cancel
      // clicks below go to a DialogOkClickListener.
      confirmButton.setOnClickListener(new DialogCancelClickListener(this));

      TextView cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
      // findViewById returns null when the inflated layout has no tv_cancel, and in that case this
      // styling is skipped.
      if (cancelButton != null) {
        if (dialogData.getCancelText().length() > 0) {
          cancelButton.setText((dialogData).getCancelText());
        }

        cancelButton.setTextColor(parseColor((dialogData).getCancelColor(), defaults.getCancelColor()));

        Drawable cancelButtonDrawable = cancelButton.getContext().getDrawable(R.drawable.web_view_dialog_cancel_bg);
        if (cancelButtonDrawable instanceof GradientDrawable) {
          ((GradientDrawable) cancelButtonDrawable).setColor(parseColor((dialogData).getCancelBgColor(), defaults.getCancelBgColor()));
          cancelButton.setBackground(cancelButtonDrawable);
        }
        cancelButton.setOnClickListener(new DialogOkClickListener(this));
      }

      Dialog dialog = getDialog();
      if (dialog != null) {
        // maskClosable decides whether a tap outside the dialog closes it.
        dialog.setCanceledOnTouchOutside((dialogData).getMaskClosable());
      }

      // back decides whether the back key cancels the dialog; setCancelable(false) also stops
      // outside taps from closing it.
      setCancelable((dialogData).getBack());

      return view;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for an unknown colour such as "#12", and
     * the fallback is parsed instead, so the fallback must itself be valid.
     */
    private static int parseColor(String color, String fallback) {
      try {
        return Color.parseColor(color);
      } catch (IllegalArgumentException e) {
        return Color.parseColor(fallback);
      }
    }

    @Override
    public void onStart() {
      super.onStart();
      Dialog dialog = getDialog();
      String maskColorStr;
      if (dialog != null) {
        Window window = dialog.getWindow();
        if (window != null) {
          WindowManager.LayoutParams attributes = window.getAttributes();
          if (dialogData != null) {
            // The dialog takes 280/360 of the screen width in pixels; for example, 1080 * 280 /
            // 360 = 840 on a screen 1080 pixels wide.
            attributes.width = Resources.getSystem().getDisplayMetrics().widthPixels * 280 / 360;
            if (!(dialogData).getMask()) {
              attributes.dimAmount = 0.0F;
            } else {
              maskColorStr = dialogData.getMaskColor();
              // The mask colour's alpha byte becomes the dim amount; for example, the default
              // "#2D000000" has alpha 0x2D = 45, giving 45 / 255 ≈ 0.18.
              attributes.dimAmount = Color.alpha(parseColor(maskColorStr, new DialogProtocol.DialogData().getMaskColor())) / 255.0F;
            }
            // A transparent window background lets the inflated layout's own shape show without
            // the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(0));
          }
          window.setAttributes(attributes);
        }
      }
    }

    @Override
    public void onDestroyView() {
      // Any teardown of the view while the flag is set sends confirm false and cancel true, which
      // includes dismissal by the back key or an outside tap.
      if (notifyOnDismiss) {
        if (dialogData != null) {
          if (protocol != null) {
            protocol.sendModalResult(dialogData, false);
          }
        }
      }
      super.onDestroyView();
    }
  }
}
