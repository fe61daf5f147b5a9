package com.renvozo.dacommon.mvvm.model

import androidx.annotation.Keep

/**
 * 错误提示状态的封装类
 *
 * @param status  状态 [MODEL_STATUS_BEGIN_FETCH]、[MODEL_STATUS_FETCH_SUCCEED]、[MODEL_STATUS_NO_DATA]、[MODEL_STATUS_NO_MORE_DATA]、[MODEL_STATUS_SERVER_ERROR]、[MODEL_STATUS_NO_NET_WORK]
 * @param isList  是否是列表
 * @param isRefresh  是否是刷新拉取的数据
 * @param msg  提示文案文案
 * @param picRes  图片
 * @param buttonText  按钮文案
 * @param buttonBackRes  按钮背景
 * @param buttonLeftIconRes  按钮图标
 */
@Keep
data class ModelStatus(
    val status: Int,
    val isList: Boolean,
    val isRefresh: Boolean = false,
    val msg: String = "",
    val picRes: Int = -1,
    private val buttonText: String? = null,
    private val buttonBackRes: Int = -1,
    private val buttonLeftIconRes: Int = -1,
) {

    // 每次读取时按当前按钮参数重新生成
    var buttonStyle: ButtonStyle? = null
        get() {
            // A new ButtonStyle is built on every read, so any value assigned to buttonStyle is
            // discarded.
            field = ButtonStyle(buttonText, buttonBackRes, buttonLeftIconRes)
            return field
        }

    /**
     * The fetching and success states are non-negative, and all the empty or failure states are
     * negative.
     */
    companion object {
        /*正在拉取数据*/
        const val MODEL_STATUS_BEGIN_FETCH = 0

        /*数据拉取成功*/
        const val MODEL_STATUS_FETCH_SUCCEED = 1

        /*数据为空*/
        const val MODEL_STATUS_NO_DATA = -1

        /*后台返回没有更多数据了*/
        const val MODEL_STATUS_NO_MORE_DATA = -2

        /* server error*/
        const val MODEL_STATUS_SERVER_ERROR = -3

        /* no net work*/
        const val MODEL_STATUS_NO_NET_WORK = -4
    }
}
