/*
 * A single shared dialog click listener whose handler does nothing, for places where a listener is
 * required but no action is wanted.
 */
package subscribe.banner;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
