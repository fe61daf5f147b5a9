/*
 * Handles taps in the video-source chooser dialog. The camera and gallery buttons start the
 * matching flow of the ChooseVideoProtocol for its web view, and cancel answers the protocol with
 * a null result. The dialog is closed after each tap.
 */
package app.webview.video;

import android.app.Activity;
import android.view.View;

import com.renvozo.dreamavatar.R;
import com.renvozo.webview.protocol.video.ChooseVideoProtocol;

import app.webview.permission.ChooserDialogFragment;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ChooserClickListener implements View.OnClickListener {

    public final ChooseVideoProtocol protocol;
    public final Activity activity;
    public final ChooserDialogFragment chooserFragment;

    public ChooserClickListener(ChooseVideoProtocol protocol, Activity activity,
            ChooserDialogFragment chooserFragment) {
        this.protocol = protocol;
        this.activity = activity;
        this.chooserFragment = chooserFragment;
    }

    @Override
    public final void onClick(View v) {
        ChooseVideoProtocol protocol = this.protocol;
        Activity activity = this.activity;
        DialogFragment chooserFragment = this.chooserFragment;
        // Throws if the protocol or dialog is null. The activity is not checked here; the camera
        // and gallery branches cast it, so a non-null activity must be a FragmentActivity or the
        // cast fails with ClassCastException.
        Intrinsics.checkNotNullParameter(protocol, "this$0");
        Intrinsics.checkNotNullParameter(chooserFragment, "$chooserFragment");

        int id = v.getId();
        if (id == R.id.tv_camera) {
            ChooseVideoProtocol.Companion.startCamera(protocol, ((FragmentActivity) activity), protocol.getWebView());
        } else if (id == R.id.tv_gallery) {
            ChooseVideoProtocol.Companion.chooseVideo(protocol, ((FragmentActivity) activity), protocol.getWebView());
        } else if (id == R.id.tv_cancel) {
            protocol.sendResult(null);
        }
        // Runs for every click, including ids not matched above, so the dialog always closes.
        chooserFragment.dismiss();
    }
}
