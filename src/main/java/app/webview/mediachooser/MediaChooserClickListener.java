/*
 * Routes taps in the media chooser dialog to the chooser protocol. The camera and gallery views
 * start capture or picking with the stored web view and parameters. The cancel view reports result
 * 0 with no data. The dialog fragment is dismissed after every click, whichever view was tapped.
 */
package app.webview.mediachooser;

import android.app.Activity;
import android.view.View;

import com.renvozo.dreamavatar.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.protocol.media.ChooseMediaProtocol;

import androidx.fragment.app.FragmentActivity;

import app.webview.permission.ChooserDialogFragment;

public final class MediaChooserClickListener implements View.OnClickListener {

    public final ChooseMediaProtocol chooseMediaProtocol;
    public final Activity activity;
    public final CommonWebView webView;
    public final ChooseMediaProtocol.MediaChooserParams chooserParams;
    public final ChooserDialogFragment chooserFragment;

    public MediaChooserClickListener(final ChooseMediaProtocol chooseMediaProtocol,
                                     final Activity activity,
                                     final CommonWebView webView,
                                     final ChooseMediaProtocol.MediaChooserParams chooserParams,
                                     final ChooserDialogFragment chooserFragment) {
        this.chooseMediaProtocol = chooseMediaProtocol;
        this.activity = activity;
        this.webView = webView;
        this.chooserParams = chooserParams;
        this.chooserFragment = chooserFragment;
    }

    @Override
    public final void onClick(final View view) {
        if (view.getId() == R.id.tv_camera) {
            // The stored activity is cast to FragmentActivity, so the listener must be built with
            // one or the click throws ClassCastException.
            chooseMediaProtocol.openCamera((FragmentActivity) activity, webView, chooserParams);
        } else if (view.getId() == R.id.tv_gallery) {
            chooseMediaProtocol.openMediaChooser((FragmentActivity) activity, webView, chooserParams);
        } else if (view.getId() == R.id.tv_cancel) {
            chooseMediaProtocol.onResult(0, null);
        }
        // Dismissal also runs for an unmatched view id, in which case no protocol call is made.
        chooserFragment.dismiss();
    }
}
