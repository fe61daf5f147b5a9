/*
 * Backs a QR-code login screen: all three methods send the same code to
 * AccountAuthModel.scanQrCode with a different fixed step value, and differ only in how the result
 * reaches the caller.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.renvozo.library.account.activity.model.AccountAuthModel
import com.renvozo.library.account.bean.AccountApiResult
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.account.ui.adapter.ScreenViewModel
import account.model.AccountQrCodeResult

class AccountAuthLoginViewModel(application: Application) : ScreenViewModel(application) {
    val authModel = AccountAuthModel(application)


    public fun cancelLogin(qrCode: String) {
        // Runs on GlobalScope and drops the result, so the caller learns nothing of the outcome.
        GlobalScope.launch {
            authModel.scanQrCode(qrCode, "2")
        }
    }

    public fun authLogin(qrCode: String): LiveData<AccountApiResult<AccountQrCodeResult>?> {
        // The block runs once an observer is active and emits the single, possibly null, result.
        return liveData<AccountApiResult<AccountQrCodeResult>?> {
            emit(authModel.scanQrCode(qrCode, "3"))
        }
    }

    public fun scanQrCode(qrCode: String): LiveData<AccountApiResult<AccountQrCodeResult>?> {
        return liveData<AccountApiResult<AccountQrCodeResult>?> {
            emit(authModel.scanQrCode(qrCode, "1"))
        }
    }

}
