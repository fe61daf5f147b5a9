package account.webbridge.scheme;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

import app.webview.script.BaseScript2;

/**
 * Script wrapper used only for its handler code; execute does nothing and reports success.
 */
public class BaseSchemeHandler extends BaseScript2 {

    public BaseSchemeHandler(Activity act, CommonWebView webView, Uri uri) {
        super(act, webView, uri);
    }

    @Override
    public boolean execute() {
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

}
