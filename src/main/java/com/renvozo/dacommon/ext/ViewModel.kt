/*
 * Runs a suspend request in viewModelScope and turns any failure into exactly one onError call,
 * which is a no-op by default. On failure it checks connectivity through the system
 * ConnectivityManager. If no connected network is found, onError gets a NoNetWorkException with a
 * localized message in place of the real error. The real error is logged either way.
 */
package com.renvozo.dacommon.ext

import android.content.Context
import android.net.ConnectivityManager

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.renvozo.dacore.net.NoNetWorkException
import com.renvozo.dreamavatar.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import app.sdk.core.ServiceLocator
import app.common.CommonUtilKt.getStringRes
import app.support.context.AppContext2

/**
 * 在ViewModel中使用这个方法，发起请求
 *
 * 如何使用案例
 * fun getTestLet() {
launchVmRequest({
withContext(Dispatchers.Default) {
try {
getTestModel.requireObj()
delay(500)
getTest1Model.requireObj()
} catch (e: Throwable) {
System.err.println(e)
throw e
}
}
})
}
 * @param request 发起网络请求的方法
 * @param onError 异常后的处理方法
 *
 */
fun ViewModel.launchVmRequest(
        request: suspend CoroutineScope.() -> Unit,
        onError: (Throwable) -> Unit = LaunchVmNoOpErrorHandler
) {
    viewModelScope.launch {
        // runCatching catches every Throwable, CancellationException included, so cancellation of
        // the request also reaches onError.
        runCatching {
            request()
        }.onFailure { fail ->
            val cm = AppContext2.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val isNetworkConnected = cm?.activeNetworkInfo?.isConnected ?: false
            // A missing ConnectivityManager or active network counts as disconnected.
            if (!isNetworkConnected) {
                onError(NoNetWorkException(getStringRes(R.string.da_text_no_net)))
            } else {
                onError(fail)
            }
            ServiceLocator.log(fail)
        }
    }
}
