/*
 * Static slot for one shared LoadingDialogFragment, null until something assigns it.
 */
package app.vip.text;

import app.vip.banner.LoadingDialogFragment;

public final class PayConfigHolder {
	public static LoadingDialogFragment config;
}
