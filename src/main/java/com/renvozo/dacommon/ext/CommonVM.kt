/*
 * Starts a coroutine in viewModelScope that asks the model for its data, unless the model is
 * already loading. requireData receives a forwarder that passes the response's data on to result.
 * Any throwable resets loading, is logged, and leads to result(null).
 */
package com.renvozo.dacommon.ext

import android.accounts.NetworkErrorException

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.renvozo.dacommon.mvvm.model.BaseModel
import com.renvozo.dacore.net.ApiException

import kotlinx.coroutines.launch

import app.sdk.core.ServiceLocator

/**
 * 利用model请求网络数据
 *
 * @param model [BaseModel] 数据实体
 * @param result [Function1]<[Any]?, [Unit]> 请求回调(成功时返回响应的data, 失败时返回null)
 */
fun ViewModel.fetchSilentForever(model: BaseModel<*>, result: (Any?) -> Unit = SilentFetchDoneNoOp) {
    viewModelScope.launch {
        try {
            // While a request is in flight, result is never called.
            if (model.loading) return@launch
            model.requireData(SilentFetchResultForwarder(result))
        } catch (e: Throwable) {
            model.loading = false
            ServiceLocator.log("fetchSilentForever server error = ${if (e is NetworkErrorException) e.message else if (e is ApiException) e.msg else e.message}")
            result(null)
        }
    }
}
