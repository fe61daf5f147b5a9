package lib.vip.sub.xml.util

import android.content.DialogInterface

/** Closes the alert (the negative button of the subscription alerts). */
object AlertCancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // cancel, unlike dismiss, also fires the dialog's cancel listener.
        dialog?.cancel()
    }
}

/** Dismisses the alert (the only button of the account state alert). */
object AlertDismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}

/** Dismisses the alert, then runs the given action. */
class AlertButtonClickWrapper(private val action: () -> Unit) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The alert is closed before the action runs, so it stays closed even if the action
        // throws.
        dialog?.dismiss()
        action()
    }
}

/** Dismisses the alert, then runs the given action (the popup's go-on-paying button). */
class AlertButtonClickAdapter(private val action: Runnable) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The order is the same as in the wrapper: close first, then run.
        dialog?.dismiss()
        action.run()
    }
}
