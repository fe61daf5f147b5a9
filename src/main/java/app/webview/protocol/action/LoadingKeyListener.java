/*
 * Lets the back key close the loading popup through LoadingProtocol while leaving other keys to
 * normal handling.
 */
package app.webview.protocol.action;

import android.view.KeyEvent;
import android.view.View;

import com.renvozo.webview.protocol.LoadingProtocol;

public final class LoadingKeyListener implements View.OnKeyListener {
    
    public final LoadingProtocol protocol;

    public LoadingKeyListener(LoadingProtocol protocol) {
        this.protocol = protocol;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // The back key's return value comes from hidePopupWindow. Other keys return false, so they
        // are not consumed.
        return keyCode == KeyEvent.KEYCODE_BACK ? this.protocol.hidePopupWindow() : false;
    }
}
