/*
 * Closes the script's activity. When a command listener is set, the listener finishes it;
 * otherwise finish() is called directly. Unlike history clearing, this command asks for a
 * processing interval.
 */
package app.webview.script;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

public class CloseWindowScript extends BaseScript2 {
    public CloseWindowScript(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
    }

    @Override
    public boolean execute() {
        Activity activity = getActivity();
        if (activity == null) {
            return true;
        }
        if (this.commandListener != null) {
            this.commandListener.finishActivity(activity);
        } else {
            activity.finish();
        }
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }
}
