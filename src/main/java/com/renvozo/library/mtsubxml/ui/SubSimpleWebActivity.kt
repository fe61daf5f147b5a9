/*
 * Shows a web page in a CommonWebView. The static start method packs a theme id, a URL and an
 * action-bar flag into an intent, and onCreate reads them back, applies the theme, lays out the
 * web view and loads the URL. The web view is wired to a JS bridge, a chrome client and an error
 * client, each built with this instance. Most WebViewCallback hooks either delegate to
 * WebViewDefaults or return false. The lifecycle methods forward pause, resume and activity
 * results to the web view, and onDestroy detaches and destroys it.
 */
package com.renvozo.library.mtsubxml.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.RelativeLayout
import app.ui.dialog2.BaseDialogFragment
import app.vip.banner.CloseClickListener
import app.vip.banner.SubWebChromeClient
import app.vip.banner.SubWebErrorClient
import app.vip.banner.SubWebJsBridge
import app.webview.callback.WebViewCallback
import app.webview.callback.WebViewDefaults
import com.renvozo.dreamavatar.R
import com.renvozo.library.mtsubxml.widget.FontIconView
import com.renvozo.webview.core.CommonWebView

class SubSimpleWebActivity : BaseDialogFragment(), WebViewCallback{


    @JvmField val webTag = "MTSubWeb"

    /**
     * Exposed as public fields through JvmField. onCreate overwrites each of them from the launch
     * intent.
     */
    @JvmField var url = ""

    @JvmField var hideActionBar = true

    @JvmField var themeId = 1

    companion object {
        @JvmStatic
        fun start(context: Context, themeId: Int, url: String, hideActionBar: Boolean) {
            val intent = Intent(context, SubSimpleWebActivity::class.java)
            intent.putExtra("themeId",themeId)
            intent.putExtra("url", url)
            // The action-bar flag is stored under the empty-string key, and onCreate reads that
            // same key back, so both places must change together.
            intent.putExtra("", hideActionBar)
            // A context that is not an Activity cannot start an activity without NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is missing, -1 is passed to setTheme.
        themeId = intent.getIntExtra("themeId", -1)
        setTheme(themeId)
        setContentView(R.layout.mtsub_activity_comm_web)
        // A missing URL becomes an empty string, which is still passed to loadUrl.
        url = intent.getStringExtra("url") ?: ""
        hideActionBar = intent.getBooleanExtra("", true)
        // With the action bar hidden, the status bar is made translucent and the web view sits at
        // top margin 0. Otherwise the bar is shown and the web view is pushed down by
        // mtsub_action_bar_height.
        if(hideActionBar){
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            if(findViewById<CommonWebView>(R.id.mtsub_comm_web_wv)!!.layoutParams is ViewGroup.MarginLayoutParams){
                (findViewById<CommonWebView>(R.id.mtsub_comm_web_wv)!!.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
            }
        }else{
            findViewById<RelativeLayout>(R.id.mtsub_web_action_bar)!!.visibility = View.VISIBLE
            if(findViewById<CommonWebView>(R.id.mtsub_comm_web_wv)!!.layoutParams is ViewGroup.MarginLayoutParams) {
                (findViewById<CommonWebView>(R.id.mtsub_comm_web_wv)!!.layoutParams as ViewGroup.MarginLayoutParams).topMargin = resources.getDimensionPixelSize(R.dimen.mtsub_action_bar_height)
            }
        }
        // The bridge, the chrome client and the error client are all attached before loadUrl, so
        // they handle the first load as well.
        findViewById<CommonWebView>(R.id.mtsub_comm_web_wv)!!.setEvaluateJavascriptEnable(true)
        findViewById<CommonWebView>(R.id.mtsub_comm_web_wv)!!.setMTCommandScriptListener(SubWebJsBridge(this))
        findViewById<CommonWebView>(R.id.mtsub_comm_web_wv)!!.webChromeClient = SubWebChromeClient(this)
        findViewById<CommonWebView>(R.id.mtsub_comm_web_wv)!!.webViewClient = SubWebErrorClient(this)
        findViewById<CommonWebView>(R.id.mtsub_comm_web_wv)!!.loadUrl(url)
        // One listener is shared by the back icon on the error view and the back icon in the
        // action bar.
        val closeClickListener = CloseClickListener(this)
        findViewById<FontIconView>(R.id.mtsub_error_web_back_fiv)!!.setOnClickListener(closeClickListener)
        findViewById<FontIconView>(R.id.mtsub_web_back_fiv)!!.setOnClickListener(closeClickListener)
    }

    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimeType: String?,
        contentLength: Long
    ): Boolean {
        return false
    }

    override fun handleIntent(context: Context?, intent: Intent?, url: String?): Boolean {
        // Delegates to WebViewDefaults, which is given this instance along with the intent and
        // URL.
        return WebViewDefaults.startActivityIfResolvable(this, context, intent, url)
    }

    override fun onPageReady(webView: CommonWebView?): Boolean {
        return false
    }

    override fun handleUri(webView: CommonWebView?, uri: Uri?): Boolean {
        return WebViewDefaults.shouldOverrideUrl(this, webView, uri)

    }

    override fun handleUriFallback(webView: CommonWebView?, uri: Uri?): Boolean {
        return false

    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        WebViewDefaults.onPageStarted(this, view, url, favicon)
    }

    override fun shouldOverrideUri(webView: CommonWebView?, uri: Uri?): Boolean {
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to the web view after the base class has handled it.
        findViewById<CommonWebView>(R.id.mtsub_comm_web_wv)!!.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The reference is taken before removal, because findViewById can no longer reach the view
        // once it is detached from the layout.
        val webView = findViewById<CommonWebView>(R.id.mtsub_comm_web_wv)!!
        // The view is only removed when its parent is a ViewGroup. It is then emptied and
        // destroyed through the saved reference.
        if (findViewById<CommonWebView>(R.id.mtsub_comm_web_wv)!!.parent != null && findViewById<CommonWebView>(R.id.mtsub_comm_web_wv)!!.parent is ViewGroup) {
            val parent = findViewById<CommonWebView>(R.id.mtsub_comm_web_wv)!!.parent as ViewGroup
            parent.removeView(findViewById(R.id.mtsub_comm_web_wv))
        }
        webView.removeAllViews()
        webView.destroy()
    }

    override fun onPause() {
        super.onPause()
        findViewById<CommonWebView>(R.id.mtsub_comm_web_wv)!!.onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<CommonWebView>(R.id.mtsub_comm_web_wv)!!.onResume()
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        WebViewDefaults.onPageFinished(this, view, url)
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        WebViewDefaults.onReceivedError(this, view, errorCode, description, failingUrl)
    }

}
