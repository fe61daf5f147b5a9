/*
 * Shows the agreement text and its check icon on the login screens, reading scene, operator and
 * policy state from an AccountSdkRuleViewModel shared with the enclosing screen. The icon starts
 * from isPolicyAccepted. After that, a click listener and an observer of policyAccepted keep the
 * icon in step with the shared model.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import account.flow.listener.screen.AgreeRuleClickListener
import account.flow.listener.screen.AgreeRuleObserver
import account.databinding.AgreementBaseBinding
import account.login.ui.BaseBindingFragment
import account.internal.AgreementTextHelper
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsInputFragment
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.common.enums.SceneType

class AccountAgreeRuleFragment : BaseBindingFragment<AgreementBaseBinding>() {

    companion object {
        const val UNSET_VALUE = 0
    }

    /**
     * The SMS input fragments are skipped as owners, so this fragment shares the model with their
     * parent or the activity. Any other parent, or else the activity, owns it directly.
     */
    val viewModel: AccountSdkRuleViewModel by lazy {
        ViewModelProvider(
            when (val parent = parentFragment) {
                is AccountSdkSmsInputFragment,
                is NewAccountSdkSmsInputFragment -> parent.parentFragment ?: requireActivity()
                else -> parent ?: requireActivity()
            }
        )[AccountSdkRuleViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // In AD_HALF_SCREEN the horizontal margins are cleared. The cast requires the root's
        // layout params to be MarginLayoutParams.
        if (viewModel.sceneType == SceneType.AD_HALF_SCREEN) {
            (view.layoutParams as ViewGroup.MarginLayoutParams).run {
                marginStart = 0
                marginEnd = 0
                view.layoutParams = this
            }
        }
        val mobileOperator = viewModel.mobileOperator
        val ispOperatorName = mobileOperator?.operatorName
        AgreementTextHelper.setAgreementText(
            requireActivity(),
            binding.agreementText,
            ispOperatorName,
            viewModel.policyHelper,
            viewModel.policyChecked
        )
        binding.checkIcon.isSelected = viewModel.isPolicyAccepted
        binding.checkIcon.setOnClickListener(AgreeRuleClickListener(this))
        viewModel.policyAccepted.observe(this, AgreeRuleObserver(this))
    }

    override fun onDestroyView() {
        // The observer was registered with the fragment as lifecycle owner, which outlives the
        // view, so it is removed here to avoid stacking observers each time the view is recreated.
        viewModel.policyAccepted.removeObservers(this)
        super.onDestroyView()
        (view ?: return).run {
            (parent as ViewGroup?)?.removeView(this)
        }
    }

    override fun getLayoutId() = R.layout.accountsdk_login_agree_layout
}
