/*
 * Shared, stateless dialog button listener whose onClick does nothing, the same as
 * NoOpClickListener.
 */
package app.vip.text;

import android.content.DialogInterface;

public final class SilentClickListener implements DialogInterface.OnClickListener {
	public static final SilentClickListener instance = new SilentClickListener();


	public final void onClick(DialogInterface dialog, int which) {
	}
}
