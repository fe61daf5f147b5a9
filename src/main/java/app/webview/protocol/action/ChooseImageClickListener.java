/*
 * Routes a tap on the chooser's views to the matching ChooseImageProtocol action. The protocol,
 * activity, web view and fragment are fixed at construction, and onClick reads them on every tap.
 * The camera and album paths go through the protocol's Companion, which takes the protocol itself
 * as its first argument.
 */
package app.webview.protocol.action;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.dreamavatar.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.protocol.ChooseImageProtocol;

import app.webview.permission.ChooserDialogFragment;
import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler for the image-source chooser. Each button routes to camera, album or an empty
 * result, and the chooser fragment's dismiss runs afterwards whichever view was tapped.
 */
public final class ChooseImageClickListener implements View.OnClickListener {

    /**
     * The protocol that receives the chosen action or the empty result. It is passed back into the
     * Companion helpers.
     */
    public final ChooseImageProtocol protocol;
    /**
     * Held as a plain Activity, but the camera and album branches cast it to FragmentActivity.
     */
    public final Activity activity;
    public final CommonWebView webView;
    public final ChooserDialogFragment chooserFragment;

    public ChooseImageClickListener(ChooseImageProtocol protocol,
                                    Activity activity,
                                    CommonWebView webView,
                                    ChooserDialogFragment chooserFragment) {
        this.protocol = protocol;
        this.activity = activity;
        this.webView = webView;
        this.chooserFragment = chooserFragment;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        CommonWebView webView = this.webView;
        DialogFragment chooserFragment = this.chooserFragment;

        // Each check throws if the captured reference is null, before any branch runs. The
        // activity is checked only inside the two branches that use it.
        Intrinsics.checkNotNullParameter(this.protocol, "this$0");
        Intrinsics.checkNotNullParameter(webView, "$webView");
        Intrinsics.checkNotNullParameter(chooserFragment, "$chooserFragment");
        int id = view.getId();
        // Any id other than these three does nothing here but still reaches dismiss below.
        if (id == R.id.tv_camera) {
            Intrinsics.checkNotNullExpressionValue(activity, "activity");
            // The camera and gallery paths need the activity to be a FragmentActivity, because the
            // cast here and below would otherwise throw ClassCastException.
            ChooseImageProtocol.Companion.openCamera(this.protocol, (FragmentActivity) activity, webView);
        } else if (id == R.id.tv_gallery) {
            Intrinsics.checkNotNullExpressionValue(activity, "activity");
            ChooseImageProtocol.Companion.openAlbum(this.protocol, (FragmentActivity) activity, webView);
        } else if (id == R.id.tv_cancel) {
            // Cancel opens nothing and reports a null result to the page through the protocol.
            this.protocol.sendResult(null);
        }
        // Dismiss comes after the chosen call has been started.
        chooserFragment.dismiss();
    }
}
