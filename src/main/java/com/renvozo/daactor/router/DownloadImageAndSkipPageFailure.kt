/*
 * Download-failure callback that ignores its String argument and shows a fixed toast.
 */
package com.renvozo.daactor.router

import app.albedor.ToastUtils

object DownloadImageAndSkipPageFailure : Function1<String, Unit> {

    override fun invoke(it: String) {
        ToastUtils.showToast("下载图片失败")
    }
}
