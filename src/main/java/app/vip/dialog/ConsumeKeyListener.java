/*
 * Shared key listener that reports every key event as handled, so a dialog using it ignores all
 * keys, back included.
 */
package app.vip.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class ConsumeKeyListener implements DialogInterface.OnKeyListener {
    public static final ConsumeKeyListener INSTANCE = new ConsumeKeyListener();

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        return true;
    }
}
