/*
 * Gathers single-sign-on tokens that other installed apps have shared and sends them to the server
 * to find out which can be used for login. requestSsoLoginData drives the flow. getAccessTokenList
 * asks the package manager for apps that answer the SSO action and builds a query for each other
 * package. For each query it reads a bean from AccountManager first and falls back to a signed
 * file. Client ids and tokens are encoded before they go into the request map, and a successful
 * response hands its token list to LoginSsoState.
 */
package com.renvozo.library.account.util.login

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.Build
import android.text.TextUtils
import account.sdk.util.AccountSdkUtils
import account.internal.ErrorReporter
import account.internal.JsonUtils
import account.login.action.LoginSsoState
import account.session.AccountSession
import common.util.AppContextHolder
import app.support.util.SignUtils
import java.io.File
import java.io.FileInputStream
import java.io.ObjectInputStream
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.open.AccountLogReport
import com.renvozo.library.account.sso.AccountSSOBean
import com.renvozo.library.account.sso.AccountSSOQuery
import com.renvozo.library.account.util.AccountSdkLog
import java.util.Arrays

/**
 * Returns without any request when no other app yielded a usable token, so the server is only
 * called with a non-empty map.
 */
suspend fun requestSsoLoginData(context: Application) {
    val commonModel = AccountCommonModel(context)
    val accessTokens: HashMap<String, String>? = getAccessTokenList()
    if (accessTokens == null || accessTokens.isEmpty()) {
        return
    }
    val accountApiResult: AccountApiResult<AccountSdkLoginSsoCheckBean.ResponseBean> =
        commonModel.requestSsoLoginData(accessTokens)
    // A failed result or a null response leaves LoginSsoState untouched, so whatever beans it held
    // before stay in place.
    if (accountApiResult.isSuccess) {
        val responseBean = accountApiResult.response
        if (responseBean != null) {
            LoginSsoState.setSsoBeans(responseBean.access_token_list)
        }
    }
}

/**
 * Resolves activities for the SSO action with no flags; if this app declares the action itself it
 * appears in the list, and getAccountSsoQueries filters it out.
 */
private fun queryAccountApps(): List<ResolveInfo>? {
    val intent = Intent("meitu.action.ACCOUNT_SSO")
    val list: List<ResolveInfo>? =
        AppContextHolder.application.packageManager.queryIntentActivities(intent, 0)
    // Package names are logged only when the debug level is not NONE.
    if (list != null && AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
        AccountSdkLog.logDebug("---- queryAccountApps --- ")
        for (info in list) {
            if (info != null) {
                AccountSdkLog.logDebug("resolvePackageName:" + info.resolvePackageName)
            }
        }
    }
    return list
}

// Other installed apps that answer the SSO action, without this app itself
private fun getAccountSsoQueries(resolveInfos: List<ResolveInfo>?): ArrayList<AccountSSOQuery>? {
    val context = AppContextHolder.application
    if (resolveInfos == null || resolveInfos.isEmpty()) {
        return null
    }
    val queries = ArrayList<AccountSSOQuery>()
    for (info in resolveInfos) {
        val query = AccountSSOQuery()
        val packageName = info.activityInfo.packageName
        if (packageName == context.packageName) {
            continue
        }
        query.packageName = packageName
        // The authority is built from the package name, so a package "a.b" gives "a.b.accountsso".
        query.authority = "$packageName.accountsso"
        queries.add(query)
    }
    return queries
}

/**
 * The file is read only when AccountManager yields no bean, so a stored file never overrides an
 * account entry.
 */
private fun getAccountSsoBean(query: AccountSSOQuery?): AccountSSOBean? {
    if (query == null) {
        return null
    }
    val packageName = query.packageName
    var accountSsoBean = getAccountSsoBeanFromAccountManager(packageName)
    if (accountSsoBean == null) {
        accountSsoBean = getAccountSsoBeanFromFile(packageName)
    }
    return accountSsoBean
}

private fun getAccountSsoBeanFromAccountManager(packageName: String?): AccountSSOBean? {
    // Below API 26 no accounts are looked up and the method returns null, which sends
    // getAccountSsoBean to the file.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val context = AppContextHolder.application
        val accountManager = context.getSystemService(Context.ACCOUNT_SERVICE) as AccountManager
        val accounts: Array<Account>? = try {
            // The package name is passed both as the account type and as the package argument of
            // the lookup.
            accountManager.getAccountsByTypeForPackage(packageName, packageName)
        } catch (e: Exception) {
            ErrorReporter.reportError(
                context,
                "AccountSSOFileUtil#getAccountsByTypeForPackage",
                AccountLogReport.Sense.ACCOUNT_MANAGER,
                Exception("accountType $packageName", e)
            )
            AccountSdkLog.logWarning(e.toString())
            null
        }
        AccountSdkLog.logDebug("getAccountSsoBeanFromAccountManager " + Arrays.toString(accounts))
        // Only the first account is used, and its password is parsed as the bean's JSON.
        if (accounts != null && accounts.isNotEmpty()) {
            val password = try {
                accountManager.getPassword(accounts[0])
            } catch (e: Exception) {
                ErrorReporter.reportError(
                    context,
                    "AccountSSOFileUtil#getPassword",
                    AccountLogReport.Sense.ACCOUNT_MANAGER,
                    Exception("accounts " + Arrays.toString(accounts), e)
                )
                AccountSdkLog.logWarning(e.toString())
                // A failure reading the password is reported and ends the lookup with null.
                return null
            }
            if (!TextUtils.isEmpty(password)) {
                return JsonUtils.fromJson(password, AccountSSOBean::class.java)
            }
        }
    }
    return null
}

// Fallback to the stored SSO file; a bean whose signature does not match is dropped
private fun getAccountSsoBeanFromFile(packageName: String?): AccountSSOBean? {
    var accountSsoBean: AccountSSOBean? = null
    val path = AccountSdkUtils.getUuidFilePath(AppContextHolder.application, packageName)
    // The file is read only below API 29, so on newer releases this source always returns null.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && File(path).exists()) {
        try {
            accountSsoBean = ObjectInputStream(FileInputStream(path)).use { it.readObject() } as AccountSSOBean?
            if (accountSsoBean != null) {
                // The signature covers access_token followed by client_id, so token "t" and client
                // id "c" are checked against the signature of "tc".
                val builder = StringBuilder(accountSsoBean.access_token).append(accountSsoBean.client_id)
                if (TextUtils.isEmpty(accountSsoBean.sig)) {
                    accountSsoBean = null
                } else if (accountSsoBean.sig != SignUtils.sign(builder.toString())) {
                    accountSsoBean = null
                }
            }
        } catch (e: Exception) {
            // Read and cast errors are logged and not rethrown, so the caller just receives no
            // bean.
            AccountSdkLog.logErrorWithThrowable(e.toString(), e)
        }
    }
    return accountSsoBean
}

/**
 * Returns null when no other app answers the action, but an empty map when such apps exist and
 * none gives a bean. requestSsoLoginData treats both cases alike.
 */
private fun getAccessTokenList(): HashMap<String, String>? {
    val queries = getAccountSsoQueries(queryAccountApps())
    if (queries == null || queries.isEmpty()) {
        return null
    }
    val accessTokens = HashMap<String, String>()
    for (query in queries) {
        val accountSsoBean = getAccountSsoBean(query)
        if (accountSsoBean != null) {
            AccountSdkLog.logDebug("getAccessTokenList => clientId:" + accountSsoBean.client_id)
            val encryptWithSecret =
                AccountSdkUtils.mtEncode(accountSsoBean.client_id, false)
            val encryptWithSecret2 =
                AccountSdkUtils.mtEncode(accountSsoBean.access_token, false)
            // Beans whose encoded client id is empty or equal to the session's client id are
            // skipped, so no token is sent under this app's own client id.
            if (!(encryptWithSecret == null || encryptWithSecret.isEmpty()) && encryptWithSecret != AccountSession.getClientId()) {
                // Keys are encoded client ids, so a later app with the same client id replaces the
                // earlier token, and a null encoded token skips the entry.
                accessTokens[encryptWithSecret] = encryptWithSecret2 ?: continue
            }
        }
    }
    return accessTokens
}
