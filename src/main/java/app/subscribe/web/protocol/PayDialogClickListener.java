package app.subscribe.web.protocol;

import android.content.DialogInterface;

import com.renvozo.library.mtsubxml.MTSubWindowConfig;
import com.renvozo.library.mtsubxml.h5.script.MTSubPayScript;

/**
 * Starts payment for the given model again, with the same window config, when the dialog button is
 * tapped.
 */
public final class PayDialogClickListener implements DialogInterface.OnClickListener {
	public final MTSubPayScript script;
	public final MTSubPayScript.Model model;
	public final MTSubWindowConfig config;

	public PayDialogClickListener(MTSubPayScript script, MTSubPayScript.Model model, MTSubWindowConfig config) {
		this.script = script;
		this.model = model;
		this.config = config;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		script.startPay(model, config);
	}

}
