/*
 * Builds the panel of other login platforms under a login screen. It shares
 * AccountSdkRuleViewModel with the outermost enclosing login fragment, or with the activity. The
 * configured platform list gets SMS, or SMS and phone-password, added for scene codes 3 and 4, and
 * is then handed to PlatformPanel. The view is hidden when the panel has no platforms or in a
 * mainland-plan half screen. Otherwise it expands straight away under certain plan settings, or
 * else shows the left container with a click listener.
 */
package com.renvozo.library.account.activity.screen.fragment

import com.renvozo.account.util.CommonUtils

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import account.bind.layout.PlatformPanel
import account.flow.listener.screen.PlatformMoreClickListener
import account.databinding.BaseTextLayoutBinding
import account.login.ui.AccountBaseFragment
import account.login.ui.BaseBindingFragment
import account.login.util.LoginPlanConfig
import account.session.AccountSession
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.bean.AccountSdkClientConfigs
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.login.LoginSession

class AccountPlatformExpandableFragment : BaseBindingFragment<BaseTextLayoutBinding>() {

    companion object {
        const val UNSET_VALUE = 0

        @JvmStatic
        fun newInstance(loginSession: LoginSession): AccountPlatformExpandableFragment {
            return AccountPlatformExpandableFragment().apply {
                val argument = Bundle()
                argument.putParcelable("login_session", loginSession)
                arguments = argument
            }
        }
    }

    val viewModel: AccountSdkRuleViewModel by lazy {
        ViewModelProvider(getParentLoginFragment() ?: requireActivity())[AccountSdkRuleViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val loginSession = arguments?.getParcelable<LoginSession>("login_session")
        val platformPanel = PlatformPanel(
            requireActivity(),
            getParentLoginFragment() ?: this,
            binding.rightContainer,
            viewModel,
            loginSession
        )
        val platforms: List<AccountSdkPlatform?> = AccountSession.getConfiguredPlatforms(
            AccountSdkClientConfigs.getInstance()
        )
        val sceneCode: Int = viewModel.sceneCode
        // 指定场景下追加平台到同一个列表
        when (sceneCode) {
            // Platforms are appended in place to the list the session returned, after its
            // configured entries, so the cast relies on that list being an ArrayList.
            3 -> {
                (platforms as ArrayList<AccountSdkPlatform?>).add(AccountSdkPlatform.SMS)
            }
            4 -> {
                val newPlatforms = platforms as ArrayList<AccountSdkPlatform?>
                newPlatforms.add(AccountSdkPlatform.SMS)
                newPlatforms.add(AccountSdkPlatform.PHONE_PASSWORD)
            }
            else -> {
            }
        }
        platformPanel.setupPlatforms(UNSET_VALUE, platforms)
        binding.leftContainer.setOnClickListener(PlatformMoreClickListener(this))
        if (viewModel.policyChecked) {
            binding.title.text = getString(R.string.accountsdk_other_login_way_zh)
        }
        val mainlandLoginPlan = LoginPlanConfig.isMainlandLoginPlan()
        // An empty panel hides the whole view, and so does a half screen under the mainland plan,
        // even when platforms exist.
        if (platformPanel.hasNoPlatforms() || (viewModel.sceneType == SceneType.HALF_SCREEN && mainlandLoginPlan)) {
            view.visibility = View.GONE
        } else {
            // When the stored "mainland_login_plan" value is 3, or the mainland plan is on, the
            // icons show at once. Otherwise only the left container shows, with its click
            // listener.
            val accountSdkTencentPlan = CommonUtils.getIntPref(
                "initConfig",
                "mainland_login_plan"
            ) == 3
            if (accountSdkTencentPlan || mainlandLoginPlan) {
                showExpandableLayout()
            }
        }
    }

    /**
     * Climbs through consecutive AccountBaseFragment parents and returns the outermost one. For
     * Activity > A > B > this, with A and B both AccountBaseFragment, the result is A. The result
     * is null if the direct parent is not an AccountBaseFragment, or if the outermost one is a
     * NewAccountSdkSmsInputFragment.
     */
    fun getParentLoginFragment(): AccountBaseFragment? {
        var parentLoginFragment: AccountBaseFragment? = null
        var parent = parentFragment
        while (parent is AccountBaseFragment) {
            parentLoginFragment = parent
            parent = if (parent.getParentFragment() is AccountBaseFragment) {
                parent.getParentFragment()
            } else {
                break
            }
        }
        if (parentLoginFragment is NewAccountSdkSmsInputFragment) {
            parentLoginFragment = null
        }
        return parentLoginFragment
    }

    override fun getLayoutId(): Int {
        return R.layout.account_platform_expandable_fragment
    }

    fun showExpandableLayout() {
        // Swaps the left container for the right container that holds the platform icons.
        binding.leftContainer.visibility = View.GONE
        binding.rightContainer.visibility = View.VISIBLE
    }
}
