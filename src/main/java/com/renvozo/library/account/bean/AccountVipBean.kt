/*
 * Holds a user's membership state parsed from a JSON list; only the first entry is read, giving
 * the status and, when that status equals STATUS_VIP, the avatar icon.
 */
package com.renvozo.library.account.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 用户会员状态Bean
 */
class AccountVipBean(@SerializedName("list") var list: List<VipDetailBean>? = null) : Serializable {

	companion object {
		const val STATUS_VIP = 1
	}

	val status: Int
		get() {
			val vipDetail = list
			return if (vipDetail.isNullOrEmpty()) {
				// An absent or empty list reports status 3.
				3
			} else {
				vipDetail[0].status
			}
		}


	/**
	 * 头像标志
	 */
	val vipIcon: String?
		get() {
			val detailList = list
			if (detailList.isNullOrEmpty()) {
				return null
			}
			val vipDetail = detailList[0]
			// A first entry with any other status yields null even when its icon is set.
			return if (vipDetail.status == STATUS_VIP) {
				vipDetail.icon
			} else {
				null
			}
		}

	data class VipDetailBean(@SerializedName("app_id") var appId: Int = 0,
			@SerializedName("icon") var icon: String = "",
			@SerializedName("status") var status: Int = 0) : Serializable
}
