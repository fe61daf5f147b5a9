package lib.login.internal.base.activity.model

import android.app.Application

/**
 * Model of the email registration pages: holds the application that their requests report errors
 * against (the requests are the emailRegister* functions of the account models).
 */
class AccountEmailRegisterModel(val application: Application)
