/*
 * Handles the page's upgrade prompt. When the web view's listener reports support, no dialog is
 * shown and only a success reply is sent. Otherwise it shows UpdateDialogFragment on a
 * FragmentActivity before replying. The fragment's buttons use UpgradeGotoClickListener and
 * UpgradeCancelClickListener, and both close it.
 */
package app.webview.protocol.action;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.dreamavatar.R;
import com.renvozo.webview.core.CommonWebView;

import com.renvozo.account.util.CommonUtils;
import app.webview.callback.WebViewHandler;
import app.webview.script.BaseScript2;
import kotlin.jvm.internal.Intrinsics;

public final class UpdateDialogHandler extends BaseScript2 {

    public final CommonWebView webView;

    public UpdateDialogHandler(Activity activity, CommonWebView webView, Uri protocolUri) {
        super(activity, webView, protocolUri);

        CommonUtils.checkArgumentsNotNull(activity, "activity", webView, "commonWebView", protocolUri, "protocol");
        this.webView = webView;
    }

    @Override
    public boolean isNeedProcessInterval() {
        // Unlike the other handlers here, this one returns true.
        return true;
    }

    @Override
    public boolean execute() {
        boolean isSupported = false;
        WebViewHandler listener = this.webView.getMTCommandScriptListener();
        // A null listener counts as unsupported, so the dialog path is taken.
        if (listener != null && listener.isSupported()) {
            isSupported = true;
        }
        if (!isSupported) {
            Activity activity = getActivity();
            if (activity == null) {
                // With no activity, false is returned and no reply reaches the page.
                return false;
            } else if (!(activity instanceof FragmentActivity)) {
                // A plain Activity cannot host the fragment, so true is returned without a dialog
                // or a reply.
                return true;
            } else {
                // The tag lets the fragment manager find this dialog later.
                new UpdateDialogFragment().show(((FragmentActivity) activity).getSupportFragmentManager(), "UpdateDialogFragment");
            }
        }
        String code = getHandlerCode();
        Intrinsics.checkNotNullExpressionValue(code, "handlerCode");
        evaluateJavascript(new ScriptResponse(code, new HandlerMeta(0, null, null, null, null, 31), null, 4));
        return true;
    }

    public static final class UpdateDialogFragment extends DialogFragment {

        public static final int defaultCode = 0;

        @Override
        public void onStart() {
            super.onStart();
            Dialog dialog = getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    // The width is 280/360 of the system display width. For example, 1080 pixels
                    // gives 840. Resources.getSystem measures the whole screen, not the window.
                    attributes.width = (Resources.getSystem().getDisplayMetrics().widthPixels * 280) / 360;
                    window.setAttributes(attributes);
                    // Color 0 is fully transparent, so only the inflated layout's own background
                    // shows.
                    window.setBackgroundDrawable(new ColorDrawable(0));
                }
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
            Intrinsics.checkNotNullParameter(inflater, "inflater");
            // attachToRoot is false because the DialogFragment attaches the returned view itself.
            View view = inflater.inflate(R.layout.webview_confirm_dialog, viewGroup, false);

            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            // findViewById results are used unchecked here, so the layout must contain tv_title,
            // tv_content and tv_confirm. Only tv_cancel is optional.
            tv_title.setVisibility(View.GONE);

            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_content.setText(getString(R.string.webivew_upgrade_content));

            TextView tv_goto = (TextView) view.findViewById(R.id.tv_confirm);
            tv_goto.setText(getString(R.string.webivew_goto_upgrade));
            tv_goto.setTextColor(Color.WHITE);
            tv_goto.setOnClickListener(new UpgradeGotoClickListener(this));

            TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            // Without a cancel view, the dialog can be closed only through the confirm button or
            // the system.
            if (tv_cancel != null) {
                tv_cancel.setText(getString(R.string.webivew_not_upgrade));
                tv_cancel.setOnClickListener(new UpgradeCancelClickListener(this));
            }

            return view;
        }

    }

}
