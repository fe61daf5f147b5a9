/*
 * Builds a map of device, screen, web-view, safe-area, theme, permission and connectivity facts
 * and sends it back to the page as the reply to a protocol call. execute() first asks the web
 * view's command-script listener for a session object and only builds the map when there is none.
 * The safe-area values combine the window insets with the web view's position in its window and
 * the display size. Companion fields hold the app version and a cached operator name shared by
 * every instance, so operator lookups are rate-limited across calls.
 */
package app.webview.protocol.action

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager
import android.view.WindowInsets.Type.systemBars
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.renvozo.account.util.CommonUtils
import app.webh5.module.WebUtils
import app.webview.script.BaseScript2
import com.renvozo.webview.core.CommonWebView
import kotlin.math.max

/**
 * 用于处理 SDK 中获取基础信息
 */
class SystemInfoProtocol(
    activity: Activity,
    private val webView: CommonWebView,
    protocolUri: Uri
) : BaseScript2(activity, webView, protocolUri) {
    /**
     * Always returns true once the reply script has been handed to evaluateJavascript, whichever
     * branch produced the payload.
     */
    override fun execute(): Boolean {
        val commandScriptListener = webView.mtCommandScriptListener
        // If the listener exists and returns a non-null session, that object is sent as-is and
        // none of the device queries below run; a null listener or null session falls into the run
        // block.
        val response: Any = commandScriptListener?.getSession() ?: run {
            val system = StringBuilder()
            val brand = StringBuilder()
            val model = StringBuilder()

            val context = webView.context
            val displayMetrics = webView.screenDisplayMetrics
            // Each builder gets an empty string and then the value, so system reads like "Android
            // 13" while brand and model are the raw Build fields.
            system.append("").append("Android ").append(Build.VERSION.RELEASE)
            brand.append("").append(Build.BRAND)
            model.append("").append(Build.MODEL)

            val response = HashMap<String, Any>()

            // pixelRatio is the display density, while the screen sizes below are in physical
            // pixels; a 1080-pixel-wide screen at density 2.75 is about 393 CSS pixels wide.
            val pixelRatio = displayMetrics.density
            response["brand"] = brand.toString()
            response["model"] = model.toString()
            response["pixelRatio"] = pixelRatio
            response["screenWidth"] = displayMetrics.widthPixels
            response["screenHeight"] = displayMetrics.heightPixels
            // These are the web view's own measured size in pixels, which is 0 before the view has
            // been laid out.
            response["windowWidth"] = webView.width
            response["windowHeight"] = webView.height

            run {
                var statusBarHeight: Int
                val resources = context.resources
                // getIdentifier returns 0 when the system dimension is not found, and
                // statusBarHeight then falls back to 0.
                val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
                statusBarHeight = if (resourceId > 0) {
                    resources.getDimensionPixelSize(resourceId)
                } else {
                    0
                }
                response["statusBarHeight"] = statusBarHeight
            }
            response["language"] = WebUtils.getLocale().language
            response["version"] = apkVersion
            response["system"] = system.toString()
            response["platform"] = "Android"
            // The value comes from the WebView settings' default fixed font size, not from a text
            // zoom or system font scale.
            response["fontSizeSetting"] = getWebView().settings.defaultFixedFontSize
            // This is a constant string and is not read from the installed WebView.
            response["webViewVersion"] = "4.9.4"
            // 暂时不提供
            response["benchmarkLevel"] = -1
            // These flags are fixed answers; notification permission is reported separately as
            // notificationAuthorized, which is only queried outside basic mode.
            response["albumAuthorized"] = true
            response["notificationAlertAuthorized"] = false
            response["notificationBadgeAuthorized"] = false
            response["notificationSoundAuthorized"] = false


            // 检查安全区域 web 网页上可能会用
            val version = Build.VERSION.SDK_INT
            // rootWindowInsets is null while the view is detached, so the activity's decor view is
            // tried next; if both are null, all four insets stay 0.
            var insets = webView.rootWindowInsets
            if (insets == null) {
                insets = activity?.window?.decorView?.rootWindowInsets
            }
            var cutoutLeftInsets = 0
            var cutoutRightInsets = 0
            var cutoutTopInsets = 0
            var cutoutBottomInsets = 0
            insets?.let {
                // Below R, an API level without display cutouts (below P) uses the system window
                // insets alone. Otherwise each side takes the larger of the system inset and the
                // cutout safe inset; for example, a 24 px top inset with an 80 px notch gives 80.
                if (version < Build.VERSION_CODES.R) {
                    val displayCutout =
                        if (version < Build.VERSION_CODES.P) null else it.displayCutout
                    if (displayCutout != null) {
                        cutoutLeftInsets = max(
                            it.systemWindowInsetLeft.toDouble(),
                            displayCutout.safeInsetLeft.toDouble()
                        ).toInt()

                        cutoutRightInsets = max(
                            it.systemWindowInsetRight.toDouble(),
                            displayCutout.safeInsetRight.toDouble()
                        ).toInt()

                        cutoutTopInsets = max(
                            it.systemWindowInsetTop.toDouble(),
                            displayCutout.safeInsetTop.toDouble()
                        ).toInt()

                        cutoutBottomInsets = max(
                            it.systemWindowInsetBottom.toDouble(),
                            displayCutout.safeInsetBottom.toDouble()
                        ).toInt()
                    } else {
                        cutoutLeftInsets = it.systemWindowInsetLeft
                        cutoutRightInsets = it.systemWindowInsetRight
                        cutoutTopInsets = it.systemWindowInsetTop
                        cutoutBottomInsets = it.systemWindowInsetBottom
                    }
                } else {
                    // From R on, the insets cover every system bar despite the variable name. Left
                    // is assigned before the null check so it is set in both branches, and each
                    // side takes the larger of bar inset and cutout safe inset.
                    val statusBars = it.getInsets(systemBars())
                    val displayCutout = it.displayCutout
                    cutoutLeftInsets = statusBars.left
                    if (displayCutout == null) {
                        cutoutRightInsets = statusBars.right
                        cutoutTopInsets = statusBars.top
                        cutoutBottomInsets = statusBars.bottom
                    } else {
                        cutoutLeftInsets = max(
                            cutoutLeftInsets.toDouble(),
                            displayCutout.safeInsetLeft.toDouble()
                        ).toInt()

                        cutoutRightInsets = statusBars.right
                        cutoutRightInsets = max(
                            cutoutRightInsets.toDouble(),
                            displayCutout.safeInsetRight.toDouble()
                        ).toInt()

                        cutoutTopInsets = statusBars.top
                        cutoutTopInsets = max(
                            cutoutTopInsets.toDouble(),
                            displayCutout.safeInsetTop.toDouble()
                        ).toInt()

                        cutoutBottomInsets = statusBars.bottom
                        cutoutBottomInsets = max(
                            cutoutBottomInsets.toDouble(),
                            displayCutout.safeInsetBottom.toDouble()
                        ).toInt()
                    }
                }
            }

            val safeArea = HashMap<String, Any>()
            val location = IntArray(2)
            // The window position is needed because a web view that starts below or beside an
            // inset only loses the part of the inset it overlaps.
            webView.getLocationInWindow(location)
            // For example, a top inset of 80 with the view at y = 0 gives top 80, and with the
            // view at y = 100 it gives 0.
            if (location[0] < cutoutLeftInsets) {
                safeArea["left"] = cutoutLeftInsets - location[0]
            } else {
                safeArea["left"] = 0
            }

            if (location[1] < cutoutTopInsets) {
                safeArea["top"] = (cutoutTopInsets - location[1])
            } else {
                safeArea["top"] = 0
            }

            // Right and bottom measure how far the view's far edge plus the inset runs past the
            // display size; a 1080-wide view at x = 0 on a 1080 display with a 48 px right inset
            // gives right 48.
            if ((location[0] + webView.width + cutoutRightInsets) > displayMetrics.widthPixels) {
                safeArea["right"] = (location[0]
                        + webView.width + cutoutRightInsets - displayMetrics.widthPixels)
            } else {
                safeArea["right"] = 0
            }

            if ((location[1] + webView.height + cutoutBottomInsets) > displayMetrics.heightPixels) {
                safeArea["bottom"] = (location[1]
                        + webView.height + cutoutBottomInsets - displayMetrics.heightPixels)
            } else {
                safeArea["bottom"] = 0
            }

            // The usable width is the view width minus both side margins, so 1080 − 0 − 48 = 1032;
            // height is computed the same way from top and bottom.
            safeArea["width"] = (webView.width - (safeArea["left"] as Number).toInt() - (safeArea["right"] as Number).toInt())
            safeArea["height"] = (webView.height - (safeArea["top"] as Number).toInt() - (safeArea["bottom"] as Number).toInt())

            response["safeArea"] = safeArea

            // The night bits of uiMode decide the theme, so "dark" is only reported when night
            // mode is explicitly on.
            response["theme"] =
                if (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) "dark" else "light"
            // 调试模式
            response["enableDebug"] = CommonWebView.writeLog

            // 设备方向
            response["deviceOrientation"] = if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait"

            // Basic mode returns placeholders for every network, permission and radio field and
            // makes no system-service or permission calls.
            if (CommonWebView.basicMode){
                response["networkType"] = ""
                response["networkOperator"] = ""
                response["cameraAuthorized"] = false
                response["locationAuthorized"] = false
                response["locationReducedAccuracy"] = false
                response["microphoneAuthorized"] = false
                response["notificationAuthorized"] = false
                response["bluetoothEnabled"] = false
                response["locationEnabled"] = false
                response["wifiEnabled"] = false
            } else{
                // 蓝牙开关
                val adapter = BluetoothAdapter.getDefaultAdapter()
                // Short-circuiting means isEnabled is only read when an adapter exists and the
                // BLUETOOTH permission is granted; otherwise the result is false.
                response["bluetoothEnabled"] = (adapter != null && hasPermission(context, Manifest.permission.BLUETOOTH)) && adapter.isEnabled

                // 定位开关
                val locationManager =
                    context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
                val locationEnabled = if (locationManager == null) false else if (version >= Build.VERSION_CODES.P) locationManager.isLocationEnabled else locationManager.isProviderEnabled(
                    LocationManager.GPS_PROVIDER
                ) || locationManager.isProviderEnabled(
                    LocationManager.NETWORK_PROVIDER
                )
                // From P on, the single location switch is used; on older versions location counts
                // as on if either the GPS or the network provider is enabled.
                response["locationEnabled"] = locationEnabled

                // Wi‑Fi 开关
                val wifiManager = context.applicationContext
                    .getSystemService(Context.WIFI_SERVICE) as WifiManager?
                response["wifiEnabled"] = wifiManager != null && wifiManager.isWifiEnabled

                response["cameraAuthorized"] = hasPermission(context, Manifest.permission.CAMERA)
                // Coarse permission alone counts as authorized, and reduced accuracy means coarse
                // is granted while fine is not.
                response["locationAuthorized"] = hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                response["locationReducedAccuracy"] = hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) && !hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                response["microphoneAuthorized"] = hasPermission(context, Manifest.permission.RECORD_AUDIO)
                response["notificationAuthorized"] = NotificationManagerCompat.from(context).areNotificationsEnabled()

                // "Other" stays in place when ACCESS_NETWORK_STATE is not granted, because the
                // connectivity lookup is skipped.
                var networkType = "Other"
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_NETWORK_STATE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    val connectionManager = context.applicationContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    var networkInfo: NetworkInfo? = null
                    try {
                        // A thrown exception leaves networkInfo null, which is then reported as
                        // "No Connection".
                        networkInfo = connectionManager.activeNetworkInfo
                    } catch (localException: Exception) {
                        // Ignored.
                    }
                    networkType = if (networkInfo == null || !networkInfo.isConnected) {
                        "No Connection"
                    } else if (ConnectivityManager.TYPE_WIFI == networkInfo.type) {
                        "WiFi"
                    } else {
                        // Mobile connections are bucketed by radio subtype; IWLAN counts as 4G,
                        // and any subtype not listed, including unknown, reports "Other".
                        when (networkInfo.subtype) {
                            TelephonyManager.NETWORK_TYPE_NR -> "5G"
                            TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> "4G"
                            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_TD_SCDMA, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A -> "3G"
                            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> "2G"
                            else -> "Other"
                        }
                    }
                }

                response["networkType"] = networkType

                // 运营商名称，一分钟内复用缓存
                if (System.currentTimeMillis() - lastOperatorQueryTime >= 60 * 1000) {
                    try {
                        // A missing telephony service makes the !! throw, which the catch absorbs,
                        // leaving the previous cached name in place.
                        val manager: TelephonyManager? =
                            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                        cachedOperatorName = manager!!.networkOperatorName
                        // If the network operator name is null or empty, the SIM operator name is
                        // used instead.
                        if (cachedOperatorName.isNullOrEmpty()) {
                            cachedOperatorName = manager.simOperatorName
                        }
                    } catch (e: Exception) {
                        // Ignored.
                    }
                    // The timestamp is updated even after a failed query, so a failure also waits
                    // a full minute before the next attempt.
                    lastOperatorQueryTime = System.currentTimeMillis()
                }

                response["networkOperator"] = cachedOperatorName ?: ""
            }

            response
        }
        // The payload is either the listener's session or the built map, paired with handlerCode
        // so the page can match the reply to its request.
        val callbackParams = HandlerMeta()
        evaluateJavascript(ScriptResponse(handlerCode, callbackParams, response))
        return true
    }

    /**
     * Wraps ContextCompat.checkSelfPermission so every permission flag above is a plain granted or
     * not-granted boolean.
     */
    fun hasPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
    
    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    companion object {
        val EMPTY: SystemInfoProtocol? = null
        /**
         * The version name is read once when the companion object is initialised and is then
         * shared by all instances.
         */
        val apkVersion = CommonUtils.getVersionName()

        /**
         * These fields are shared by every instance, so one protocol call's operator lookup is
         * reused by the others until the one-minute window passes.
         */
        var cachedOperatorName: String? = ""
        var lastOperatorQueryTime: Long = 0
    }
}
