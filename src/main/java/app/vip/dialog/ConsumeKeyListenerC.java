/*
 * Shared key listener that returns true for every key, so a dialog using it ignores all keys, back
 * included.
 */
package app.vip.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class ConsumeKeyListenerC implements DialogInterface.OnKeyListener {
    public static final ConsumeKeyListenerC INSTANCE = new ConsumeKeyListenerC();

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        return true;
    }
}
