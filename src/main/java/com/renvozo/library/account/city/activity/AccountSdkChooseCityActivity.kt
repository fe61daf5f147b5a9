/*
 * Hosts the area picker. It chooses which top bar to show from the login config, loads the area
 * list for the UI language, and places an AccountSdkChooseCityFragment in lly_body. It then
 * observes the shared CityViewModel's places for the final choice. The fragment takes the same
 * ViewModel from this activity, so selectedCountry set here is visible to it.
 */
package com.renvozo.library.account.city.activity

import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.util.AccountLanauageUtil
import com.renvozo.library.account.widget.AccountSdkMDTopBarView
import com.renvozo.library.account.widget.AccountSdkTopBar
import account.city.data.CityRepository
import account.city.viewmodel.CityViewModel
import account.internal.AccountConfigs
import app.account.listener.ChooseCityCancelListener
import app.account.listener.ChooseCityDismissListener
import app.account.listener.ChooseCityResultListener

class AccountSdkChooseCityActivity : BaseAccountSdkActivity() {

	private val viewModel by lazy {
		ViewModelProvider(this).get(CityViewModel::class.java)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.accountsdk_choose_city)
		val topBar: AccountSdkTopBar = findViewById<AccountSdkTopBar>(R.id.topbar)!!
		val mdTopBar: AccountSdkMDTopBarView = findViewById<AccountSdkMDTopBarView>(R.id.accountsdk_topbar_md)!!
		val lly_body: LinearLayout = findViewById<LinearLayout>(R.id.lly_body)!!
		topBar.setTitle(resources.getString(R.string.accountsdk_area))
		topBar.setOnClickListener(ChooseCityCancelListener(this))
		mdTopBar.setOnLeftClickListener(ChooseCityDismissListener(this))
		if (AccountConfigs.isLoginEnabled()) {
			topBar.visibility = View.GONE
			mdTopBar.visibility = View.VISIBLE
			// The cast requires lly_body's parent to be a RelativeLayout; the rule anchors the
			// list below the material top bar.
			val lp = lly_body.layoutParams as RelativeLayout.LayoutParams
			lp.addRule(RelativeLayout.BELOW, mdTopBar.id)
			lly_body.layoutParams = lp
		} else {
			mdTopBar.visibility = View.GONE
			topBar.visibility = View.VISIBLE
		}


		viewModel.also {
			// The china_only extra reaches the repository as onlyProvince and is false when the
			// extra is absent.
			val onlyProvince = intent.getBooleanExtra("china_only", false)
			val app = it.getApplication<Application>()

			// 按界面语言加载地区列表
			val language = AccountLanauageUtil.getLocaleLanguage()
			// zh-Hans selects list variant 3, zh-Hant or zh-Hant-HK variant 2, and any other
			// language variant 1; the match ignores case.
			val cities = if ("zh-Hans".equals(language, ignoreCase = true)) {
				CityRepository.getCities(app, 3, onlyProvince, true)
			} else if ("zh-Hant".equals(language, ignoreCase = true) || "zh-Hant-HK".equals(language, ignoreCase = true)) {
				CityRepository.getCities(app, 2, onlyProvince, true)
			} else {
				CityRepository.getCities(app, 1, onlyProvince, true)
			}
			// With exactly one country the country level is skipped: that country is stored in the
			// ViewModel and its provinces become the list. For example, a result of one country
			// shows that country's provinces, while two countries show both countries.
			val district: List<Any>? = if (cities.size == 1) {
				it.selectedCountry = cities[0]
				it.selectedCountry!!.provinces
			} else {
				cities
			}

			val fragment = AccountSdkChooseCityFragment(district)
			supportFragmentManager.beginTransaction()
					.replace(R.id.lly_body, fragment).commit()
		}

		// ChooseCityResultListener receives each value of places while this activity's lifecycle
		// is active.
		viewModel.places.observe(this, ChooseCityResultListener(this))
	}

	companion object {
		const val DEFAULT_VALUE = 0
	}

}
