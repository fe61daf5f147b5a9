/*
 * Shared, stateless dialog button listener for buttons that have no action of their own.
 */
package app.vip.text;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
	public static final NoOpClickListener instance = new NoOpClickListener();

	public final void onClick(DialogInterface dialog, int which) {
	}
}
