/*
 * Clickable text span that shows an alert dialog built from messageRes on each tap, and draws its
 * text, with no underline, in the theme colour mtsub_color_contentTertiary.
 */
package app.vip.text;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsubxml.widget.CommonAlertDialog;

public final class TertiaryLinkSpan extends ClickableSpan {
	public final Activity activity;
	public final int messageRes;
	
	public TertiaryLinkSpan(Activity activity, int messageRes) {
		this.activity = activity;
		this.messageRes = messageRes;
	}
	
	@Override
	public void onClick(View widget) {
		// Each tap builds and shows a new dialog from the same message resource.
		new CommonAlertDialog.Builder(activity).create(messageRes).show();
	}
	
	@Override
	public void updateDrawState(TextPaint ds) {
		TypedValue value = new TypedValue();
		// The colour is resolved through the activity's theme on every draw, so it follows that
		// theme.
		activity.getTheme().resolveAttribute(R.attr.mtsub_color_contentTertiary, value, true);
		ds.setColor(value.data);
		ds.setUnderlineText(false);
	}
}
