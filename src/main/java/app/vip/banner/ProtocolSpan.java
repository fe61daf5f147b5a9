/*
 * Makes a piece of text clickable. A click opens a themed alert dialog on the host activity of the
 * presenter's fragment, unless ClickUtils reports a fast click. The text is drawn in the theme's
 * tertiary content colour, without an underline.
 */
package app.vip.banner;

import lib.vip.sub.xml.ui.VipSubDialogPresenter;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsubxml.ui.VipSubDialogFragment;
import com.renvozo.library.mtsubxml.widget.CommonAlertDialog;

import app.vip.text.ClickUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ProtocolSpan extends ClickableSpan {
	public final Context context;
	public final VipSubDialogPresenter presenter;
	
	public ProtocolSpan(VipSubDialogPresenter presenter, Context context) {
		super();
		
		this.presenter = presenter;
		this.context = context;
	}

	@Override
	public void onClick( View widget) {
		Intrinsics.checkNotNullParameter(widget, "widget");
        
        VipSubDialogFragment dialogFragment = presenter.fragment;
        // When isFastClick returns true, the click is dropped and no dialog is built.
        if (!ClickUtils.isFastClick()) {
            new CommonAlertDialog.Builder(dialogFragment.getHostActivity())
                    .create(dialogFragment.getWindowConfig().getThemePath())
                    .show();
        }
	}

	@Override
	public void updateDrawState( TextPaint ds) {
		Intrinsics.checkNotNullParameter(ds, "ds");
		
		Context context = this.context;
		Intrinsics.checkNotNullParameter(context, "context");
		TypedValue typedValue = new TypedValue();
		// The colour is resolved against the stored context's theme each time the span is drawn.
		// Passing true follows attribute references down to the final colour value stored in data.
		context.getTheme().resolveAttribute(R.attr.mtsub_color_contentTertiary, 
				typedValue, true);
		ds.setColor(typedValue.data);
		ds.setUnderlineText(false);
	}
}
