/*
 * Provides one shared dialog click listener whose onClick ignores the click, so a button using it
 * only gets the platform's default button behaviour.
 */
package app.subscribe.web.protocol;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

	public static final DismissClickListener INSTANCE = new DismissClickListener();

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
	}
}
