/*
 * Lets a screen consume a key press, where true means it was handled.
 */
package account.flow.listener.screen;

import android.view.KeyEvent;

public interface KeyDownHandler {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
