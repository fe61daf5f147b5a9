/*
 * Handles the buttons of a dialog that confirms leaving SMS verification. The first button logs a
 * "hold" click, the third logs "back" and replays the back key on the activity, and the second
 * does nothing. The currentPage reference is shared with the creator, and clearing it after
 * logging stops later handlers from logging again.
 */
package account.ui.login.dialog

import account.analytics.access.AccountAccessPage
import account.analytics.access.AccountStatistics
import account.ui.AccountLoginDialog
import android.app.Activity
import android.view.KeyEvent
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment
import kotlin.jvm.internal.Ref

internal class SmsBackKeyCallback(
    private val currentPage: Ref.ObjectRef<AccountAccessPage?>,
    private val fragment: NewAccountSdkSmsVerifyFragment,
    private val keyEvent: KeyEvent?,
    private val activity: Activity
) : AccountLoginDialog.DialogButtonListener {
    override fun onFirstButtonClick() {
        currentPage.element?.let {
            it.elementName = "hold"
            AccountStatistics.logAccessClick(it)
        }
        currentPage.element = null
    }

    override fun onSecondButtonClick() {

    }

    override fun onThirdButtonClick() {
        currentPage.element?.let {
            it.elementName = "back"
            AccountStatistics.logAccessClick(it)
        }
        currentPage.element = null
        fragment.isDialogShowing = true
        // Passes true only when a real key event was received.
        fragment.mViewModel.setAgreementChecked(keyEvent != null)
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent ?: KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
    }
}
