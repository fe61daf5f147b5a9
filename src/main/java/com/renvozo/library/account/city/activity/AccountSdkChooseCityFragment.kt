/*
 * Shows one level of the area hierarchy as a RecyclerView list built in code rather than inflated.
 * Each row's place type decides its click listener and whether a drill-down arrow appears. The
 * listeners receive this fragment together with the clicked place. The ViewModel comes from the
 * host activity, so choices made here are shared with it.
 */
package com.renvozo.library.account.city.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.city.util.AccountSdkPlace
import account.city.viewmodel.CityViewModel
import account.internal.AccountConfigs
import app.account.listener.CityClickListener
import app.account.listener.CountryClickListener
import app.account.listener.CountyClickListener
import app.account.listener.ProvinceClickListener

/**
 * cities may mix Country, Province, City and County items; a null list makes onCreateView finish
 * the host activity.
 */
class AccountSdkChooseCityFragment(private val cities: List<Any>? = null) : Fragment() {

	/**
	 * Scoped to requireActivity(), so it is the same instance the activity filled with
	 * selectedCountry.
	 */
	val viewModel by lazy {
		ViewModelProvider(requireActivity())[CityViewModel::class.java]
	}

	/**
	 * Built on the first onCreateView call; the custom divider drawable is set only when it
	 * resolves, otherwise the decoration keeps its default divider.
	 */
	private val recyclerView by lazy {
		RecyclerView(requireActivity()).apply {
			addItemDecoration(DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL).apply {
				ContextCompat.getDrawable(requireActivity(),
						R.drawable.accountsdk_list_divider)?.let { this.setDrawable(it) }
			})
			adapter = CityAdapter(cities ?: emptyList())
			layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
		}
	}

	override fun onCreateView(inflater: LayoutInflater,
			container: ViewGroup?,
			savedInstanceState: Bundle?): View {
		// The view is still returned after finish() because onCreateView must return a non-null
		// View.
		if (cities == null) {
			activity?.finish()
		}
		return recyclerView
	}

	inner class CityAdapter(private val items: List<Any>) : RecyclerView.Adapter<CityViewHolder>() {
		override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
			val district = items[position]
			when (district) {
				is AccountSdkPlace.County -> {
					holder.title.text = district.name
					// Counties are the deepest level, so their rows never show an arrow.
					holder.arrow.visibility = View.GONE
					holder.itemView.setOnClickListener(CountyClickListener(this@AccountSdkChooseCityFragment, district))
				}
				is AccountSdkPlace.City -> {
					holder.title.text = district.name
					// With login enabled or the title bar shown, arrows are hidden at every level.
					// Otherwise INVISIBLE keeps the arrow's space for a place with no children,
					// and VISIBLE marks a place that has children.
					if (AccountConfigs.isLoginEnabled() || !AccountConfigs.isTitleBarHidden()) {
						holder.arrow.visibility = View.GONE
					} else {
						holder.arrow.visibility = if (district.counties.isNullOrEmpty()) {
							View.INVISIBLE
						} else {
							View.VISIBLE
						}
					}
					holder.itemView.setOnClickListener(CityClickListener(district, this@AccountSdkChooseCityFragment))
				}
				is AccountSdkPlace.Province -> {
					holder.title.text = district.name
					if (AccountConfigs.isLoginEnabled() || !AccountConfigs.isTitleBarHidden()) {
						holder.arrow.visibility = View.GONE
					} else {
						holder.arrow.visibility = if (district.cities.isNullOrEmpty()) {
							View.INVISIBLE
						} else {
							View.VISIBLE
						}
					}
					holder.itemView.setOnClickListener(ProvinceClickListener(district, this@AccountSdkChooseCityFragment))
				}
				is AccountSdkPlace.Country -> {
					holder.title.text = district.name
					if (AccountConfigs.isLoginEnabled() || !AccountConfigs.isTitleBarHidden()) {
						holder.arrow.visibility = View.GONE
					} else {
						// Country rows check their provinces, as Province rows check cities and
						// City rows check counties.
						holder.arrow.visibility = if (district.provinces.isNullOrEmpty()) {
							View.INVISIBLE
						} else {
							View.VISIBLE
						}
					}
					holder.itemView.setOnClickListener(CountryClickListener(district, this@AccountSdkChooseCityFragment))
				}
			}

		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityViewHolder {
			val view = LayoutInflater.from(parent.context).inflate(R.layout.accountsdk_city_select_city_item, parent, false)
			return CityViewHolder(view)
		}

		override fun getItemCount() = items.size

	}

	/**
	 * The row layout must contain both views; a missing id makes the !! throw when the holder is
	 * created.
	 */
	class CityViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
		val title: TextView = rootView.findViewById<TextView>(R.id.tvw_item_title)!!
		val arrow: ImageView = rootView.findViewById<ImageView>(R.id.ivw_arrow)!!
	}


}
