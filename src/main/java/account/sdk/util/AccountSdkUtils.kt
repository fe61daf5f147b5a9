/*
 * Collects the account login module's static helpers in one object. They encode optional values
 * into a DataWriter stream, read device identifiers through the analytics agent, keep the login
 * history list in shared preferences, check login input, show the captcha dialog, edit bitmaps and
 * encrypt data. Most analytics helpers go through getAgent, and checkAgent guards the ones that
 * need both an agent and an SdkContext. The history helpers share one preferences entry:
 * getUserHistoryList parses it, callers change the returned mutable list, and saveUserHistoryList
 * writes it back or removes it when empty. Each DataWriter helper writes a 0 or 1 presence flag
 * first; collections then get a count, the items and a zero-length terminator.
 */
package account.sdk.util

import account.net.interceptor.ServiceFactory
import account.session.AccountSession
import app.webview.CoroutineLauncher
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Ref
import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.net.ConnectivityManager
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.os.StatFs
import android.text.InputFilter
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.gson.JsonSyntaxException
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.AccountSdkExtra
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkAgreementBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.camera.library.MTCamera
import com.renvozo.library.account.open.AccountLogReport
import com.renvozo.library.account.open.AccountUserBean
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.sso.AccountSSOBean
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.widget.AccountSdkClearEditText
import com.renvozo.library.analytics.base.content.PrivacyControl
import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.analytics.sdk.db.EventContentProvider
import com.renvozo.secret.MtSecret

import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.io.RandomAccessFile
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.nio.charset.StandardCharsets
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.interfaces.RSAPublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.regex.Pattern

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.SSLHandshakeException

import okhttp3.Request

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.HttpException

import app.aop.invocation.MethodInfo
import app.support.context.AppContext2
import app.cache.response.NetworkUtils
import app.webh5.module.WebH5Utils
import account.sdk.util.config.SdkConfigHolder
import account.internal.ActionCallback
import account.internal.PresenterBinding
import account.internal.CircleAvatarTarget
import account.sdk.util.helper.ErrorMessageRunnable
import account.internal.ErrorReporter
import account.internal.JsonUtils
import account.sdk.util.helper.LoadingCallback
import account.internal.MobileOperatorUtil
import account.internal.NetworkInfoHook
import account.internal.SimpleImageTarget
import account.internal.TaskExecutor
import account.internal.ImageLoader
import account.login.action.MobileOperatorRunnable
import account.login.action.PasswordVisibilityToggle
import account.login.action.PhoneLengthFilter
import account.quicklogin.PrefetcherRegistry
import account.sdk.util.quicklogin.QuickLoginStatus
import account.login.util.LoginPlanConfig
import account.sso.storage.SsoBeanSaver
import account.ui.CaptchaConfirmClickListener
import account.ui.CaptchaDialog
import account.ui.CaptchaDismissClickListener
import account.ui.CaptchaRefreshClickListener
import account.ui.EditTextFocusOnShowListener
import account.ui.EnterKeySubmitListener
import account.ui.KeyboardHidingCaptchaDialog
import analytics.core.ServiceHolder
import analytics.core.BaseAnalytics
import analytics.core.AnalyticsEvent
import app.event.assembler.Client
import analytics.core.base.log.BaseLog
import app.codec.stream.DataWriter
import app.permission.PermissionUtils
import app.oaid.ByteUtils
import app.oaid.JsonParams
import app.oaid.InfoWriter
import analytics.core.cache.GidCache
import analytics.core.debug.DebugHelper
import analytics.context.SdkContext
import sdk.library.stats.base.core.config.SdkConfig
import analytics.core.sdk.event.model.Event
import com.renvozo.library.analytics.sdk.logging.TeemoLog
import analytics.core.sdk.storage.StorageHelper

object AccountSdkUtils {

    @JvmField
    var agreementBean: AccountSdkAgreementBean? = null

    @JvmField
    var cachedException: Exception? = null

    @JvmField
    var cachedFlag = false

    @JvmField
    var pendingFlag = false

    @JvmField
    var cachedVersionName: String? = null

    @JvmField
    var cachedAppSign: String? = null

    @JvmField
    var cachedDataDir: String? = null

    @JvmField
    var cachedVersionCode = 0

    /**
     * Cache for getActivityTaskAuthority; once it is set, later calls return it whatever Context
     * they pass.
     */
    @JvmField
    var activityTaskAuthority: String? = null

    /**
     * Returns the analytics client. If BaseAnalytics.instance is still unset but the content
     * provider exists, it first borrows the provider's settings as the instance. It returns null
     * and logs a setup error when there is no instance or the instance has no client.
     */
    @JvmStatic
    fun getAgent(): Client? {
        // BaseAnalytics.instance is assigned here as a side effect, so later calls skip the
        // provider lookup.
        if (BaseAnalytics.instance == null && EventContentProvider.instance != null) {
            BaseAnalytics.instance = EventContentProvider.instance.settings as ServiceHolder?
        }
        val client = BaseAnalytics.instance
        val agent: Client?
        if (client != null && client.getClient() != null) {
            agent = client.getClient()
        } else {
            TeemoLog.error(
                "AbsClient_getAgent",
                "Please, initialize Teemo by calling 'Teemo.setup(Application).start()' before this invocation!"
            )
            agent = null
        }
        return agent
    }

    /**
     * Encodes a JSON array of flat objects. Null, empty or zero-length input writes 0. Otherwise
     * it writes 1 and the array length, then for each object its field count, each key and value
     * as strings and a zero-length terminator, and finally one closing terminator. For [{"a":"1"}]
     * the stream is 1, 1, 1, "a", "1", terminator, terminator.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun writeDaArray(writer: DataWriter, json: String?) {
        try {
            if (json == null || json.length <= 0) {
                writer.writeUInt32(0)
                return
            }
            val array = JSONArray(json)
            if (array.length() <= 0) {
                writer.writeUInt32(0)
                return
            }
            writer.writeUInt32(1)
            val length = array.length()
            writer.writeUInt32(length)
            for (index in 0 until length) {
                var jsonObject: JSONObject?
                try {
                    jsonObject = array.getJSONObject(index)
                } catch (e: JSONException) {
                    jsonObject = JSONObject()
                    jsonObject.put("e", "parse")
                }
                if (jsonObject != null && jsonObject.length() > 0) {
                    writer.writeUInt32(jsonObject.length())
                    val iterator = jsonObject.keys()
                    while (iterator.hasNext()) {
                        val key = iterator.next()
                        writer.writeString(key)
                        // A value that cannot be read as a string is written as an empty string,
                        // which keeps keys and values paired.
                        try {
                            writer.writeString(jsonObject.getString(key))
                        } catch (e: JSONException) {
                            writer.writeString("")
                        }
                    }
                    writer.writeZeroLength()
                }
            }
            writer.writeZeroLength()
        } catch (e: JSONException) {
            BaseLog.errorDetail("DAUtils", "", e)
            writer.writeUInt32(0)
        }
    }

    /**
     * Writes 0 for null or empty text, otherwise 1 followed by the string, so readers can tell an
     * absent value from a present one.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun writeOptionalString(writer: DataWriter, value: String?) {
        if (TextUtils.isEmpty(value)) {
            writer.writeUInt32(0)
        } else {
            writer.writeUInt32(1)
            writer.writeString(value)
        }
    }

    /**
     * Builds the camera crop file path under the app's external files directory and does not
     * create it. When that directory is unavailable, the null parent makes File fall back to the
     * relative path photoCrop/camera_crop.jpg.
     */
    @JvmStatic
    fun getCameraCropPath(): String {
        val externalFilesDir = AppContext2.application.getExternalFilesDir(null)
        return File(externalFilesDir, "photoCrop/camera_crop.jpg").absolutePath
    }

    /**
     * Writes a flat JSON object as 1, the key count, the key and value string pairs, and a
     * terminator. Null, empty, malformed or {} text writes a single 0. parseJson never returns
     * null, so malformed text arrives as an empty object and takes the 0 branch.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun writeJsonObject(writer: DataWriter, json: String?) {
        val reader: InfoWriter? = if (TextUtils.isEmpty(json)) {
            null
        } else {
            parseJson(json)
        }
        if (reader != null) {
            val objectReader = reader as JsonParams
            if (objectReader.json.length() > 0) {
                writer.writeUInt32(1)
                writer.writeUInt32(objectReader.json.length())
                val iterator = objectReader.json.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    writer.writeString(key)
                    // A key whose value cannot be read as a string is written with an empty
                    // string.
                    writer.writeString(objectReader.getString(key, ""))
                }
                writer.writeZeroLength()
                return
            }
        }
        writer.writeUInt32(0)
    }

    /**
     * Without an SdkContext it falls back to the content provider's Context, and it returns an
     * empty string when neither exists.
     */
    @JvmStatic
    fun getGid(): String {
        val teemoContext = SdkContext.getInstance()
        if (teemoContext == null) {
            TeemoLog.warn("Teemo_getGid", "getAgent == null")
            val provider = EventContentProvider.instance
            return if (provider != null) readGid(provider.context) else ""
        }
        return readGid(teemoContext.appContext)
    }

    /**
     * Beans without an access token are dropped. Others go to SsoBeanSaver on the shared
     * TaskExecutor, so the save may finish after this returns.
     */
    @JvmStatic
    fun saveSsoBean(bean: AccountSSOBean) {
        if (!TextUtils.isEmpty(bean.access_token)) {
            val task = SsoBeanSaver(bean)
            TaskExecutor.executor.execute(task)
        }
    }

    /**
     * Prefers the agent's getId2. Only when there is no agent does it use the in-memory GidCache
     * value or, failing that, the mapped file. A null context with no agent gives an empty string,
     * and a null getId2 result also gives the empty gid.
     */
    @JvmStatic
    fun readGid(context: Context?): String {
        val provider: Client? = getAgent()
        var gid = ""
        if (provider == null) {
            if (context != null) {
                // The cache is tested with isEmpty, so an empty value stored after a failed read
                // does not stop the next call from trying the file again.
                if (!TextUtils.isEmpty(GidCache.gid)) {
                    gid = GidCache.gid
                } else {
                    val file = File(context.filesDir, "mta_g_1650858146891")
                    var channel: FileChannel? = null
                    var randomAccessFile: RandomAccessFile? = null
                    try {
                        randomAccessFile = RandomAccessFile(file, "rw")
                        channel = randomAccessFile.channel
                        if (channel != null) {
                            // The first 4 bytes hold the length of the gid that follows
                            val buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0L, 256)
                            val lengthBytes = ByteArray(4)
                            (buffer as Buffer).position(0)
                            buffer.get(lengthBytes)
                            // The 4 length bytes are copied into a new ByteBuffer, whose default
                            // big-endian order sets the length; for example, 00 00 00 24 gives 36.
                            val lengthBuffer = ByteBuffer.allocate(4)
                            lengthBuffer.put(lengthBytes, 0, 4)
                            (lengthBuffer as Buffer).flip()
                            val length = lengthBuffer.int
                            // Lengths outside 1..256 are logged and leave gid empty.
                            if (length > 0 && length <= 256) {
                                val bytes = ByteArray(length)
                                (buffer as Buffer).position(4)
                                buffer.get(bytes)
                                gid = String(bytes, StandardCharsets.UTF_8)
                            } else {
                                BaseLog.warn("io", "len is not illegal len =$length vs mszie=256")
                            }
                        }
                    } catch (e: FileNotFoundException) {
                        BaseLog.errorDetail("io", "open file failure!", e)
                    } catch (e: Exception) {
                        BaseLog.errorDetail("io", "mmap file failure!", e)
                    } finally {
                        // Both handles are closed whether or not the read succeeded; closeQuietly
                        // skips any that are still null after an early failure.
                        closeQuietly(channel, randomAccessFile)
                    }
                    // The result is cached even when it is empty.
                    GidCache.gid = gid
                }
            }
            return gid
        }
        val providerGid = provider.getId2()
        return providerGid ?: gid
    }

    @JvmStatic
    fun getCropPath(): String {
        val externalFilesDir = AppContext2.application.getExternalFilesDir(null)
        return File(externalFilesDir, "photoCrop/crop.jpg").absolutePath
    }

    /**
     * Returns the prefetch tag of the current operator's prefetcher. It returns an empty string
     * when quick login is off in SdkConfigHolder or no operator is found. All logging is skipped
     * when the debug level is NONE.
     */
    @JvmStatic
    fun getQuickLoginPhone(context: Context): String {
        val quickLoginEnabled = SdkConfigHolder.config.quickLoginEnable
        val level = AccountSdkLog.getDebugLevel()
        val noneLevel = AccountSdkLog.DebugLevel.NONE
        if (level != noneLevel) {
            AccountSdkLog.logInfo("getQuickLoginPhone start !Condition check => abroad=false,quickLogin=$quickLoginEnabled")
        }
        if (!quickLoginEnabled) {
            if (AccountSdkLog.getDebugLevel() != noneLevel) {
                AccountSdkLog.logWarning("Skip use quick login ")
            }
            return ""
        }
        val operator = MobileOperatorUtil.getOperator(context)
        if (operator == null) {
            if (AccountSdkLog.getDebugLevel() != noneLevel) {
                AccountSdkLog.logWarning("Skip use quick login ! operator is null ")
            }
            return ""
        }
        val securityPhone = PrefetcherRegistry.getPrefetcher(operator).prefetchTag
        if (AccountSdkLog.getDebugLevel() != noneLevel) {
            AccountSdkLog.logWarning("quick login ! securityPhone $securityPhone")
        }
        return securityPhone
    }

    /**
     * Returns the values from the first two lines of /proc/meminfo as strings, each starting as a
     * fixed placeholder. The placeholders come back unchanged when the privacy config is null or
     * denies hardware access, when the permission check fails, when the file is missing, or when
     * any read throws.
     */
    @JvmStatic
    fun getMemInfo(context: Context, privacyConfig: SdkConfig?): Array<String> {
        if (privacyConfig != null && privacyConfig.checkPrivacy(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            val result = arrayOf("\u672a\u77e5\u5927\u5c0f", "\u672a\u77e5\u5927\u5c0f")
            var reader: BufferedReader? = null
            var streamReader: InputStreamReader? = null
            var stream: FileInputStream? = null
            try {
                if (!PermissionUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    return result
                }
                val file = File("/proc/meminfo")
                if (file.exists()) {
                    stream = FileInputStream(file)
                    streamReader = InputStreamReader(stream, "UTF-8")
                    reader = BufferedReader(streamReader)
                    val totalLine = reader.readLine()
                    if (totalLine != null) {
                        // Splits on the first colon and the whitespace after it, so "MemTotal:
                        // 3871232 kB" yields "3871232 kB". A line without a colon throws, the
                        // exception is swallowed, and that entry keeps its placeholder.
                        result[0] = Pattern.compile(":\\s+").split(totalLine, 2)[1]
                    }
                    val freeLine = reader.readLine()
                    if (freeLine != null) {
                        result[1] = Pattern.compile(":\\s+").split(freeLine, 2)[1]
                    }
                }
            } catch (e: Exception) {
            } finally {
                closeQuietly(reader, streamReader, stream)
            }
            return result
        }
        return arrayOf("\u672a\u77e5\u5927\u5c0f", "\u672a\u77e5\u5927\u5c0f")
    }

    /**
     * Reports the total and available space of the data partition in KB as decimal strings. Both
     * entries keep the placeholder unless the privacy check and both storage permissions pass.
     */
    @JvmStatic
    fun getInternalStorageSpace(context: Context, privacyConfig: SdkConfig?): Array<String> {
        if (privacyConfig != null && privacyConfig.checkPrivacy(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            val result = arrayOf("\u672a\u77e5\u5927\u5c0f", "\u672a\u77e5\u5927\u5c0f")
            if (PermissionUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")
                && PermissionUtils.hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE")
            ) {
                try {
                    val dataDirectory = Environment.getDataDirectory()
                    val fs = StatFs(dataDirectory.absolutePath)
                    val blockSize = fs.blockSize.toLong()
                    // blockSize is a Long, so the product is computed in Long and does not
                    // overflow Int: 1,000,000 blocks of 4096 bytes give 4,000,000 KB.
                    result[0] = "" + fs.blockCount * blockSize / 1024L
                    result[1] = "" + blockSize * fs.availableBlocks / 1024L
                } catch (e: Exception) {
                }
            }
            return result
        }
        return arrayOf("\u672a\u77e5\u5927\u5c0f", "\u672a\u77e5\u5927\u5c0f")
    }

    /**
     * Works like getInternalStorageSpace but for primary external storage. It has one fixed
     * message for storage that is not mounted and another for any exception while querying it.
     */
    @JvmStatic
    fun getSdCardSpace(context: Context, privacyConfig: SdkConfig?): Array<String> {
        if (privacyConfig != null && privacyConfig.checkPrivacy(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            val result = arrayOf("\u672a\u77e5\u5927\u5c0f", "\u672a\u77e5\u5927\u5c0f")
            if (PermissionUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")
                && PermissionUtils.hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE")
            ) {
                try {
                    // "mounted" is the value of Environment.MEDIA_MOUNTED.
                    if ("mounted" == Environment.getExternalStorageState()) {
                        val externalStorageDirectory = Environment.getExternalStorageDirectory()
                        val fs = StatFs(externalStorageDirectory.absolutePath)
                        val blockSize = fs.blockSize.toLong()
                        val blockCount = fs.blockCount.toLong()
                        val availableBlocks = fs.availableBlocks.toLong()
                        result[0] = "" + blockCount * blockSize / 1024L
                        result[1] = "" + blockSize * availableBlocks / 1024L
                    } else {
                        result[0] = "\u6ca1\u6709SD\u5361"
                        result[1] = "\u6ca1\u6709SD\u5361"
                    }
                } catch (e: Exception) {
                    result[0] = "\u6ca1\u6709SD\u5361\u6743\u9650"
                    result[1] = "\u6ca1\u6709SD\u5361\u6743\u9650"
                }
            }
            return result
        }
        return arrayOf("\u672a\u77e5\u5927\u5c0f", "\u672a\u77e5\u5927\u5c0f")
    }

    /**
     * Runs the request block and turns any exception into a failed AccountApiResult with code -1
     * and a localized request-error message; zhMode picks the alternate string. Every failure is
     * logged, but it is reported through AccountLogReport only when it is not a plain connectivity
     * failure.
     */
    @JvmStatic
    suspend fun <T> handleHttpException(
        application: Application,
        name: String,
        zhMode: Boolean = false,
        block: suspend () -> AccountApiResult<T>
    ): AccountApiResult<T> {
        return try {
            block()
        } catch (e: Exception) {
            // Plain network failures are not reported
            val shouldReport = !(e is UnknownHostException || e is ConnectException
                    || e is SSLHandshakeException || e is CancellationException
                    || e is SocketTimeoutException || e !is JsonSyntaxException
                    && e !is HttpException && (e is SocketException || e is IOException))
            AccountSdkLog.logErrorWithThrowable("$name $e", e)
            // Reported cases are JsonSyntaxException, HttpException and anything that is not an
            // IOException. For example, an UnknownHostException or a bare IOException is only
            // logged, while an HttpException is also reported.
            if (shouldReport) {
                AccountLogReport.report(
                    AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER,
                    AccountLogReport.Field.ERROR_INFO, name, AccountLogReport.convert2String(e)
                )
            }
            val string = if (zhMode) {
                application.getString(R.string.accountsdk_login_request_error_zh)
            } else {
                application.getString(R.string.accountsdk_login_request_error)
            }
            AccountApiResult(AccountApiResult.MetaBean(-1, string))
        }
    }

    @JvmStatic
    fun checkEmail(activity: BaseAccountSdkActivity, email: String?): Boolean {
        val resId: Int
        if (TextUtils.isEmpty(email)) {
            resId = R.string.accountsdk_login_email
        } else {
            if (Pattern.matches("^[0-9A-Za-z][.\\-_0-9A-Za-z]*@[0-9A-Za-z]+(?:\\.[0-9A-Za-z]+)+$", email)) {
                return true
            }
            resId = R.string.accountsdk_login_email_prompt
        }
        activity.showToast(activity.getString(resId))
        return false
    }

    /**
     * Builds a history entry from the logged-in user and places it at the head of the stored list.
     * The silent-login flag is always updated first. Nothing is saved when the uid is empty or
     * history login is closed.
     */
    @JvmStatic
    fun saveUserHistory(bean: AccountUserBean, platform: String?, devicePassword: String?) {
        LoginPlanConfig.setSilentLogin(bean.silentLoginStatus != 0)
        val historyBean = AccountSdkUserHistoryBean()
        historyBean.uid = bean.id.toString()
        historyBean.avatar = bean.avatar
        historyBean.screen_name = bean.screenName
        historyBean.phone_cc = bean.phoneCc.toString()
        historyBean.vip = bean.vip
        historyBean.loginHistory = bean.loginHistory
        val email = bean.email
        val phone = bean.phone
        historyBean.email = email
        historyBean.phone = phone
        historyBean.devicePassword = devicePassword
        val operators = MobileOperator.values()
        var isOneClick = false
        // Only the first three MobileOperator constants are checked. A match is a one-click login:
        // the operator is stored through setOne_click and platform is cleared.
        for (index in 0 until 3) {
            if (operators[index].operatorName == platform) {
                isOneClick = true
                break
            }
        }
        if (isOneClick) {
            historyBean.setOne_click(platform)
            historyBean.platform = ""
        } else {
            historyBean.platform = platform
        }
        if (!TextUtils.isEmpty(historyBean.uid) && LoginPlanConfig.isHistoryLoginOpen()) {
            val history = getUserHistoryList()
            // The new entry always goes first, so getRecentUserHistory finds it at index 0.
            val result = ArrayList<AccountSdkUserHistoryBean>()
            result.add(historyBean)
            if (history != null && history.isNotEmpty()) {
                val uids = ArrayList<String?>()
                historyBean.isShowInRecent = true
                uids.add(historyBean.uid)
                val iterator = history.iterator()
                // Keeps at most 8 entries; after the first, only those with a device password
                do {
                    if (!iterator.hasNext()) {
                        break
                    }
                    val item = iterator.next()
                    // Entries whose uid is already kept are skipped, so a user who logs in again
                    // replaces their old entry instead of being listed twice.
                    if (!uids.contains(item.uid)
                        && (result.size < 2 || !TextUtils.isEmpty(item.getDevicePassword(false)))
                    ) {
                        uids.add(item.uid)
                        item.isShowInRecent = false
                        result.add(item)
                    }
                } while (result.size != 8)
            }
            // When the stored history was empty, this saves a list holding only the new entry.
            saveUserHistoryList(result)
        }
    }

    /**
     * An empty list removes the key instead of storing []. apply updates the in-memory preferences
     * at once and writes to disk in the background, so getUserHistoryJson sees the change right
     * away.
     */
    @JvmStatic
    fun saveUserHistoryList(list: List<AccountSdkUserHistoryBean>) {
        val editor = AppContext2.application.getSharedPreferences("ACCOUNT_PERSISTENT_TABLE", Context.MODE_PRIVATE).edit()
        if (list.isEmpty()) {
            editor.remove("PREFERENCES_HISTORY_USER_IFNO")
        } else {
            editor.putString("PREFERENCES_HISTORY_USER_IFNO", JsonUtils.toJson(list))
        }
        editor.apply()
    }

    /**
     * Loads the URL as a bitmap with Glide into a CircleAvatarTarget sized from the view's layout
     * params, and falls back to the default head drawable on error. The view must already have
     * layout params, or reading them throws.
     */
    @JvmStatic
    fun loadAvatar(view: ImageView, url: String?) {
        val layoutParams = view.layoutParams
        val width = layoutParams.width
        val height = layoutParams.height
        val request = Glide.with(view).asBitmap().load(url).error(R.drawable.accountsdk_default_head_ic)
        request.into(CircleAvatarTarget(width, height, view))
    }

    /**
     * Loads without animation and gives SimpleImageTarget Int.MIN_VALUE as the width, together
     * with the layout height.
     */
    @JvmStatic
    fun loadImage(view: ImageView, url: String?) {
        val layoutParams = view.layoutParams
        val request = Glide.with(view).asBitmap().dontAnimate().load(url)
        request.into(SimpleImageTarget(Int.MIN_VALUE, layoutParams.height, view))
    }

    @JvmStatic
    fun logJsonPutFailure(key: String?, value: Any?) {
        BaseLog.errorDetail("JsonUtil", "Failed put json: %s = %s ", key, value)
    }

    /**
     * Refreshes the operator and starts MobileOperatorRunnable on the shared executor only when
     * that operator's flag in LoginPlanConfig is on and the network is usable. Each flag is
     * initialized lazily through initGeYanPlatforms while it is still null. Operators other than
     * CMCC, CTCC and CUCC are never supported.
     */
    @JvmStatic
    fun preGetPhone(context: Context, scene: Int) {
        val level = AccountSdkLog.getDebugLevel()
        val noneLevel = AccountSdkLog.DebugLevel.NONE
        if (level != noneLevel) {
            AccountSdkLog.logInfo("preGetPhone start...")
        }
        val operator = MobileOperatorUtil.refreshOperator(context, true)
        val supported: Boolean
        if (MobileOperator.CMCC == operator) {
            if (LoginPlanConfig.geYanCmccEnabled == null) {
                LoginPlanConfig.initGeYanPlatforms()
            }
            supported = LoginPlanConfig.geYanCmccEnabled
        } else if (MobileOperator.CTCC == operator) {
            if (LoginPlanConfig.geYanCtccEnabled == null) {
                LoginPlanConfig.initGeYanPlatforms()
            }
            supported = LoginPlanConfig.geYanCtccEnabled
        } else if (MobileOperator.CUCC == operator) {
            if (LoginPlanConfig.geYanCuccEnabled == null) {
                LoginPlanConfig.initGeYanPlatforms()
            }
            supported = LoginPlanConfig.geYanCuccEnabled
        } else {
            supported = false
        }
        // Both early exits set QuickLoginStatus.preGetPhoneDone, so the prefetch is marked done
        // even though no request was made.
        if (!supported) {
            if (AccountSdkLog.getDebugLevel() != noneLevel) {
                // This log-only block repeats the lazy initialization for each nullable flag
                // before casting it to Boolean.
                val builder = StringBuilder().append("preGetPhone fail !operator ").append(operator)
                    .append(" not support cmcc=")
                if (LoginPlanConfig.geYanCmccEnabled == null) {
                    LoginPlanConfig.initGeYanPlatforms()
                }
                val builder1 = builder.append(LoginPlanConfig.geYanCmccEnabled as Boolean).append(",ctcc=")
                if (LoginPlanConfig.geYanCtccEnabled == null) {
                    LoginPlanConfig.initGeYanPlatforms()
                }
                val builder2 = builder1.append(LoginPlanConfig.geYanCtccEnabled as Boolean).append(",cucc=")
                if (LoginPlanConfig.geYanCuccEnabled == null) {
                    LoginPlanConfig.initGeYanPlatforms()
                }
                AccountSdkLog.logInfo(builder2.append(LoginPlanConfig.geYanCuccEnabled as Boolean).toString())
            }
            QuickLoginStatus.preGetPhoneDone = true
            return
        }
        if (!NetworkUtils.canNetworking(context)) {
            QuickLoginStatus.preGetPhoneDone = true
            if (AccountSdkLog.getDebugLevel() != noneLevel) {
                AccountSdkLog.logWarning(" preGetPhone fail ! network error ")
            }
            return
        }
        val task = MobileOperatorRunnable(operator, context, scene)
        TaskExecutor.executor.execute(task)
    }

    /**
     * OkHttp requests are immutable, so this returns a changed copy. addHeader keeps any existing
     * values with the same name instead of replacing them.
     */
    @JvmStatic
    fun Request.addHeader(key: String, value: String): Request = newBuilder().addHeader(key, value).build()

    /**
     * Returns an empty string, not null, when history login is closed or nothing is stored.
     */
    @JvmStatic
    fun getUserHistoryJson(): String? {
        if (!LoginPlanConfig.isHistoryLoginOpen()) {
            return ""
        }
        return AppContext2.application.getSharedPreferences("ACCOUNT_PERSISTENT_TABLE", Context.MODE_PRIVATE)
            .getString("PREFERENCES_HISTORY_USER_IFNO", "")
    }

    /**
     * Sorts the active network into an internal state and returns true only for 1 (connected) or
     * -5 (connected, with the extra info containing "wap" after its first character). No active
     * network gives -3, a disconnected network -1, and any exception -4; all of these return
     * false.
     */
    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        val applicationContext = context.applicationContext
        val state: Int
        state = try {
            val activeNetworkInfo = (applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                .activeNetworkInfo
            if (activeNetworkInfo == null) {
                -3
            } else if (!activeNetworkInfo.isConnected) {
                -1
            } else {
                // getExtraInfo is not called directly: the call goes through NetworkInfoHook, with
                // a MethodInfo that describes the target method, the NetworkInfo receiver and the
                // caller.
                val info = MethodInfo(
                    arrayOfNulls<Any>(0), "getExtraInfo", arrayOf<Class<*>>(Void.TYPE),
                    String::class.java, false, false, false
                )
                info.that = activeNetworkInfo
                info.callerClass = "com.renvozo.library.account.util.AccountSdkNetUtils"
                info.callerPackage = "com.renvozo.library.account.util"
                info.methodName = "getExtraInfo"
                info.targetClass = "android.net.NetworkInfo"
                if (!TextUtils.isEmpty(NetworkInfoHook(info).invoke() as String?)) {
                    // A second MethodInfo and hook call read the extra info again for the wap
                    // test.
                    val info2 = MethodInfo(
                        arrayOfNulls<Any>(0), "getExtraInfo", arrayOf<Class<*>>(Void.TYPE),
                        String::class.java, false, false, false
                    )
                    info2.that = activeNetworkInfo
                    info2.callerClass = "com.renvozo.library.account.util.AccountSdkNetUtils"
                    info2.callerPackage = "com.renvozo.library.account.util"
                    info2.methodName = "getExtraInfo"
                    info2.targetClass = "android.net.NetworkInfo"
                    // The test is indexOf > 0, so "wap" at the very start does not count: "cmwap"
                    // gives -5 and "wap" gives 1.
                    if ((NetworkInfoHook(info2).invoke() as String).lowercase(Locale.getDefault()).indexOf("wap") > 0) {
                        -5
                    } else {
                        1
                    }
                } else {
                    1
                }
            }
        } catch (e: Exception) {
            AccountSdkLog.logErrorWithThrowable(e.toString(), e)
            -4
        }
        return state == 1 || state == -5
    }

    /**
     * Returns true when it handles the code by showing the captcha dialog. For 10114 it shows the
     * dialog directly; for 24001 it first posts ErrorMessageRunnable to the UI thread and then
     * shows it. An empty message, or any other code, returns false.
     */
    @JvmStatic
    fun handleErrorCode(
        activity: BaseAccountSdkActivity,
        code: Int,
        message: String?,
        loadingCallback: ActionCallback?,
        listener: ImageLoader?
    ): Boolean {
        if (!TextUtils.isEmpty(code.toString()) && !TextUtils.isEmpty(message)) {
            if (code == 10114) {
                showCaptchaDialog(activity, message, loadingCallback, listener)
                return true
            }
            if (code == 24001) {
                activity.runOnUiThread(ErrorMessageRunnable(activity, message))
                showCaptchaDialog(activity, message, loadingCallback, listener)
                return true
            }
        }
        return false
    }

    /**
     * On API 26 and later, removes every account of this package's type that is visible to this
     * package; below API 26 it does nothing. A failed lookup is reported and leaves nothing to
     * remove. A failed removal is reported with the account attached, and the loop carries on.
     */
    @JvmStatic
    fun removeAccountFromAccountManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val application = AppContext2.application
            val packageName = application.packageName
            val accountManager = application.getSystemService(Context.ACCOUNT_SERVICE) as AccountManager
            var accounts: Array<Account>? = null
            try {
                accounts = accountManager.getAccountsByTypeForPackage(packageName, packageName)
            } catch (e: Exception) {
                AccountSdkLog.logWarning(e.toString())
                ErrorReporter.reportError(
                    application, "AccountSSOFileUtil#getAccountsByTypeForPackage",
                    AccountLogReport.Sense.ACCOUNT_MANAGER, e
                )
            }
            AccountSdkLog.logDebug("removeAccountToAccountManager " + Arrays.toString(accounts))
            if (accounts != null && accounts.isNotEmpty()) {
                for (account in accounts) {
                    try {
                        AccountSdkLog.logDebug("removeAccountToAccountManager1 ")
                        AccountSdkLog.logDebug(
                            "removeAccountToAccountManager " + accountManager.removeAccountExplicitly(account)
                        )
                    } catch (e: Exception) {
                        AccountSdkLog.logWarning(e.toString())
                        ErrorReporter.reportError(
                            application, "AccountSSOFileUtil#removeAccountToAccountManager",
                            AccountLogReport.Sense.ACCOUNT_MANAGER, Exception("account $account", e)
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns true only when both the analytics agent and SdkContext exist. Otherwise it logs and
     * reports through DebugHelper, with name in the message.
     */
    @JvmStatic
    fun checkAgent(name: String): Boolean {
        if (getAgent() != null && SdkContext.getInstance() != null) {
            return true
        }
        TeemoLog.error("Teemo_$name", "getAgent == null")
        DebugHelper.report("$name getAgent == null")
        return false
    }

    /**
     * Returns a copy of the request with every header of that name removed; the original request
     * is unchanged.
     */
    @JvmStatic
    fun Request.removeHeader(key: String): Request = newBuilder().removeHeader(key).build()

    /**
     * Builds and shows a captcha dialog that cannot be cancelled, after closing whichever loading
     * indicator is up. It does nothing once the activity is finishing.
     */
    @JvmStatic
    fun showCaptchaDialog(
        activity: BaseAccountSdkActivity,
        title: String?,
        loadingCallback: ActionCallback?,
        listener: ImageLoader?
    ) {
        if (activity.isFinishing) {
            return
        }
        val showing: Boolean
        // The activity's waitingDialog is read under activity.lock. If it is showing, the activity
        // closes it; otherwise the callback's loading view is closed when the callback is a
        // LoadingCallback.
        synchronized(activity.lock) {
            val dialog = activity.waitingDialog
            showing = dialog != null && dialog.isShowing
        }
        if (showing) {
            activity.dismissLoadingDialog()
        } else (loadingCallback as? LoadingCallback)?.dismissLoading()
        val builder = CaptchaDialog.CaptchaBuilder(activity)
        builder.cancelable = false
        builder.canceledOnTouchOutside = false
        builder.title = title
        // PresenterBinding ties the image loader, loading callback and activity together as the
        // builder's listener, and the confirm and cancel listeners receive the builder.
        builder.listener = PresenterBinding(listener, loadingCallback, activity)
        val view = LayoutInflater.from(activity).inflate(R.layout.accountsdk_dialog_verify_layout, null)
        (view.findViewById<View>(R.id.tv_login_verify_title) as TextView).text = builder.title
        val captchaView = view.findViewById<View>(R.id.iv_capture) as ImageView
        // The captcha image loads at once, and tapping either the image or the error text reloads
        // it.
        CaptchaDialog.loadCaptchaImage(captchaView)
        val refreshListener = CaptchaRefreshClickListener(captchaView)
        captchaView.setOnClickListener(refreshListener)
        (view.findViewById<View>(R.id.tv_login_error) as TextView).setOnClickListener(refreshListener)
        val editText = view.findViewById<View>(R.id.et_login_verify_code) as EditText
        // imeOptions 2 is IME_ACTION_GO, so the soft keyboard shows a Go action for the code
        // field.
        editText.imeOptions = 2
        val sureView = view.findViewById<View>(R.id.tv_dialog_sure)!!
        val cancelView = view.findViewById<View>(R.id.tv_dialog_cancel)!!
        // The dialog class is given the edit text; the transparent window background lets the
        // inflated layout supply the visible background.
        val dialog = KeyboardHidingCaptchaDialog(builder, builder.context, R.style.AccountMDDialog_Compat_Alert, editText)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        }
        sureView.setOnClickListener(CaptchaConfirmClickListener(builder, editText, dialog, captchaView))
        cancelView.setOnClickListener(CaptchaDismissClickListener(builder, dialog))
        if (builder.context is Activity) {
            // The keyboard submit action is wired only when the builder's context is an Activity.
            editText.setOnEditorActionListener(EnterKeySubmitListener(sureView))
        }
        dialog.setCancelable(builder.cancelable)
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside)
        dialog.setOnDismissListener(null)
        dialog.setOnShowListener(EditTextFocusOnShowListener(builder, editText))
        dialog.setContentView(view)
        dialog.show()
        // Storing the dialog as waitingDialog means a later call sees it as showing and closes it
        // through dismissLoadingDialog before opening a new one.
        synchronized(activity.lock) {
            activity.waitingDialog = dialog
        }
    }

    /**
     * Removes by equality and rewrites the list only when something was removed; a bean that is
     * not in the list changes nothing. Removing the last entry deletes the stored key.
     */
    @JvmStatic
    fun removeUserHistory(bean: AccountSdkUserHistoryBean?) {
        val list = getUserHistoryList()
        if (list != null && list.isNotEmpty() && list.remove(bean)) {
            saveUserHistoryList(list)
        }
    }

    /**
     * Writes the uid into the agent's core storage, passing a null userId through as is. Skipped
     * when checkAgent fails.
     */
    @JvmStatic
    fun setUserId(userId: String?) {
        if (!checkAgent("setUserId")) {
            return
        }
        StorageHelper.putString((getAgent() as BaseAnalytics).core.storage, "uid", userId)
    }

    /**
     * Builds an AnalyticsEvent with the given duration and extra type and hands it to the agent;
     * it returns silently when checkAgent fails.
     */
    @JvmStatic
    fun trackEvent(
        eventType: Int,
        eventSource: Int,
        eventId: String?,
        duration: Long,
        extraType: Int,
        vararg params: Event.AnalyticsParam
    ) {
        if (!checkAgent("trackEvent\$6")) {
            return
        }
        val agent = getAgent()
        val event = AnalyticsEvent(eventType, eventSource, eventId, duration, extraType, *params)
        (agent as BaseAnalytics).trackEvent(event)
    }

    /**
     * Same as trackEvent with duration 0 and extra type 0; the tag passed to checkAgent differs,
     * so the two callers can be told apart in logs.
     */
    @JvmStatic
    fun trackEventSimple(eventType: Int, eventSource: Int, eventId: String?, vararg params: Event.AnalyticsParam) {
        if (!checkAgent("trackEvent\$4")) {
            return
        }
        val agent = getAgent()
        val event = AnalyticsEvent(eventType, eventSource, eventId, 0L, 0, *params)
        (agent as BaseAnalytics).trackEvent(event)
    }

    /**
     * Requests focus and asks for the soft keyboard with SHOW_IMPLICIT. Nothing happens for null
     * arguments or a finishing activity, and any error is only logged.
     */
    @JvmStatic
    fun forceOpenKeyboard(activity: Activity?, editText: EditText?) {
        if (editText != null && activity != null) {
            if (activity.isFinishing) {
                return
            }
            try {
                val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                editText.requestFocus()
                val showSoftInput = inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
                AccountSdkLog.logDebug(
                    "forceOpenKeyboard activity $activity, focusView $editText, result $showSoftInput"
                )
            } catch (e: Throwable) {
                AccountSdkLog.logErrorWithThrowable(e.toString(), e)
            }
        }
    }

    /**
     * Clears platform on every stored entry that matches both the bean's uid and its platform, and
     * saves only when at least one entry changed. It needs a non-empty uid and platform and open
     * history login.
     */
    @JvmStatic
    fun clearUserHistoryPlatform(bean: AccountSdkUserHistoryBean) {
        val uid = bean.uid
        val platform = bean.platform
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(platform) && LoginPlanConfig.isHistoryLoginOpen()) {
            val list = getUserHistoryList()
            if (list != null && list.isNotEmpty()) {
                var changed = false
                for (item in list) {
                    if (uid == item.uid && platform == item.platform) {
                        item.platform = ""
                        changed = true
                    }
                }
                if (changed) {
                    saveUserHistoryList(list)
                }
            }
        }
    }

    /**
     * Never fails: null or malformed text becomes an empty JSONObject wrapped in JsonParams.
     */
    @JvmStatic
    fun parseJson(json: String?): InfoWriter {
        val jsonObject: JSONObject = try {
            JSONObject(json)
        } catch (e: JSONException) {
            JSONObject()
        }
        return JsonParams(jsonObject)
    }

    /**
     * Synchronized so that two writers cannot interleave the remove and add steps. Existing
     * accounts of this package's type are removed first. Then one account named after the app
     * label is added, with the bean's JSON as its password. Does nothing below API 26.
     */
    @JvmStatic
    @Synchronized
    fun writeAccountToAccountManager(bean: AccountSSOBean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            removeAccountFromAccountManager()
            val application = AppContext2.application
            val accountManager = application.getSystemService(Context.ACCOUNT_SERVICE) as AccountManager
            val packageManager = application.packageManager
            val account = Account(
                packageManager.getApplicationLabel(application.applicationInfo).toString(),
                application.packageName
            )
            val json = JsonUtils.toJson(bean)
            try {
                AccountSdkLog.logDebug("writeAccountToAccountManager " + accountManager.addAccountExplicitly(account, json, null))
            } catch (e: Exception) {
                AccountSdkLog.logWarning(e.toString())
                ErrorReporter.reportError(
                    application, "AccountSSOFileUtil#writeAccountToAccountManager",
                    AccountLogReport.Sense.ACCOUNT_MANAGER, e
                )
            }
        }
    }

    /**
     * Writes 1, the version string, and then either 1, the number of code and count pairs, each
     * pair and a terminator, or 0 when no pair could be read. Null, empty, malformed or {} text
     * writes a single 0. For {"version":"v1","ab_codes":[{"code":5,"count":2}]} the stream is 1,
     * "v1", 1, 1, 5, 2, terminator.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun writeAbCodes(writer: DataWriter, json: String?) {
        val reader: InfoWriter? = if (TextUtils.isEmpty(json)) {
            null
        } else {
            parseJson(json)
        }
        if (reader != null) {
            val objectReader = reader as JsonParams
            if (objectReader.json.length() > 0) {
                writer.writeUInt32(1)
                writer.writeString(objectReader.getString("version", ""))
                val codes = ArrayList<IntArray>()
                try {
                    val jsonArray = objectReader.json.getJSONArray("ab_codes")
                    val length = jsonArray.length()
                    for (index in 0 until length) {
                        // An entry missing code or count is skipped, and a missing ab_codes array
                        // leaves the list empty.
                        try {
                            val jsonObject = jsonArray.getJSONObject(index)
                            codes.add(intArrayOf(jsonObject.getInt("code"), jsonObject.getInt("count")))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val size = codes.size
                if (size > 0) {
                    writer.writeUInt32(1)
                    writer.writeUInt32(size)
                    for (index in 0 until size) {
                        val code = codes[index]
                        writer.writeUInt32(code[0])
                        writer.writeUInt32(code[1])
                    }
                    writer.writeZeroLength()
                    return
                }
            }
        }
        // Also reached after 1 and the version have been written but no pair was read; this 0 then
        // serves as the inner flag.
        writer.writeUInt32(0)
    }

    /**
     * Parses text such as "[1, 2, 3]" by stripping brackets and spaces and splitting on commas,
     * then writes 1, the count, each value and a terminator. Null or empty text writes 0. A part
     * that is not an integer stays 0 in its slot, so "[4,x]" writes 1, 2, 4, 0, terminator.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun writeIntArray(writer: DataWriter, value: String?) {
        val empty = TextUtils.isEmpty(value)
        val parts: Array<String>? = if (!empty) {
            Pattern.compile(",").split(value!!.replace("[", "").replace("]", "").replace(" ", ""))
        } else {
            null
        }
        val numbers: IntArray?
        if (parts != null && parts.size > 0) {
            numbers = IntArray(parts.size)
            for (index in parts.indices) {
                try {
                    numbers[index] = parts[index].toInt()
                } catch (e: Exception) {
                }
            }
        } else {
            numbers = null
        }
        if (numbers == null) {
            writer.writeUInt32(0)
        } else {
            writer.writeUInt32(1)
            writer.writeUInt32(numbers.size)
            for (number in numbers) {
                writer.writeUInt32(number)
            }
            writer.writeZeroLength()
        }
    }

    /**
     * Zero and negative values are written as absent (0); only positive values get the 1 flag and
     * the double.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun writeDouble(writer: DataWriter, value: Double) {
        if (value <= 0.0) {
            writer.writeUInt32(0)
        } else {
            writer.writeUInt32(1)
            writer.writeDouble(value)
        }
    }

    /**
     * Maps a CMCC, CTCC or CUCC operator name to the address of its agreement page; any other name
     * gives an empty string.
     */
    @JvmStatic
    fun getOperatorAgreementUrl(operatorName: String?): String {
        if (MobileOperator.CMCC.operatorName == operatorName) {
            return "https://wap.cmpassport.com/resources/html/contract.html"
        }
        val operator = MobileOperator.CTCC
        if (operator.operatorName == operatorName) {
            val builder = StringBuilder()
                .append("https://e.189.cn/sdk/agreement/detail.do?hidetop=true&appKey=")
            PrefetcherRegistry.getPrefetcher(operator)
            return builder.append("").toString()
        }
        if (MobileOperator.CUCC.operatorName == operatorName) {
            return "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true"
        }
        return ""
    }

    /**
     * Returns the agent's getDeviceId value. It returns an empty string with a warning when there
     * is no SdkContext or no agent, and a null device id also becomes an empty string.
     */
    @JvmStatic
    fun getOaid(): String {
        val teemoContext = SdkContext.getInstance()
        val empty = ""
        val message: String
        if (teemoContext == null) {
            message = "teemoContext == null"
        } else {
            val provider: Client? = getAgent()
            if (provider != null) {
                val oaid = provider.getDeviceId()
                return oaid ?: empty
            }
            message = "getAgent == null"
        }
        TeemoLog.warn("Teemo_getOaid", message)
        return ""
    }

    /**
     * Looks up the operator's agreement title string; names other than CMCC, CTCC and CUCC give an
     * empty string.
     */
    @JvmStatic
    fun getOperatorAgreementName(context: Context, operatorName: String?): String {
        val resources: Resources
        val resId: Int
        if (MobileOperator.CMCC.operatorName == operatorName) {
            resources = context.resources
            resId = R.string.accountsdk_login_cmcc_agreement
        } else if (MobileOperator.CTCC.operatorName == operatorName) {
            resources = context.resources
            resId = R.string.accountsdk_login_ctcc_agreement
        } else {
            if (MobileOperator.CUCC.operatorName != operatorName) {
                return ""
            }
            resources = context.resources
            resId = R.string.accountsdk_login_cucc_agreement
        }
        return resources.getString(resId)
    }

    /**
     * Looks up the operator's service name string; names other than CMCC, CTCC and CUCC give an
     * empty string.
     */
    @JvmStatic
    fun getOperatorServiceName(context: Context, operatorName: String?): String {
        val resources: Resources
        val resId: Int
        if (MobileOperator.CMCC.operatorName == operatorName) {
            resources = context.resources
            resId = R.string.accountsdk_login_cmcc_service
        } else if (MobileOperator.CTCC.operatorName == operatorName) {
            resources = context.resources
            resId = R.string.accountsdk_login_ctcc_service
        } else {
            if (MobileOperator.CUCC.operatorName != operatorName) {
                return ""
            }
            resources = context.resources
            resId = R.string.accountsdk_login_cucc_service
        }
        return resources.getString(resId)
    }

    /**
     * A phone longer than 7 characters keeps its first three characters and everything from index
     * 8, with five stars between, so 13812345678 becomes 138*****678. Five to seven characters
     * keep the first character and everything from index 3, with two stars between, so 12345
     * becomes 1**45. Null, empty and strings of up to 4 characters come back unchanged.
     */
    @JvmStatic
    fun maskPhone(phone: String?): String? {
        if (phone == null || TextUtils.isEmpty(phone)) {
            return phone
        }
        val builder: StringBuilder
        val tail: String
        if (phone.length > 7) {
            builder = StringBuilder()
            builder.append(phone.substring(0, 3))
            builder.append("*****")
            tail = phone.substring(8)
        } else {
            if (phone.length <= 4) {
                return phone
            }
            builder = StringBuilder()
            builder.append(phone[0])
            builder.append("**")
            tail = phone.substring(3)
        }
        return builder.append(tail).toString()
    }

    /**
     * Before Android 11 this needs only mounted storage; from Android 11 it also needs all-files
     * access, checked with isExternalStorageManager. Otherwise, or on error, it returns null.
     */
    @Deprecated("")
    @JvmStatic
    fun getExternalStoragePath(): String? {
        val sdkInt = Build.VERSION.SDK_INT
        val none: String? = null
        try {
            if (sdkInt < Build.VERSION_CODES.R) {
                return if (isSdCardMounted()) Environment.getExternalStorageDirectory().absolutePath else none
            }
            if (isSdCardMounted() && Environment.isExternalStorageManager()) {
                return Environment.getExternalStorageDirectory().absolutePath
            }
        } catch (e: Exception) {
            BaseLog.error("[Base-Constants]", "Can't get the External Storage directory path now!")
        }
        return null
    }

    /**
     * Returns null for a null context, and getImageOrientation then falls back to 0.
     */
    @JvmStatic
    fun getSettingPreferences(context: Context?): SharedPreferences? {
        if (context == null) {
            return null
        }
        return context.getSharedPreferences("setting_config", Context.MODE_PRIVATE)
    }

    /**
     * Validates only mainland numbers (area code 86 or +86), which need 11 characters starting
     * with 1; an empty or other area code passes. For +86 and the ten-digit 1381234567 it shows
     * the format error and returns false. An empty phone always fails with the empty-phone toast.
     */
    @JvmStatic
    fun checkPhone(activity: BaseAccountSdkActivity, areaCode: String?, phone: String?): Boolean {
        val resources: Resources
        val resId: Int
        if (TextUtils.isEmpty(phone)) {
            resources = activity.resources
            resId = R.string.accountsdk_login_phone_null
        } else {
            if (TextUtils.isEmpty(areaCode) || "86" != areaCode && "+86" != areaCode
                || phone!!.startsWith("1") && phone.length == 11
            ) {
                return true
            }
            resources = activity.resources
            resId = R.string.accountsdk_login_phone_error
        }
        activity.showToast(resources.getString(resId))
        return false
    }

    /**
     * Login needs 6 to 16 characters and registration 8 to 16, so a 7-character password passes
     * login but fails registration. Each failure shows a toast chosen by isLogin.
     */
    @JvmStatic
    fun checkPassword(activity: BaseAccountSdkActivity, password: String?, isLogin: Boolean): Boolean {
        if (password == null || TextUtils.isEmpty(password)) {
            val resources = activity.resources
            activity.showToast(
                if (isLogin) resources.getString(R.string.accountsdk_login_pwd_null)
                else resources.getString(R.string.accountsdk_register_password_hit)
            )
            return false
        }
        if (password.length >= (if (isLogin) 6 else 8) && password.length <= 16) {
            return true
        }
        val resources = activity.resources
        activity.showToast(
            if (isLogin) resources.getString(R.string.accountsdk_login_password_prompt)
            else resources.getString(R.string.accountsdk_register_password_hit)
        )
        return false
    }

    @JvmStatic
    fun isSdCardMounted(): Boolean {
        // Errors while reading the storage state are logged and treated as not mounted.
        return try {
            "mounted" == Environment.getExternalStorageState()
        } catch (e: Exception) {
            BaseLog.errorDetail(
                "[Base-Constants]",
                "SDCard may not be mounted now! or app can't get the access to check external storage state!", e
            )
            false
        }
    }

    /**
     * Returns false for a null item or list; otherwise it uses contains, which compares with
     * equals.
     */
    @JvmStatic
    fun <T> isInList(item: T?, list: List<T>?): Boolean {
        return item != null && list != null && list.contains(item)
    }

    /**
     * Returns false when checkAgent fails; otherwise it asks the agent whether the switch is on.
     */
    @JvmStatic
    fun isSwitchOn(switcher: Switcher): Boolean {
        if (!checkAgent("isSwitchOn")) {
            return false
        }
        return getAgent()!!.isSwitchOn(switcher)
    }

    /**
     * Rotates the 32 bits left. The count is reduced modulo 32, and JVM shifts use only the low
     * five bits, so a count of 0 returns value unchanged. For example,
     * rotateLeft(0x80000001.toInt(), 1) gives 3. A negative count rotates right: -1 acts as a
     * right rotation by 1.
     */
    @JvmStatic
    fun rotateLeft(value: Int, distance: Int): Int {
        val shift = distance % 32
        return (value ushr (32 - shift)) or (value shl shift)
    }

    // Reads a big-endian int starting at offset
    @JvmStatic
    fun readInt(bytes: ByteArray, offset: Int): Int {
        // Each byte is masked with 0xff so sign extension cannot set the higher bits; bytes 00 00
        // 01 02 give 258. offset + 3 must lie inside the array.
        val high = ((bytes[offset].toInt() and 0xff) shl 24) or ((bytes[offset + 1].toInt() and 0xff) shl 16) or
                ((bytes[offset + 2].toInt() and 0xff) shl 8)
        return (bytes[offset + 3].toInt() and 0xff) or high
    }

    /**
     * Decodes Base64 X.509 public key bytes. The three listed failures are rethrown as plain
     * Exceptions with fixed messages; other failures, such as IllegalArgumentException from
     * Base64, propagate unchanged.
     */
    @JvmStatic
    @Throws(Exception::class)
    fun getRsaPublicKey(publicKey: String?): RSAPublicKey {
        try {
            val keyBytes = Base64.decode(publicKey, Base64.DEFAULT)
            return KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(keyBytes)) as RSAPublicKey
        } catch (e: NoSuchAlgorithmException) {
            throw Exception("\u65e0\u6b64\u7b97\u6cd5")
        } catch (e: InvalidKeySpecException) {
            throw Exception("\u516c\u94a5\u975e\u6cd5")
        } catch (e: NullPointerException) {
            throw Exception("\u516c\u94a5\u6570\u636e\u4e3a\u7a7a")
        }
    }

    /**
     * The first computed value is cached; for example, package a.b gives
     * a.b.analytics.activityTaskProvider.
     */
    @JvmStatic
    fun getActivityTaskAuthority(context: Context): String {
        val cached = activityTaskAuthority
        if (cached != null) {
            return cached
        }
        val authority = context.packageName + ".analytics.activityTaskProvider"
        activityTaskAuthority = authority
        return authority
    }

    @JvmStatic
    fun buildContentUri(context: Context, path: String?): String {
        return String.format("content://%s/%s", getActivityTaskAuthority(context), path)
    }

    /**
     * Flips the bitmap horizontally with an x-scale of -1. Returns null for a null or recycled
     * input, and also on OutOfMemoryError, in which case the source is not recycled. The source is
     * recycled only when recycleSource is set and createBitmap returned a different object.
     */
    @JvmStatic
    fun mirrorBitmap(bitmap: Bitmap?, recycleSource: Boolean): Bitmap? {
        var result: Bitmap? = null
        if (bitmap != null && !bitmap.isRecycled) {
            val currentTimeMillis = System.currentTimeMillis()
            try {
                val matrix = Matrix()
                matrix.preScale(-1.0f, 1.0f)
                result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                if (recycleSource && result != bitmap) {
                    bitmap.recycle()
                }
            } catch (e: OutOfMemoryError) {
                AccountSdkLog.logError("CameraUtils mirror oom")
            } finally {
                AccountSdkLog.logDebug("Mirror bitmap: " + (System.currentTimeMillis() - currentTimeMillis) + "ms")
            }
            return result
        }
        return null
    }

    /**
     * Sets extra.webUrl to a file URL for the page in the MTAccountWebUI module and returns the
     * same extra object. The page defaults to index.html, and suffix is appended when it is not
     * empty.
     */
    @JvmStatic
    fun buildLocalWebExtra(extra: AccountSdkExtra, page: String?, suffix: String?): AccountSdkExtra {
        val webHost: String? = null
        val useLocal = TextUtils.isEmpty(webHost)
        var pageName = page
        if (TextUtils.isEmpty(pageName)) {
            pageName = "index.html"
        }
        val baseUrl: String = if (useLocal) {
            "file://" + WebH5Utils.getModuleFilePath("MTAccountWebUI", pageName)
        } else {
            webHost + pageName
        }
        extra.webUrl = if (!TextUtils.isEmpty(suffix)) baseUrl + suffix else baseUrl
        return extra
    }

    /**
     * Only the head entry is considered, and only when it is flagged isShowInRecent, which
     * saveUserHistory sets on a new head that has older entries behind it.
     */
    @JvmStatic
    fun getRecentUserHistory(): AccountSdkUserHistoryBean? {
        if (!LoginPlanConfig.isHistoryLoginOpen()) {
            return null
        }
        val list = getUserHistoryList()
        if (list != null && list.isNotEmpty()) {
            val bean = list[0]
            if (bean.isShowInRecent) {
                return bean
            }
        }
        return null
    }

    /**
     * Merges the bean into the first stored entry with the same uid. Text fields are copied only
     * when non-empty; phone and phone_cc are also copied when isRefreshPhone is set, so they can
     * be cleared. The device password and its enable flag move together, vip moves only with
     * isRefreshVip, and isEnabled is always copied. The list is saved even if no uid matched, and
     * exceptions are only logged.
     */
    @JvmStatic
    fun updateUserHistory(bean: AccountSdkUserHistoryBean?) {
        try {
            if (bean != null && !TextUtils.isEmpty(bean.uid)) {
                if (!LoginPlanConfig.isHistoryLoginOpen()) {
                    return
                }
                val list = getUserHistoryList()
                if (list != null && list.isNotEmpty()) {
                    for (item in list) {
                        if (bean.uid != item.uid) {
                            continue
                        }
                        if (!TextUtils.isEmpty(bean.avatar)) {
                            item.avatar = bean.avatar
                        }
                        if (!TextUtils.isEmpty(bean.email)) {
                            item.email = bean.email
                        }
                        if (!TextUtils.isEmpty(bean.screen_name)) {
                            item.screen_name = bean.screen_name
                        }
                        if (!TextUtils.isEmpty(bean.phone) || bean.isRefreshPhone) {
                            item.phone = bean.phone
                        }
                        if (!TextUtils.isEmpty(bean.phone_cc) || bean.isRefreshPhone) {
                            item.phone_cc = bean.phone_cc
                        }
                        if (!TextUtils.isEmpty(bean.devicePassword) || bean.isRefreshDevicePassword) {
                            item.devicePassword = bean.devicePassword
                            item.isDevicePasswordEnable = bean.isDevicePasswordEnable
                        }
                        if (bean.isRefreshVip) {
                            item.vip = bean.vip
                        }
                        if (!TextUtils.isEmpty(bean.loginHistory)) {
                            item.loginHistory = bean.loginHistory
                        }
                        item.isEnabled = bean.isEnabled
                        break
                    }
                    saveUserHistoryList(list)
                    return
                }
            }
        } catch (e: Exception) {
            AccountSdkLog.logErrorWithThrowable(e.toString(), e)
        }
    }

    /**
     * Compares the masked forms, so 13812345678 and 13899999678 count as the same.
     */
    @JvmStatic
    fun isSameMaskedPhone(first: String?, second: String?): Boolean {
        return TextUtils.equals(maskPhone(first), maskPhone(second))
    }

    /**
     * Zero degrees returns the input itself, which is not recycled. Other angles rotate the image,
     * and createBitmap fits the output to the rotated bounds. Returns null for a null or recycled
     * input, or on OutOfMemoryError.
     */
    @JvmStatic
    fun rotateBitmap(bitmap: Bitmap?, degrees: Float, recycleSource: Boolean): Bitmap? {
        var result: Bitmap? = null
        if (bitmap != null && !bitmap.isRecycled) {
            if (degrees == 0.0f) {
                return bitmap
            }
            val currentTimeMillis = System.currentTimeMillis()
            try {
                val matrix = Matrix()
                matrix.postRotate(degrees)
                result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                if (recycleSource && result != bitmap) {
                    bitmap.recycle()
                }
            } catch (e: OutOfMemoryError) {
                AccountSdkLog.logErrorWithThrowable(e.toString(), e)
            } finally {
                AccountSdkLog.logDebug("Rotate bitmap: " + (System.currentTimeMillis() - currentTimeMillis) + "ms")
            }
            return result
        }
        return null
    }

    /**
     * Closes each non-null item in order. An IOException is logged and the remaining items are
     * still closed; other exception types propagate.
     */
    @JvmStatic
    fun closeQuietly(vararg closeables: Closeable?) {
        if (closeables.size != 0) {
            for (closeable in closeables) {
                if (closeable != null) {
                    try {
                        closeable.close()
                    } catch (e: IOException) {
                        BaseLog.errorDetail("io", "", e)
                    }
                }
            }
        }
    }

    /** Sets a view's alpha; the data-binding classes call it for their alpha bindings. */
    @JvmStatic
    fun setAlpha(view: View, alpha: Float) {
        view.alpha = alpha
    }

    /**
     * The value is truncated, so 12.7 becomes 12. The layout params must be MarginLayoutParams,
     * and setting them again makes the view lay out again.
     */
    @JvmStatic
    fun setBottomMargin(view: View, margin: Float) {
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = margin.toInt()
        view.layoutParams = params
    }

    /**
     * Works on the activity's currently focused view and returns false when there is none.
     */
    @JvmStatic
    fun closeKeyboard(activity: Activity?): Boolean {
        if (activity == null) {
            return false
        }
        val currentFocus = activity.currentFocus ?: return false
        return forceCloseKeyboard(activity, currentFocus)
    }

    /**
     * Follows the same rules as setBottomMargin, for the top margin.
     */
    @JvmStatic
    fun setTopMargin(view: View, margin: Float) {
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = margin.toInt()
        view.layoutParams = params
    }

    /**
     * rect holds fractions of the bitmap size. For a 1000x800 bitmap and a rect of (0.1, 0.2, 0.6,
     * 0.7), the crop starts at (100, 160) and is 500x400. A size that would pass the right or
     * bottom edge is cut to fit. Returns null for a null bitmap, a recycled bitmap or a null rect.
     */
    @JvmStatic
    fun cropBitmap(bitmap: Bitmap?, rect: RectF?, recycleSource: Boolean): Bitmap? {
        if (bitmap != null && !bitmap.isRecycled && rect != null) {
            // A rect 1 wide and 1 high means the whole image, so the source is returned as it is
            // and never recycled.
            if (rect.width() == 1.0f && rect.height() == 1.0f) {
                return bitmap
            }
            val currentTimeMillis = System.currentTimeMillis()
            val width = bitmap.width
            val height = bitmap.height
            val widthF = width.toFloat()
            val left = (rect.left * widthF).toInt()
            val heightF = height.toFloat()
            val top = (rect.top * heightF).toInt()
            val cropWidth = (rect.width() * widthF).toInt()
            val cropHeight = (rect.height() * heightF).toInt()
            val result = Bitmap.createBitmap(
                bitmap, left, top, if (left + cropWidth > width) width - left else cropWidth,
                if (top + cropHeight > height) height - top else cropHeight
            )
            if (recycleSource && result != bitmap) {
                bitmap.recycle()
            }
            AccountSdkLog.logDebug("Crop bitmap: " + (System.currentTimeMillis() - currentTimeMillis) + "ms")
            return result
        }
        return null
    }

    /**
     * Limits input to 11 characters for area code 86 or +86 and to 18 for any other code,
     * replacing all existing filters; an empty code leaves the filters alone. Off the main thread,
     * the same work is posted as PhoneLengthFilter.
     */
    @JvmStatic
    fun setPhoneLengthFilter(activity: Activity, areaCode: String?, editText: EditText) {
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            if (!TextUtils.isEmpty(areaCode)) {
                if ("86" != areaCode && "+86" != areaCode) {
                    editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(18))
                } else {
                    editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
                }
            }
        } else {
            activity.runOnUiThread(PhoneLengthFilter(areaCode, editText))
        }
    }

    /**
     * Returns null for empty input, or when the encode call throws; the error is only logged.
     */
    @JvmStatic
    fun mtEncode(value: String?, flag: Boolean): String? {
        if (!TextUtils.isEmpty(value)) {
            try {
                return MtSecret.ToolMtEncode(value, flag)
            } catch (e: Throwable) {
                AccountSdkLog.logError(e.toString())
            }
        }
        return null
    }

    /**
     * Clamps dimAmount to the range 0..1, then sets flags to 2, which is FLAG_DIM_BEHIND, on the
     * popup's window-level view and updates its layout. That view is the content's parent when the
     * popup has no background, and one level higher when it has one. Any failure is ignored.
     */
    @JvmStatic
    fun dimPopupBackground(window: PopupWindow?, dimAmount: Float) {
        if (window == null) {
            return
        }
        var amount = dimAmount
        if (amount < 0.0f) {
            amount = 0.0f
        } else if (amount > 1.0f) {
            amount = 1.0f
        }
        try {
            val view = (if (window.background == null) window.contentView.parent
            else window.contentView.parent.parent) as View
            val windowManager = window.contentView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
            val layoutParams = view.layoutParams as WindowManager.LayoutParams
            layoutParams.flags = 2
            layoutParams.dimAmount = amount
            windowManager?.updateViewLayout(view, layoutParams)
        } catch (e: Throwable) {
        }
    }

    /**
     * Encrypts with AES in ECB mode with PKCS5 padding; cipher mode 1 is ENCRYPT_MODE. The key
     * must be 16, 24 or 32 bytes, and 20 bytes of data give 32 bytes of output. A bad key or any
     * other failure returns null.
     */
    @JvmStatic
    fun aesEncrypt(key: ByteArray?, data: ByteArray?): ByteArray? {
        return try {
            val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
            cipher.init(1, SecretKeySpec(key, "AES"))
            cipher.doFinal(data)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Runs PasswordVisibilityToggle directly when already on the main thread, and otherwise posts
     * it to the activity's UI thread.
     */
    @JvmStatic
    fun togglePasswordVisibility(activity: Activity, visible: Boolean, editText: AccountSdkClearEditText?) {
        val toggle = PasswordVisibilityToggle(visible, editText)
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            toggle.run()
        } else {
            activity.runOnUiThread(toggle)
        }
    }

    @JvmStatic
    @Throws(
        InvalidKeyException::class, NoSuchAlgorithmException::class, InvalidKeySpecException::class,
        BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class
    )
    /**
     * Encrypts in chunks and appends each chunk's ciphertext to the output. For example, 300 bytes
     * split into chunks of 117, 117 and 66, which with a 1024-bit key give 384 bytes of output.
     * Key parsing and cipher failures propagate as the declared exceptions.
     */
    fun rsaEncrypt(publicKey: String?, data: ByteArray): ByteArray {
        val keyBytes = Base64.decode(publicKey, Base64.DEFAULT)
        val spec = X509EncodedKeySpec(keyBytes)
        val key = KeyFactory.getInstance("RSA").generatePublic(spec)
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(1, key)
        val length = data.size
        var stream: ByteArrayOutputStream? = null
        try {
            stream = ByteArrayOutputStream()
            var offset = 0
            var blockIndex = 0
            // PKCS#1 padding limits each block to 117 bytes of input
            while (length - offset > 0) {
                val remaining = length - offset
                val block: ByteArray = if (remaining > 117) {
                    cipher.doFinal(data, offset, 117)
                } else {
                    cipher.doFinal(data, offset, remaining)
                }
                stream.write(block, 0, block.size)
                // offset is computed from the block count, so after the second block it is 234.
                blockIndex++
                offset = blockIndex * 117
            }
            return stream.toByteArray()
        } finally {
            closeQuietly(stream)
        }
    }

    /**
     * Treats null and "" as equal; otherwise the text must match exactly.
     */
    @JvmStatic
    fun isEqualOrBothEmpty(first: String?, second: String?): Boolean {
        return TextUtils.isEmpty(first) && TextUtils.isEmpty(second) || TextUtils.equals(first, second)
    }

    /**
     * Acts only when the input method is active and view has focus. It tries HIDE_NOT_ALWAYS, then
     * HIDE_IMPLICIT_ONLY, and clears focus only if one of them succeeded. The result says whether
     * the keyboard was hidden, and errors are logged and give false.
     */
    @JvmStatic
    fun forceCloseKeyboard(activity: Activity?, view: View?): Boolean {
        if (view != null && activity != null) {
            try {
                val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                if (inputMethodManager != null && inputMethodManager.isActive && view.isFocused) {
                    var hidden = inputMethodManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    if (!hidden) {
                        hidden = inputMethodManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)
                    }
                    if (hidden) {
                        view.clearFocus()
                    }
                    AccountSdkLog.logDebug("forceCloseKeyboard activity $activity, focusView $view, $hidden")
                    return hidden
                }
            } catch (e: Throwable) {
                AccountSdkLog.logErrorWithThrowable(e.toString(), e)
            }
        }
        return false
    }

    /**
     * Builds webH5/uuid under the external files directory. For another package, it replaces this
     * package's name in the path with that one, so a path under Android/data/a.b/files points to
     * the same place under c.d instead. Without an external directory it returns the relative
     * path. A differing packageName that is null throws.
     */
    @JvmStatic
    fun getUuidFilePath(context: Context, packageName: String?): String {
        val externalFilesDir = context.getExternalFilesDir(null) ?: return "webH5/uuid"
        val path = File(externalFilesDir, "webH5/uuid").toString()
        return if (!TextUtils.equals(context.packageName, packageName)) {
            path.replace(context.packageName, packageName!!)
        } else {
            path
        }
    }

    /**
     * Returns null for null or empty input and an empty string if MD5 is unavailable; otherwise it
     * returns the hex form of the digest of the UTF-8 bytes.
     */
    @JvmStatic
    fun md5Hex(value: String?): String? {
        if (value != null && value.length != 0) {
            val digest = md5(value.toByteArray())
            if (digest != null) {
                return ByteUtils.toHexString(digest)
            }
            return ""
        }
        return null
    }

    /**
     * Returns the 16-byte digest, or null if the platform has no MD5.
     */
    @JvmStatic
    fun md5(data: ByteArray): ByteArray? {
        return try {
            val digest = MessageDigest.getInstance("MD5")
            digest.update(data)
            digest.digest()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Returns a freshly parsed mutable list, so callers edit it and store their changes with
     * saveUserHistoryList. Returns null when history login is closed or nothing is stored.
     */
    @JvmStatic
    fun getUserHistoryList(): MutableList<AccountSdkUserHistoryBean>? {
        if (!LoginPlanConfig.isHistoryLoginOpen()) {
            return null
        }
        val json = getUserHistoryJson()
        if (TextUtils.isEmpty(json)) {
            return null
        }
        return JsonUtils.fromJsonToList(json, AccountSdkUserHistoryBean::class.java)
    }

    /**
     * Reads the stored orientation for the front or rear camera from setting_config. Any facing
     * other than FRONT, including null, uses the rear key, and a missing context or value gives 0.
     */
    @JvmStatic
    fun getImageOrientation(context: Context?, facing: MTCamera.Facing?): Int {
        val preferences = getSettingPreferences(context)
        return preferences?.getInt(
            if (facing == MTCamera.Facing.FRONT) "NEW_FRONT_IMAGE_ORITATION_NEW"
            else "NEW_REAR_IMAGE_ORITATION_NEW", 0
        ) ?: 0
    }

    /**
     * Passes result to CoroutineLauncher.throwOnFailure first, then returns a new ObjectRef whose
     * element starts as null.
     */
    @JvmStatic
    fun newObjectRef(result: Any?): Ref.ObjectRef<Any?> {
        CoroutineLauncher.throwOnFailure(result)
        return Ref.ObjectRef<Any?>()
    }
    /**
     * Reads the API base URL from AccountSession, then asks serviceFactory for a service of the
     * given class at that URL. A null URL throws a NullPointerException whose message names
     * baseUrlName.
     */
    @JvmStatic
    fun fetchFromStore(
        baseUrlName: String,
        serviceFactory: ServiceFactory,
        callback: Class<*>
    ): Any? {
        val baseUrl = AccountSession.getApiBaseUrl()
        Intrinsics.checkNotNullExpressionValue(baseUrl, baseUrlName)
        return serviceFactory.getService(baseUrl, callback)
    }
}
