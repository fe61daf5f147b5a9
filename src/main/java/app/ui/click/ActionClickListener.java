/*
 * Adapts a stored no-argument Kotlin function to a view click listener, calling it on every click.
 */
package app.ui.click;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener implements View.OnClickListener {

	public final Function0 action;

	public ActionClickListener(Function0 action) {
		this.action = action;
	}

	@Override
	public final void	onClick(View it) {
		Function0 action = this.action;
		// Throws if the stored action is null.
		Intrinsics.checkNotNullParameter(action, "$action");
		action.invoke();
	}
}
