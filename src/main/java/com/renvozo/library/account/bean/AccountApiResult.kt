/*
 * Models the outer JSON wrapper of an API reply, read by Gson through the serialized names: a meta
 * block with status code and message, plus an optional typed response payload.
 */
package com.renvozo.library.account.bean

import com.google.gson.annotations.SerializedName

/**
 * 接口返回json的外层数据
 */
data class AccountApiResult<T>(@SerializedName("meta")var meta: MetaBean,
		@SerializedName("response")val response: T? = null) {

	//是否成功
	val isSuccess: Boolean
		get() = meta.code == 0

	/**
	 * A default-built meta has code -1, so isSuccess stays false unless the reply sets code 0.
	 */
	data class MetaBean(@SerializedName("code")val code: Int = -1,
			@SerializedName("msg") val msg: String? = null) : AccountSdkBaseBean() {
		@SerializedName("request_id")
		private var requestId: String? = null
		@SerializedName("request_uri")
		private var requestUri: String? = null
		@SerializedName("error")
		var error: String? = null
		@SerializedName("sid")
		var sid: String? = null

	}
}
