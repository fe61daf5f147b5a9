/*
 * Holds the data gathered during one login flow and passes it between screens as a Parcelable. A
 * session is built from a LoginConfig, copied onto another UI with copy, or rebuilt from a Parcel
 * through CREATOR. firstLaunch is a one-shot flag: both copy and writeToParcel read it through
 * consumeFirstLaunch, which clears it on the source. The order of reads in the Parcel constructor
 * must match the order of writes in writeToParcel exactly.
 */
package com.renvozo.library.account.util.login

import android.os.Parcel
import android.os.Parcelable
import account.session.LoginConfig
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.open.UI

/**
 * 登录过程中产生的信息
 */
class LoginSession(@JvmField val ui: UI) : Parcelable {
    @JvmField var userName: String? = null
    @JvmField var password: String? = null
    @JvmField var countryCode: String? = null
    @JvmField var verifyCode: String? = null
    @JvmField var remark: String? = null
    @JvmField var agreementChecked: Boolean = true
    @JvmField var autoLogin: Boolean = true
    /**
     * Starts as an empty string rather than null, and the Parcel constructor turns a null read
     * back into "".
     */
    @JvmField var extraMessage: String? = ""
    @JvmField var phoneExtra: AccountSdkPhoneExtra? = null
    @JvmField var areaCode: String? = null
    @JvmField var accessToken: String? = null
    /**
     * Read through consumeFirstLaunch by copy and writeToParcel, so it is true on at most one
     * transfer.
     */
    @JvmField var firstLaunch = false
    @JvmField var showRegister: Boolean = false
    @JvmField var finishOnSuccess: Boolean = false
    @JvmField var keepAlive: Boolean = false

    /**
     * Takes ui from uiMode and fills areaCode, firstLaunch and showRegister from the config; the
     * other assigned fields are reset to false or null.
     */
    constructor(loginBuilder: LoginConfig) : this(loginBuilder.uiMode) {
        phoneExtra = null
        areaCode = loginBuilder.token
        accessToken = null
        firstLaunch = loginBuilder.autoFinish
        showRegister = loginBuilder.showAgreement
        finishOnSuccess = false
        keepAlive = false
    }

    private constructor(parcel: Parcel) : this(parcel.readSerializable() as UI) {
        userName = parcel.readString()
        password = parcel.readString()
        // Any non-zero byte counts as true, matching the 1/0 bytes written for these flags.
        agreementChecked = parcel.readByte() != 0.toByte()
        autoLogin = parcel.readByte() != 0.toByte()
        extraMessage = parcel.readString() ?: ""
        // The class loader of AccountSdkPhoneExtra is needed so the nested Parcelable can be
        // instantiated.
        phoneExtra = parcel.readParcelable(AccountSdkPhoneExtra::class.java.classLoader)
        areaCode = parcel.readString()
        accessToken = parcel.readString()
        firstLaunch = parcel.readInt() == 1
        countryCode = parcel.readString()
        verifyCode = parcel.readString()
        finishOnSuccess = parcel.readInt() == 1
        keepAlive = parcel.readInt() == 1
    }

    /**
     * Fields not assigned here (remark, showRegister, finishOnSuccess, keepAlive) keep their
     * defaults in the copy.
     */
    fun copy(fullScreen: UI): LoginSession {
        val result = LoginSession(fullScreen)
        result.userName = userName
        result.password = password
        result.agreementChecked = agreementChecked
        result.autoLogin = autoLogin
        result.extraMessage = extraMessage
        result.phoneExtra = phoneExtra
        result.areaCode = areaCode
        result.accessToken = accessToken
        // Consumes the flag, so this session reports false afterwards and only the copy carries
        // the true value.
        result.firstLaunch = consumeFirstLaunch()
        result.countryCode = countryCode
        result.verifyCode = verifyCode
        return result
    }

    /**
     * 返回firstLaunch并将其重置为false
     */
    fun consumeFirstLaunch(): Boolean {
        val tmp = firstLaunch
        firstLaunch = false
        return tmp
    }

    /**
     * remark and showRegister are not written, so a rebuilt session has their default values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(ui)
        parcel.writeString(userName)
        parcel.writeString(password)
        parcel.writeByte(if (agreementChecked) 1 else 0)
        parcel.writeByte(if (autoLogin) 1 else 0)
        parcel.writeString(extraMessage)
        parcel.writeParcelable(phoneExtra, flags)
        parcel.writeString(areaCode)
        parcel.writeString(accessToken)
        // Writing clears firstLaunch on this object, so writing the same session twice gives 1 and
        // then 0.
        parcel.writeInt(if (consumeFirstLaunch()) 1 else 0)
        parcel.writeString(countryCode)
        parcel.writeString(verifyCode)
        parcel.writeInt(if (finishOnSuccess) 1 else 0)
        parcel.writeInt(if (keepAlive) 1 else 0)
    }

    override fun describeContents(): Int = 0

    class SessionCreator : Parcelable.Creator<LoginSession> {
        override fun createFromParcel(parcel: Parcel): LoginSession {
            return LoginSession(parcel)
        }

        override fun newArray(size: Int): Array<LoginSession?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR = SessionCreator()
    }
}
