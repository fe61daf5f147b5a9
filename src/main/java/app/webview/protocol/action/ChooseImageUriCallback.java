/*
 * Receives the camera's outcome, an Intent and the Uri of the capture. It records the Uri on the
 * protocol, then either relays the intent through an ActivityResultFragment or sends a null
 * result.
 */
package app.webview.protocol.action;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.protocol.ChooseImageProtocol;

import app.webview.permission.ActivityResultFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ChooseImageUriCallback implements Function2 {
    public final ChooseImageProtocol protocol;
    public final FragmentActivity activity;

    public ChooseImageUriCallback(ChooseImageProtocol protocol,
                                   FragmentActivity activity) {
        this.protocol = protocol;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object intent, Object data) {
        Intent intentObj = (Intent) intent;
        Uri uri = (Uri) data;
        // The Uri is stored before the branch, so it is set even when the intent is null and only
        // a null result follows.
        protocol.setCameraUri(uri);

        if (intentObj != null) {
            new ActivityResultFragment(intentObj, this.protocol).showResultFragment(activity);
        } else {
            protocol.sendResult(null);
        }
        
        return Unit.INSTANCE;
    }
}
