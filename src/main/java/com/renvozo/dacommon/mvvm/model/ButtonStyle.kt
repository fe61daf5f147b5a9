package com.renvozo.dacommon.mvvm.model

import androidx.annotation.Keep

/**
 * 错误提示按钮样式的封装类
 *
 * @param buttonText  按钮文案
 * @param buttonBackRes  按钮背景
 * @param buttonLeftIconRes  按钮图标
 */
@Keep
data class ButtonStyle(
    val buttonText: String?,
    val buttonBackRes: Int,
    val buttonLeftIconRes: Int,
)
