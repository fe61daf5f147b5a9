/*
 * Static slots for a shared colour span, image span and LongPressAwareMovementMethod, all null
 * until assigned, plus the click callback interface that spans use.
 */
package app.vip.text;

import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import app.vip.dialog.LongPressAwareMovementMethod;

public final class SubscribeSpanHolder {
	public static ForegroundColorSpan colorSpan;
	public static ImageSpan imageSpan;
	public static LongPressAwareMovementMethod movementMethod;

	public interface SpanCallback {
		void onSpanClick();
	}
}
