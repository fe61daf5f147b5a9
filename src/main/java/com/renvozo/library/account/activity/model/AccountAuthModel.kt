/*
 * Reports a scanned QR code and a status value to the account service, then returns that service's
 * reply. Both values are added to the shared common request parameters and sent through
 * AccountApi.updateQrStatus.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import account.model.AccountQrCodeResult
import account.net.interceptor.AccountApi
import account.net.interceptor.ServiceFactory
import account.sdk.util.AccountSdkUtils
import account.session.AccountSession
import app.account.request.RequestHelper
import com.renvozo.library.account.bean.AccountApiResult

class AccountAuthModel(val application: Application) {
    suspend fun scanQrCode(qrCode: String?, status: String?): AccountApiResult<AccountQrCodeResult> {
        val commonParams: HashMap<String?, String?> = RequestHelper.getCommonParams()
        commonParams["qr_code"] = qrCode
        commonParams["status"] = status

        // The service is created on every call from AccountSession.getApiBaseUrl(), so the base
        // URL is read again for each scan.
        val accountService: AccountApi = ServiceFactory.INSTANCE.createService(AccountSession.getApiBaseUrl(), AccountApi::class.java)
        // The request runs inside AccountSdkUtils.handleHttpException, and that call's result is
        // returned as is.
        return AccountSdkUtils.handleHttpException<AccountQrCodeResult>(application, "AccountCommonModel#scanQrCode", true) {
            accountService.updateQrStatus(commonParams)
        }
    }
}
