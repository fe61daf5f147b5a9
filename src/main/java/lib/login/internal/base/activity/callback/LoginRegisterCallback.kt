package lib.login.internal.base.activity.callback

import account.ui.AccountLoginDialog
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.viewmodel.AccountEmailRegisterViewModel

/**
 * Buttons of the "verify your email" dialog shown after registration: confirm has the code mailed
 * and, once sent, the view model opens the email verification page with the email, password and
 * register token; cancel only closes the dialog.
 */
class LoginRegisterCallback(
    val viewModel: AccountEmailRegisterViewModel,
    val activity: BaseAccountSdkActivity,
    val email: String,
    val password: String,
    val registerToken: String?
) : AccountLoginDialog.DialogButtonListener {

    override fun onFirstButtonClick() { // the confirm button (AccountLoginDialog's mapping)
        // A null register token is sent as "". The remaining arguments are fixed values for this
        // dialog.
        viewModel.requestEmailVerifyCode(activity, email, password, registerToken.orEmpty(), null, true, null)
    }

    /**
     * Cancel has no work here beyond the dialog closing.
     */
    override fun onSecondButtonClick() {}

    /**
     * The third button triggers nothing.
     */
    override fun onThirdButtonClick() {}
}
