/*
 * Runs a model's request through launchVmRequest and turns the outcome into page status updates
 * (loading, success, hidden, empty or error) plus a notifyPage flag. Each fetch method first
 * returns early if model.loading is already set. The response callback sets notifyPage to true,
 * and the failure lambda clears model.loading and sets notifyPage to false. fetchDataWithDefaults
 * hands each status to the caller's statusCallback, fetchDataSilent skips statuses and passes raw
 * data or null, and fetchPagingData posts statuses itself and uses refresh and hasMore to pick
 * between them.
 */
package com.renvozo.dacommon.mvvm.viewmodel

import android.accounts.NetworkErrorException
import android.content.Intent
import app.common.CommonUtilKt.getStringRes
import com.renvozo.dacommon.ext.launchVmRequest
import app.albedor.ToastUtils
import app.sdk.core.ServiceLocator
import com.renvozo.dacommon.eventdata.OnLoginSucceed
import com.renvozo.dacommon.mvvm.model.BaseModel
import com.renvozo.dacommon.mvvm.model.ModelStatus
import com.renvozo.dacore.net.ApiException
import com.renvozo.dacore.net.NoNetWorkException
import com.renvozo.dacore.net.WrapDataList
import com.renvozo.dacore.net.WrapResponse
import com.renvozo.dreamavatar.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 通用ViewModel
 */
open class CommonVM : BaseViewModel() {

    /**
     * Shows loading only when loadingAnim is true. A successful response posts success and passes
     * the data if the model has valid data, and posts the empty view with the model's page size if
     * it does not. An unsuccessful response posts no status at all.
     */
    fun <T> fetchDataWithDefaults(
        model: BaseModel<T>,
        loadingAnim: Boolean = true,
        statusCallback: (ModelStatus) -> Unit = {},
        successResult: (T) -> Unit = {}
    ) {
        launchVmRequest({
            // When a request is already in flight, nothing is posted and neither callback runs.
            if (model.loading) {
                return@launchVmRequest
            }

            if (loadingAnim) {
                // The status returned by postLoading is forwarded, so the caller sees the same
                // value that was posted.
                statusCallback(postLoading(false, false, getStringRes(R.string.da_text_refreshing)))
            }

            model.requireData { response: WrapResponse<T> ->
                ServiceLocator.debug("${model.javaClass} requireData, data is $response.")
                if (response.isSuccessful) {
                    if (model.hasValidData()) {
                        // 当前有数据，以通用的Success方法去处理有效数据
                        statusCallback(postSuccess(false, true))
                        successResult(response.data as T)
                    } else {
                        // 当前无有效数据，以空视图进行刷新
                        statusCallback(
                            postEmpty(
                                false, model.getNetErrorText(), true,
                                R.mipmap.da_default_net_error, null, 0, model.getPageSize()
                            )
                        )
                    }
                }
                // This is reached for every response, successful or not, so true means a response
                // arrived, not that it held data.
                notifyPage.value = true
            }
        }, {
            // 请求失败，停止下拉效果
            model.loading = false
            // All three branches post the same error status with the model's error text and page
            // size. They differ only in what gets logged and in the toast shown for
            // NoNetWorkException.
            if (it is ApiException) {
                ServiceLocator.error("server error = $it")
                statusCallback(
                    postError(
                        false, true, model.getNetErrorText(),
                        R.mipmap.da_default_net_error, model.getPageSize()
                    )
                )
            } else if (it is NoNetWorkException) {
                ServiceLocator.error("server error = $it")
                ToastUtils.showToast(it.msg)
                statusCallback(
                    postError(
                        false, true, model.getNetErrorText(),
                        R.mipmap.da_default_net_error, model.getPageSize()
                    )
                )
            } else {
                val msg: String? = it.message
                ServiceLocator.error("server error = $msg")
                statusCallback(
                    postError(
                        false, true, model.getNetErrorText(),
                        R.mipmap.da_default_net_error, model.getPageSize()
                    )
                )
            }
            // Always false here, whatever type the failure has.
            notifyPage.value = false
        })
    }

    /**
     * Posts no page status. result gets response.data regardless of isSuccessful, and gets null on
     * failure, so a null can mean either case. errorCode is called only for ApiException, with its
     * code.
     */
    fun <T, Model : BaseModel<T>> fetchDataSilent(
        model: Model,
        errorCode: (Int) -> Unit = {},
        result: (T?) -> Unit = {}
    ) {
        launchVmRequest({
            if (model.loading) {
                return@launchVmRequest
            }

            model.requireData { response: WrapResponse<T> ->
                ServiceLocator.debug("${model.javaClass} fetchDataSilent, data is $response.")
                result(response.data)
            }
        }, {
            model.loading = false
            // The logged message comes from the exception; only ApiException uses msg instead of
            // message.
            val msg = if (it is NetworkErrorException) {
                it.message
            } else if (it is ApiException) {
                errorCode(it.code)
                it.msg
            } else {
                it.message
            }
            ServiceLocator.error("server error = $msg")
            result(null)
        })
    }

    /**
     * Statuses are posted directly, not returned to a callback. Loading appears only when
     * loadingAnim and refresh are both true, so loading a later page shows no loading state.
     */
    fun <T> fetchPagingData(
        model: BaseModel<T>,
        loadingAnim: Boolean,
        refresh: Boolean
    ) {
        launchVmRequest({
            if (model.loading) {
                return@launchVmRequest
            }

            if (loadingAnim) {
                if (refresh) {
                    postLoading(true, refresh)
                }
            }

            model.requirePagingData(refresh) { response: WrapResponse<WrapDataList<T>> ->
                ServiceLocator.debug("${model.javaClass} fetchListData, $response.")
                if (response.isSuccessful) {
                    // Example: valid data with hasMore false posts success (the list is complete),
                    // and with hasMore true posts hidden so the next page can be requested.
                    if (model.hasValidData()) {
                        // 有数据，不论是第一页还是下一页，有数据就按有数据的流程走
                        if (!model.hasMore) {
                            // 没有更多数据，显示已经全部呈现列表中
                            postSuccess(true, refresh)
                        } else {
                            // 一切正常，准备拉取下一页数据
                            postHidden(true, refresh)
                        }
                    } else {
                        // 无数据：刷新或列表为空时显示空视图，否则保留已有列表
                        if (refresh || (model.dataList.isEmpty() && model.lastResponse == null)) {
                            // The empty view appears on refresh, or when the list is empty and no
                            // earlier response exists. A later page with no data falls through to
                            // postHidden and keeps the rows already shown.
                            postEmpty(
                                true, model.getNetErrorText(), refresh,
                                R.mipmap.da_default_net_error, null, 0, model.getPageSize()
                            )
                        } else {
                            postHidden(true, refresh)
                        }
                    }
                }
                notifyPage.value = true
            }
        }, {
            // 请求失败，停止下拉效果
            model.loading = false
            // Only NetworkErrorException passes explicit network-error text and a page size of -1.
            // ApiException and all other failures both go through postNetError.
            if (it is NetworkErrorException) {
                ServiceLocator.error("server error = ${it.message}")
                postError(
                    true, refresh, getStringRes(R.string.da_text_net_error),
                    R.mipmap.da_default_net_error, -1
                )
            } else if (it is ApiException) {
                ServiceLocator.error("server error = ${it.message}")
                postNetError(true, refresh)
            } else {
                ServiceLocator.error("server error = ${it.message}")
                postNetError(true, refresh)
            }
            notifyPage.value = false
        })
    }

    /**
     * 接收到登录成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedLoginSuccessEvent(event: OnLoginSucceed) {
        // Only logs the event; the method is not open, so subclasses cannot override it.
        ServiceLocator.debug("onReceivedLoginSuccessEvent")
    }

    /**
     * An empty hook that subclasses override to read their launching Intent.
     */
    open fun handleIntent(intent: Intent) {

    }
}
