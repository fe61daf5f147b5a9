/*
 * Hosts a web page inside a BaseWebActivity. start() packs the url and two string flags into the
 * launch intent, and onCreate unpacks them before the base setup runs. onCreate then applies the
 * status bar style and hides the title bar when asked, and getUrl hands the url to the base class.
 * File choosing from the page goes through a lazily created PermissionController that asks for
 * storage access and then opens the photo selector. Custom-scheme links are routed by host to
 * script handlers.
 */
package com.renvozo.daactor.ui.web

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import album.config.PhotoSelector
import com.renvozo.daactor.ui.album.config.model.Photo
import app.web.script.AppInfoScript
import app.base.ui.BaseWebActivity
import app.viewmodel.WonderViewModel
import app.common.CommonUtilKt.trackEvent
import app.core.util.lazyUnlock
import app.log.core.android.Logger
import base.display.ScreenUtils
import com.renvozo.dacommon.mvvm.view.webcommand.BaseScript
import com.renvozo.dacommon.mvvm.viewmodel.CommonVM
import com.renvozo.dacommon.utils.PermissionController
import com.renvozo.dreamavatar.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.video.ChooseVideoProtocol

class DaWebActivity : BaseWebActivity<CommonVM>() {

    /**
     * Created on first access to value; onRequestPermissionsResult also touches it, so a
     * permission result that arrives before any chooseFile call still builds the controller.
     */
    private val permissionControl: Lazy<PermissionController> = lazyUnlock {
        PermissionController(this)
    }

    companion object {
        private const val TAG = "DaWebActivity_TAG"
        private const val PAGE_URL = "PageUrl"
        private const val SHOW_HEAD = "showBar"
        private const val LIGHT_PAGE = "lightPage"
        /**
         * showBar and lightPage are string flags, read back in onCreate: "0" for showBar hides the
         * title bar, and only "1" for lightPage turns on the light status bar.
         */
        fun start(context: Context, url: String, showBar: String, lightPage: String) {
            Logger.log(3, TAG, "start url : $url")
            val intent = Intent(context, DaWebActivity::class.java)
            intent.putExtra(PAGE_URL, url)
            intent.putExtra(SHOW_HEAD, showBar)
            intent.putExtra(LIGHT_PAGE, lightPage)
            // Starting an activity from a non-Activity context, such as an application context,
            // requires a new task, so the flag is added only in that case.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private var pageUrl = ""
    private var showBar = "0"

    /**
     * Returns a WonderViewModel scoped to this activity; the base class receives it typed as
     * CommonVM.
     */
    override fun createViewModel(): CommonVM {
        return ViewModelProviders.of(this).get(WonderViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so pageUrl already holds the url if the base
        // setup asks for it through getUrl. toString on a missing extra yields the text "null",
        // which is neither "0" nor "1", so the title bar stays shown and lightPage stays false.
        pageUrl = intent.getStringExtra(PAGE_URL).toString()
        showBar = intent.getStringExtra(SHOW_HEAD).toString()
        val lightPageExtra = intent.getStringExtra(LIGHT_PAGE).toString()
        super.onCreate(savedInstanceState)
        var lightPage = false
        if (lightPageExtra == "1") {
            lightPage = true
        }
        ScreenUtils.setLightStatusBar(this, lightPage)
        if (showBar == "0") {
            findViewById<RelativeLayout>(R.id.mWebTitleView)!!.visibility = View.GONE
        }
    }

    override fun getUrl(): String {
        return pageUrl
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The base class gets the result first, and then it is forwarded to the controller that
        // issued the storage request in chooseFile.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionControl.value.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun chooseFile(
        activity: FragmentActivity,
        webView: CommonWebView,
        chooseVideoParams: ChooseVideoProtocol.VideoChooserParams,
        block: Function2<in Intent?, in List<Uri>?, Unit>
    ) {
        // Each call tracks the event, registers the storage permission with its explanation text
        // and asks for it. The controller's result callback then either opens the selector or
        // reports through block that nothing was chosen.
        trackEvent("wonder_firstpage_auth_show")
        val controller = permissionControl.value
        controller.addPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
            getString(R.string.da_text_request_storage_permission_explain))
        controller.requestNextPermission()
        controller.setResultCallback {
            if (it) {
                // Video picking caps duration at 60 seconds and runs only when the permission
                // callback reports a grant; the videos the selector hands back go to the page.
                PhotoSelector.open(PhotoSelector.INSTANCE, this, 0, 0, 60L, { picked: Any? ->
                    block(null, (picked as? List<*>)?.filterIsInstance<Photo>()?.map { photo -> photo.getUri(this) })
                }, 6)
            } else {
                // A denial tells the page that nothing was chosen.
                block(null, null)
            }
        }
    }

    override fun handleCustomScheme(view: CommonWebView?, uri: Uri): Boolean {
        // Dispatch is by the uri host: "getData" goes to AppInfoScript with a DataCallback for
        // BaseScript.DataModel, and "goPage" goes to NativeRouterScript with a RouterCallback. Any
        // other host is ignored. True is returned in every case, so each custom-scheme uri counts
        // as handled.
        when (uri.host) {
            "getData" -> {
                val script = AppInfoScript(this, view, uri)
                script.requestParams(script.DataCallback(BaseScript.DataModel::class.java))
            }

            "goPage" -> {
                val script = NativeRouterScript(this, view, uri)
                script.requestParams(RouterCallback(script, NativeRouterScript.RouterModel::class.java))
            }
        }
        return true
    }

}
