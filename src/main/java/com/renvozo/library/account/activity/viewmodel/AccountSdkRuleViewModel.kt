/*
 * Tracks whether the login policy has been accepted and holds the analytics scene fields for a
 * login screen. checkPolicyDialog allows one click per second. It then runs the given action at
 * once if the policy is accepted, or stores the action in loginBlock and shows
 * PolicyDialogFragment, which is given this view model. setScene fills loginType, clientKey and
 * sceneKey from a scene code, and screenName maps the same code to a screen name.
 */
package com.renvozo.library.account.activity.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import account.internal.DefaultValueLiveData
import account.ui.login.dialog.PolicyDialogFragment
import account.model.NamedOption
import account.sdk.util.AccountSdkUtils
import com.renvozo.account.util.CommonUtils
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.MobileOperator

class AccountSdkRuleViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Time of the last click that was let through, in milliseconds; starting at 0 means the first
     * click always passes.
     */
    private var lastClickTime = 0L
    var sourceTag = ""

    /**
     * The initial value is read once, when the model is built, and is true only if both hold; for
     * example, the preference set but no recent history gives false, so the dialog is shown.
     */
    val policyAccepted = DefaultValueLiveData(
        CommonUtils.getBooleanPref(
            "initConfig",
            "policy_check_zh",
            false
        ) && (AccountSdkUtils.getRecentUserHistory() != null)
    )
    /**
     * Holds the action for the policy dialog; each call that shows the dialog replaces it.
     */
    var loginBlock: () -> Unit = {}

    var mobileOperator: MobileOperator? = null
        set(value) {
            field = value
            // Setting an operator also marks policyChecked, and setting null resets it to false.
            policyChecked = value != null
        }

    fun checkPolicyDialog(activity: FragmentActivity, isRegistered: Boolean, block: () -> Unit) {
        val currentTime = System.currentTimeMillis()
        // Clicks within 1000 ms of the last one that passed are dropped without running block; for
        // example, a click at 1500 ms after one at 1000 ms does nothing.
        if (currentTime - lastClickTime > 1000) {
            lastClickTime = System.currentTimeMillis()
            val policyAccepted = policyAccepted.value!!
            if (policyAccepted) {
                block.invoke()
            } else {
                loginBlock = block
                val dialogFragment = PolicyDialogFragment()
                dialogFragment.viewModel = this
                dialogFragment.register = isRegistered
                dialogFragment.show(activity.supportFragmentManager, "AccountPolicyDialogFragment")
            }
        }
    }

    /**
     * Same flow, with isRegistered set to false.
     */
    fun checkPolicy(activity: FragmentActivity, block: () -> Unit) = checkPolicyDialog(activity, false, block)

    //<editor-fold defaultstate="collapsed" desc="埋点">
    var policyChecked = false

    var policyHelper: NamedOption? = null

    var sceneType = SceneType.FULL_SCREEN
        set(value) {
            field = value
        }
    var sceneCode = 0
        set(value) {
            field = value
        }
    var loginType: String? = null
    var clientKey: String? = null
    var sceneKey: String? = null

    val isPolicyAccepted get() = policyAccepted.value!!

    @SuppressLint("SwitchIntDef")
    fun setScene(sceneType: SceneType, sceneCode: Int) {
        this.sceneType = sceneType
        this.sceneCode = sceneCode
        // Codes with no case here, such as 0 or 5, keep the previous loginType, clientKey and
        // sceneKey.
        when (sceneCode) {
            2 -> {
                loginType = "2"
                clientKey = "C2A1L5"
                sceneKey = "C2A2L5S1"
            }
            3 -> {
                loginType = "10"
                clientKey = "C10A1L2"
                sceneKey = "C10A2L2S1"
            }
            4 -> {
                loginType = "4"
                clientKey = "C4A1L3"
                sceneKey = "C4A2L3S1"
            }
            6 -> {
                loginType = "1"
                clientKey = "C1A1L5"
                sceneKey = "C1A2L5S1"

            }
            8 -> {
                loginType = "8"
                clientKey = "C8A1L3"
                sceneKey = "C8A2L3S1"
            }
            else -> {

            }
        }
    }

    /**
     * This is recomputed on each read from the current sceneCode; any code not listed, such as 4,
     * gives ScreenName.SMS.
     */
    val screenName
        get() = when (sceneCode) {
            0 -> ScreenName.SSO
            1 -> ScreenName.HISTORY
            2 -> ScreenName.PLATFORM
            3 -> ScreenName.QUICK
            5 -> ScreenName.PASSWORD
            6 -> ScreenName.PHONE_REGISTER
            7 -> ScreenName.EMAIL
            8 -> ScreenName.EMAIL_REGISTER
            14 -> ScreenName.RECENT
            16 -> ScreenName.AUTH_LOGIN
            else -> ScreenName.SMS
        }
    //</editor-fold>
}
