package lib.login.internal.base.activity.callback

import android.content.Intent
import account.ui.AccountLoginDialog
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.verify.AccountSdkVerifyEmailActivity
import com.renvozo.library.account.activity.viewmodel.AccountEmailRegisterViewModel

/**
 * Buttons of the "verify your email" dialog shown after registration: confirm opens the email
 * verification page with the email, password and register token; cancel only closes the dialog.
 */
class LoginRegisterCallback(
    val viewModel: AccountEmailRegisterViewModel,
    val activity: BaseAccountSdkActivity,
    val email: String,
    val password: String,
    val registerToken: String?
) : AccountLoginDialog.DialogButtonListener {

    override fun onFirstButtonClick() {}

    override fun onSecondButtonClick() {
        activity.startActivity(
            Intent(activity, AccountSdkVerifyEmailActivity::class.java)
                .putExtra("email", email)
                .putExtra("pwd", password)
                .putExtra("token", registerToken)
        )
    }

    override fun onThirdButtonClick() {}
}
