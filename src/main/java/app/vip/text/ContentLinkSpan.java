/*
 * Clickable text span that passes taps to a SpanCallback and draws its text, with no underline, in
 * the colour from the theme attribute mtsub_color_contentLink.
 */
package app.vip.text;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;

import com.renvozo.dreamavatar.R;

public final class ContentLinkSpan extends ClickableSpan {
	public final SubscribeSpanHolder.SpanCallback callback;
	public final Context context;
	
	public ContentLinkSpan(SubscribeSpanHolder.SpanCallback callback, Context context) {
		this.callback = callback;
		this.context = context;
	}
	
	@Override
	public void onClick(View widget) {
		callback.onSpanClick();
	}
	
	@Override
	public void updateDrawState(TextPaint ds) {
		TypedValue value = new TypedValue();
		// The attribute is resolved again on every draw, so the colour follows the context's
		// current theme; resolveRefs true follows references so that value.data holds the final
		// colour.
		context.getTheme().resolveAttribute(R.attr.mtsub_color_contentLink, value, true);
		ds.setColor(value.data);
		ds.setUnderlineText(false);
	}
}
