package account.webbridge.scheme;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

import app.webview.script.BaseScript2;
import com.renvozo.webview.utils.UnProguard;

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

    /**
     * Page parameters for a handler: onResponse gets the raw JSON; unless it is overridden, the
     * JSON is parsed into the model class and handed to onModelParsed.
     */
    public class ParamCallback extends ParamRequest<UnProguard> {

        @SuppressWarnings("unchecked")
        public ParamCallback(Class<? extends UnProguard> modelClass) {
            super((Class<UnProguard>) modelClass);
        }

        @Override
        public void handleJson(String paramJson) {
            onResponse(paramJson);
        }

        public void onResponse(String value) {
            super.handleJson(value);
        }

        @Override
        public void handleModel(UnProguard model) {
            onModelParsed(model);
        }

        public void onModelParsed(UnProguard model) {
        }
    }
}
