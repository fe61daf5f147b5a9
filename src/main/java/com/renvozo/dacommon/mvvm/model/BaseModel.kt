/*
 * Keeps the state one data source holds between requests: a result list, a loading flag, the last
 * single response, a page counter and a more-pages flag. requireData awaits fetch, stores the
 * response in lastResponse, clears hasMore, then passes the response to the callback.
 * requirePagingData resets on refresh, builds a response around dataList and returns it, adjusting
 * the page counter and flags as it goes.
 */
package com.renvozo.dacommon.mvvm.model

import com.renvozo.dacore.net.WrapDataList
import com.renvozo.dacore.net.WrapResponse
import com.renvozo.dreamavatar.R
import app.common.CommonUtilKt.getStringRes

/**
 * 数据模型的基类
 *
 * - requireData 通过 fetch 请求单次数据，更新 lastResponse 并回调 onResult
 * - requirePagingData 处理分页数据，累加到 dataList 并回调 onResult
 */
abstract class BaseModel<Result> {

    val dataList = WrapDataList<Result>()
    var loading = false
    var lastResponse: WrapResponse<Result>? = null
    var pageIndex = 1
    var hasMore = false

    open fun getPageSize(): Int {
        return DEFAULT_PAGE_SIZE
    }

    open suspend fun fetch(): WrapResponse<Result> {
        return WrapResponse(0, "", null)
    }

    open fun getNetErrorText(): String {
        return getStringRes(R.string.da_text_net_error)
    }

    suspend fun requireData(onResult: (WrapResponse<Result>) -> Unit): WrapResponse<Result> {
        loading = true
        val resp = fetch()
        if (resp.isSuccessful) {
            resp.data
        }
        lastResponse = resp
        hasMore = false
        loading = false
        onResult.invoke(resp)
        return resp
    }

    /**
     * 分页请求，每页按 10 条计算是否已到最后一页
     */
    suspend fun requirePagingData(
        isRefresh: Boolean,
        onResult: (WrapResponse<WrapDataList<Result>>) -> Unit
    ): WrapResponse<WrapDataList<Result>> {
        if (isRefresh) {
            pageIndex = 1
        }
        // Page 1 always resets hasMore, so a refresh never takes the early return below.
        if (pageIndex == 1) {
            hasMore = false
        }
        // This return skips onResult and leaves loading untouched.
        if (hasMore) {
            // 这个不用处理pageIndex，isLast为true的时候不会继续加载
            val resp = WrapResponse<WrapDataList<Result>>(code = 0, msg = "data is empty.", WrapDataList())
            resp.data = dataList
            return resp
        }
        loading = true

        // 默认的空响应，data 为 null
        val response = WrapResponse<WrapDataList<Result>>(0, "", null)
        if (response.isSuccessful) {
            if (pageIndex == 1) {
                dataList.clear()
            }
            val respList = response.data?.list
            if (respList.isNullOrEmpty()) {
                // With pageIndex 2 and 15 items, 20 > 15, so hasMore becomes true.
                hasMore = pageIndex * 10 > dataList.size
            } else {
                dataList.addAll(respList)
                hasMore = pageIndex * 10 > dataList.size
                // The page only advances when new items were appended.
                pageIndex++
            }
        }
        response.data = dataList
        onResult.invoke(response)
        loading = false
        return response
    }

    fun hasValidData(): Boolean {
        // A null lastResponse counts as unsuccessful here.
        return dataList.isNotEmpty() || lastResponse?.isSuccessful == true
    }

    companion object {
        const val DEFAULT_PAGE_SIZE = -1
    }
}
