/*
 * Receives the outcome of an image pick as a pair of an Intent and a list of Uris, and hands it to
 * ChooseImageProtocol. A non-null intent takes precedence and is passed on through an
 * ActivityResultFragment. Without one, the Uris are packed into a single ClipData and fed to
 * onResult as RESULT_OK. If both are null, the protocol gets a null result.
 */
package app.webview.protocol.action;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.protocol.ChooseImageProtocol;

import java.util.Iterator;
import java.util.List;

import app.webview.permission.ActivityResultFragment;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

public final class ChooseImageResultCallback implements Function2 {
    public final ChooseImageProtocol protocol;
    public final FragmentActivity activity;

    public ChooseImageResultCallback(ChooseImageProtocol protocol,
                                     FragmentActivity activity) {
        this.protocol = protocol;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object intent, Object value) {
        Intent intentObj = (Intent) intent;
        // The second argument is an unchecked cast, so the caller must pass a List of Uri or null.
        List<? extends Uri> uriList = (List<? extends Uri>) value;
        if (intentObj != null) {
            new ActivityResultFragment(intentObj, this.protocol).showResultFragment(activity);
        } else if (uriList != null) {
            int index = 0;
            ClipData clipData = null;
            for (Iterator<? extends Uri> iterator = uriList.iterator(); iterator.hasNext();) {
                Uri uri = iterator.next();
                // index only turns negative after int overflow, so the else branch is reached only
                // for a list longer than Integer.MAX_VALUE.
                if (index >= 0) {
                    if (index == 0) {
                        // The first Uri creates the ClipData with an empty label and an image MIME
                        // type, and later Uris are appended to it. For three Uris, the result is
                        // one ClipData with items 0, 1 and 2.
                        clipData = new ClipData("", new String[]{"image/*"}, new ClipData.Item(uri));
                    } else if (clipData != null) {
                        clipData.addItem(new ClipData.Item(uri));
                    }
                    index = index + 1;
                } else {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
            }
            Intent resultIntent = new Intent();
            // With an empty list the loop never runs, so clipData stays null and that null is what
            // the result intent carries.
            resultIntent.setClipData(clipData);
            protocol.onResult(Activity.RESULT_OK, resultIntent);
        } else {
            protocol.sendResult(null);
        }
        return Unit.INSTANCE;
    }
}
