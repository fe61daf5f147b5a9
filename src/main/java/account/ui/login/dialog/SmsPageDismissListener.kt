/*
 * Logs a "key_back" click for the shared page record when the dialog is dismissed, then clears it
 * so handlers sharing the reference skip logging.
 */
package account.ui.login.dialog

import account.analytics.access.AccountAccessPage
import account.analytics.access.AccountStatistics
import android.content.DialogInterface
import kotlin.jvm.internal.Ref

internal class SmsPageDismissListener(
    private val currentPage: Ref.ObjectRef<AccountAccessPage?>
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        currentPage.element?.let {
            it.elementName = "key_back"
            AccountStatistics.logAccessClick(it)
        }
        currentPage.element = null
    }
}
