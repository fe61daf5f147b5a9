/*
 * Shared key listener that consumes every key event, so a dialog using it ignores all keys,
 * including back.
 */
package app.vip.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class ConsumeKeyListenerB implements DialogInterface.OnKeyListener {
    public static final ConsumeKeyListenerB INSTANCE = new ConsumeKeyListenerB();

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        return true;
    }
}
