package app.subscribe.web.protocol;

import android.content.DialogInterface;

import com.renvozo.library.mtsubxml.MTSubWindowConfig;
import com.renvozo.library.mtsubxml.h5.script.MTSubPayScript;

/**
 * Starts payment for the given model when the dialog button is tapped. The config argument is not
 * stored.
 */
public final class PayDialogClickListener implements DialogInterface.OnClickListener {
	public final MTSubPayScript script;
	public final MTSubPayScript.Model model;

	public PayDialogClickListener(MTSubPayScript script, MTSubPayScript.Model model, MTSubWindowConfig config) {
		this.script = script;
		this.model = model;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		MTSubPayScript.startPay(script, model);
	}

}
