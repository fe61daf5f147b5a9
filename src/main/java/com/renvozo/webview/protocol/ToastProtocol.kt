/*
 * Shows toasts requested by a web page and answers the page through evaluateJavascript. For the
 * "showToast" host it reads ToastData, lets the listener draw a custom toast, or else inflates an
 * image, icon-font or text-only layout. A mask request shows that layout in a non-cancelable
 * DialogFragment; otherwise it appears in a PopupWindow centered over the content view. Both kinds
 * are posted for removal after duration milliseconds. Every host other than "showToast" makes the
 * listener refresh and gets an empty HandlerMeta reply. The static weak currentToast is shared by
 * all instances, so each new request first dismisses whatever toast is still tracked.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.bumptech.glide.Glide
import app.language.DensityUtils
import app.webview.protocol.action.HandlerMeta
import app.webview.protocol.action.ToastDismissRunnable
import app.webview.protocol.action.ToastObserverRemovalRunnable
import app.webview.protocol.action.WebViewResult
import app.webview.script.BaseScript2
import app.webh5.module.WebLog
import com.google.gson.annotations.SerializedName
import com.renvozo.dreamavatar.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard
import java.lang.ref.WeakReference
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class ToastProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
    BaseScript2(activity, commonWebView, protocol) {


    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        // This runs before the host check, so any request, including a refresh, removes the toast
        // currently on screen.
        dismissCurrentToast()
        if ("showToast" == protocolUri.host) {
            requestParamsByEvaluate(object : ParamRequest<ToastData>(ToastData::class.java) {
                override fun handleModel(param: ToastData) {
                    param as ToastData
                    val commonWebView = webView ?: return
                    val context = commonWebView.context
                    // A null or empty title ends the request with no toast and no reply.
                    if (param.title.isNullOrEmpty()) return
                    WebLog.logInfo("showToast", "onReceiveValue: $param")
                    // When the listener returns true it has shown its own toast; nothing is
                    // inflated here, but the success reply below is still sent.
                    if (commonWebView.mtCommandScriptListener!=null &&
                        commonWebView.mtCommandScriptListener!!.showToast(param)
                    ) {
                        //native 自定义toast样式
                    } else if (!param.image.isNullOrEmpty()) {
                        val layout = LayoutInflater.from(context)
                            .inflate(R.layout.webvew_toast_with_image, null)
                        val iconView = layout.findViewById<ImageView>(R.id.iv_icon)!!
                        Glide.with(iconView)
                            .load(param.image)
                            .into(iconView)
                        layout.findViewById<TextView>(R.id.tv_content)!!.text = param.title

                        (activity as? FragmentActivity)?.run {
                            if (param.mask) {
                                showDialogToast(this, layout, param)
                            } else {
                                showPopupToast(this, layout, param)
                            }
                        }
                    } else if (!param.icon.isNullOrEmpty()) {
                        // The icon string is shown as text in the bundled icon font, so it is
                        // expected to hold glyph characters from that font.
                        val iconStr = param.icon
                        val layout = LayoutInflater.from(context)
                            .inflate(R.layout.webvew_toast_with_icon, null)
                        val iconTextView = layout.findViewById<TextView>(R.id.tv_icon)!!
                        val typeFace = Typeface.createFromAsset(
                            context.assets,
                            "fonts/webview_icomoon.ttf"
                        )
                        iconTextView.typeface = typeFace
                        iconTextView.text = iconStr
                        //根据fontMetrices调整字体和容器上下对齐
                        val p = iconTextView.layoutParams as ViewGroup.MarginLayoutParams
                        val textSize = iconTextView.textSize
                        val paint = Paint()
                        paint.typeface = typeFace
                        paint.textSize = textSize
                        val fm: Paint.FontMetrics = paint.fontMetrics
                        val offset = fm.descent

                        p.topMargin = offset.toInt()
                        layout.findViewById<TextView>(R.id.tv_content)!!.text = param.title

                        (activity as? FragmentActivity)?.run {
                            if (param.mask) {
                                showDialogToast(this, layout, param)
                            } else {
                                showPopupToast(this, layout, param)
                            }
                        }
                    } else {
                        val layout = LayoutInflater.from(context)
                            .inflate(R.layout.webview_toast, null)
                        // The width is measured with a fresh Paint at its default text size, not
                        // the TextView's size. A title at least 192dp in pixels wide selects the
                        // multi-line background.
                        val titleWidth = Paint().measureText(param.title)
                        layout.setBackgroundResource(
                            if (titleWidth >= multiLineWidth) R.drawable.web_view_toast_mutil_line_bg
                            else R.drawable.web_view_toast_bg
                        )
                        layout.findViewById<TextView>(R.id.tv_content)!!.text = param.title

                        (activity as? FragmentActivity)?.run {
                            if (param.mask) {
                                showDialogToast(this, layout, param)
                            } else {
                                showPopupToast(this, layout, param)
                            }
                        }
                    }
                    // Success is reported whichever branch ran, including when no toast could
                    // actually be shown.
                    val result =
                        HandlerMeta(0, "", param)
                    evaluateJavascript(WebViewResult(handlerCode, result))
                }
            })
        } else {
            // For hosts other than "showToast", the listener's refresh is triggered when a
            // listener exists, and the reply is a default HandlerMeta.
            webView?.mtCommandScriptListener?.refresh()
            val result = HandlerMeta()
            evaluateJavascript(WebViewResult(handlerCode, result))
        }
        return true
    }

    fun showDialogToast(
        activity: FragmentActivity,
        toastContent: View,
        toastData: ToastData
    ) {

        val toast = ToastDialogFragment(toastContent, toastData)
        toast.show(activity.supportFragmentManager, "showToast")
        // Stored weakly so the next request's dismissCurrentToast can close this dialog; the
        // dialog schedules its own removal in onCreateView.
        currentToast = WeakReference(toast)
    }

    fun showPopupToast(
        activity: FragmentActivity,
        toastContent: View,
        toastData: ToastData
    ) {
        // With no web view the method returns before creating a window, so no toast appears.
        var attachView: ViewGroup = webView ?: return
        val window = PopupWindow(toastContent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The transparent background drawable keeps the window from drawing a background of its
        // own behind the toast layout.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        currentToast = WeakReference(window)

        // On activity destroy the observer dismisses whatever toast is tracked at that moment,
        // which may be a later toast, and then unregisters itself.
        val observer = object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                dismissCurrentToast()
                activity.lifecycle.removeObserver(this)
            }
        }

        activity.lifecycle.addObserver(observer)

        // Posted on the toast view after duration milliseconds, carrying this protocol, the
        // activity and the observer.
        toastContent.postDelayed(ToastObserverRemovalRunnable(this,activity,observer), toastData.duration.toLong())

        //挂到 android.R.id.content 上，找不到时用 webView 本身
        var parent: ViewParent? = attachView.parent
        // This walks up from the web view until it finds the android.R.id.content parent. If no
        // ancestor has that id, the loop stops at a non-ViewGroup parent and attachView stays the
        // web view.
        while (true) {
            val group = parent as? ViewGroup ?: break
            if (group.id == android.R.id.content) {
                attachView = group
                break
            }
            parent = group.parent
        }
        window.showAtLocation(attachView, Gravity.CENTER, 0, 0)
    }

    /**
     * currentToast is cleared only when the weak reference still holds an object. A reference
     * whose object is gone stays in place, but its get() returns null, so later calls do nothing.
     */
    fun dismissCurrentToast() {
        currentToast?.let {
            it.get()?.run {
                if (this is DialogFragment) {
                    this.dismiss()
                } else if (this is PopupWindow) {
                    // Only the PopupWindow dismiss is guarded; any exception it throws is
                    // swallowed so that currentToast is still cleared.
                    try {
                        this.dismiss()
                    } catch (e: Exception) {
                    }
                }
                currentToast = null
            }
        }
    }

    class ToastData : UnProguard {
        @SerializedName("title")
        var title: String? = ""

        @SerializedName("icon")
        var icon: String? = ""

        @SerializedName("image")
        var image: String? = ""

        /**
         * Milliseconds, because it is used directly as the postDelayed delay for both toast kinds.
         */
        @SerializedName("duration")
        var duration: Int = 1500

        @SerializedName("mask")
        var mask: Boolean = false

        override fun toString(): String {
            return "ToastData(title=$title, icon=$icon, image=$image, duration=$duration, mask=$mask)"
        }
    }

    class ToastDialogFragment(
        private val anchorView: View? = null,
        private val toastData: ToastData? = null
    ) :
        DialogFragment() {
        companion object {
            const val INITIAL_VALUE = 0
        }

        override fun onStart() {
            super.onStart()
            // Setting isCancelable to false together with disabling touch-outside cancel means
            // neither back nor a tap outside closes the toast; only the scheduled runnable or a
            // later dismissCurrentToast does.
            isCancelable = false
            val window = dialog?.window
            dialog?.setCanceledOnTouchOutside(false)
            window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // A dimAmount of 0 leaves the screen behind the toast undarkened, even though the
                // mask mode blocks input.
                attributes.dimAmount = 0f
                attributes.gravity = Gravity.CENTER
                // Assigning the modified attributes back to the window applies the width, height,
                // dim and gravity changes.
                attributes = attributes
            }
        }


        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            // Without an anchor view the dialog dismisses itself at once; otherwise removal is
            // posted on the view after duration, or after 1500 ms when toastData is null.
            anchorView.run {
                if (this == null) dismiss()
                else postDelayed(
                    ToastDismissRunnable(this@ToastDialogFragment),
                    toastData?.duration?.toLong() ?: 1500L
                )
            }
            // The toast layout built by the protocol becomes the dialog's entire content view.
            return anchorView
        }
    }

    companion object {
        @JvmField
        var currentToast: WeakReference<Any>? = null//dialogFragment or popupWindow
        @JvmField
        val multiLineWidth = DensityUtils.dpToPx(192f)
    }
}
