/*
 * Reports screen load state as ModelStatus values on dataStatus. Each post method builds one
 * status (loading, empty, network error, success, error or no more data), posts it and returns the
 * same object to the caller. Only the error states carry a retry label and retry button style.
 */
package com.renvozo.dacommon.mvvm.viewmodel

import app.common.CommonUtilKt.getStringRes
import com.renvozo.dacommon.mvvm.model.ModelStatus
import com.renvozo.dreamavatar.R
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

/*
 * base viewmodel
 */
abstract class BaseViewModel : ViewModel() {
    /**
     * Created on first access and shared by every post method below, so observers see whichever
     * status was posted last.
     */
    val dataStatus by lazy<MutableLiveData<ModelStatus>> { MutableLiveData() }

    val notifyPage by lazy<MutableLiveData<Boolean>> { MutableLiveData() }

    val interceptedDataStatus by lazy<MutableLiveData<ModelStatus>> { MutableLiveData() }


    fun postLoading(
        isRefresh: Boolean,
        isIntercepted: Boolean = false,
        msg: String = ""
    ): ModelStatus {
        val modelStatus = ModelStatus(
            ModelStatus.MODEL_STATUS_BEGIN_FETCH,
            isRefresh,
            isIntercepted,
            msg,
            -1
        )
        // postValue can be called from any thread and delivers on the main thread later. If two
        // statuses are posted before delivery, observers receive only the last one.
        dataStatus.postValue(modelStatus)
        return modelStatus
    }

    fun postEmpty(
        isRefresh: Boolean,
        msg: String,
        isIntercepted: Boolean = false,
        resId: Int = R.mipmap.da_default_empty,
        ctrlText: String? = "",
        buttonBackRes: Int = R.drawable.da_selector_click_style_no_data,
        code: Int = -1
    ): ModelStatus {
        val modelStatus = ModelStatus(
            ModelStatus.MODEL_STATUS_NO_DATA,
            isRefresh,
            isIntercepted,
            msg,
            resId,
            null,
            buttonBackRes,
            code
        )
        dataStatus.postValue(modelStatus)
        return modelStatus
    }

    /**
     * The default msg is resolved through getStringRes on each call that omits it, not once when
     * the class is set up.
     */
    fun postNetError(
        isRefresh: Boolean,
        isIntercepted: Boolean = false,
        msg: String = getStringRes(R.string.da_text_net_error),
        resId: Int = R.mipmap.da_default_net_error
    ): ModelStatus {
        // Unlike postEmpty, this status carries the retry label and the retry button background.
        val modelStatus = ModelStatus(
            -3,
            isRefresh,
            isIntercepted,
            msg,
            resId,
            getStringRes(R.string.da_text_error_view_retry),
            R.drawable.da_selector_click_style_retry
        )
        dataStatus.postValue(modelStatus)
        return modelStatus
    }

    /**
     * Open so subclasses can change it. The status holds only the state and the refresh and
     * intercepted flags.
     */
    open fun postSuccess(isRefresh: Boolean, isIntercepted: Boolean = false): ModelStatus {
        val modelStatus = ModelStatus(ModelStatus.MODEL_STATUS_FETCH_SUCCEED, isRefresh, isIntercepted)
        dataStatus.postValue(modelStatus)
        return modelStatus
    }

    open fun postError(
        isRefresh: Boolean,
        isIntercepted: Boolean = false,
        message: String?,
        resId: Int,
        code: Int = -1
    ): ModelStatus {
        // A null message becomes an empty string, and code stays -1 when the caller passes none.
        val modelStatus = ModelStatus(
            -4,
            isRefresh,
            isIntercepted,
            message ?: "",
            resId,
            getStringRes(R.string.da_text_error_view_retry),
            R.drawable.da_selector_click_style_retry,
            code
        )
        dataStatus.postValue(modelStatus)
        return modelStatus
    }

    /**
     * Open like postSuccess. It posts the no-more-data state with an empty message.
     */
    open fun postHidden(
        isRefresh: Boolean, isIntercepted: Boolean = false
    ): ModelStatus {
        val modelStatus = ModelStatus(
            ModelStatus.MODEL_STATUS_NO_MORE_DATA,
            isRefresh,
            isIntercepted,
            "",
            -1
        )
        dataStatus.postValue(modelStatus)
        return modelStatus
    }
}
