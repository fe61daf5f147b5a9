/*
 * Download-failure callback that ignores its String argument and shows a fixed network-error
 * toast.
 */
package com.renvozo.daactor.router

import app.albedor.ToastUtils

object DownloadVideoFailure : Function1<String, Unit> {

    override fun invoke(it: String) {
        ToastUtils.showToast("网络连接失败,请稍后重试~")
    }
}
