/*
 * Shows a redeem-code entry screen, checks the typed code against prefix patterns from
 * AppConfig.userInfo and, if it passes, hands it to VipSubApiHelper.useRedeemCode with a
 * RedeemCodeCallback. Callers pass the account, theme, image resource, listener and activity id
 * through the companion's start. That method stores them in static fields before launching the
 * screen, so it must run before onCreate reads them. onCreate turns the VIP word in the
 * description into a tappable span that forwards taps to the shared listener. Entering and
 * submitting both log analytics events tagged with activityId, and onDestroy clears the listener
 * and hides the keyboard.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.config.AppConfig
import app.log.Analytics
import app.support.util.SubscribeView
import app.ui.dialog2.BaseDialogFragment
import app.vip.banner.RedeemCodeCallback
import app.vip.banner.RedeemCodeTextWatcher
import app.vip.dialog.LongPressAwareMovementMethod
import com.renvozo.dreamavatar.R
import com.renvozo.library.mtsubxml.api.VipSubApiHelper
import com.renvozo.library.mtsubxml.widget.FontIconView
import java.util.regex.Pattern

class VipSubRedeemCodeActivity : BaseDialogFragment(), View.OnClickListener {

    /**
     * Held in a field so onDestroy can drop the span, which captures the theme and reads the
     * static listener.
     */
    private var clickableSpan: ClickableSpan? = null

    /**
     * Static state shared by every instance: start writes it and onCreate and onClick read it, so
     * each new call to start overwrites what an earlier launch set.
     */
    companion object {
        @JvmField
        var activityId: String = ""
        private var accountId: Long = 0
        @JvmField
        var style: Int = 0
        @JvmField
        var listener: SubscribeView? = null
        /** The image of the redeem-success dialog (the window config's useRedeemCodeSuccessImage). */
        @JvmField
        var redeemImageRes: Int = 0
        /**
         * Stores every argument in the companion fields before starting the screen; a null
         * activity still updates the fields but launches nothing. The from argument is what lands
         * in redeemImageRes.
         */
        fun start(
            activity: FragmentActivity?,
            accountId: Long,
            style: Int,
            from: Int,
            listener: SubscribeView?,
            activityId: String
        ) {
            this.accountId = accountId
            VipSubRedeemCodeActivity.style = style
            VipSubRedeemCodeActivity.redeemImageRes = from
            VipSubRedeemCodeActivity.listener = listener
            this.activityId = activityId
            activity?.startActivity(
                Intent(
                    activity,
                    VipSubRedeemCodeActivity::class.java
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied before setContentView so the inflated layout and later attribute lookups such as
        // the link color use the caller's theme.
        setTheme(style)
        setContentView(R.layout.mtsub_vip__activity_vip_sub_redeemcode)
        findViewById<TextView>(R.id.mtsub_vip__tv_vip_sub_redeem_code_bt)!!.setOnClickListener(this)
        findViewById<FontIconView>(R.id.mtsub_vip__iv_vip_sub_mamanger_title_go_back)!!.setOnClickListener(
            this
        )

        val mTvRedeemCodeText = findViewById<TextView>(R.id.mtsub_vip__tv_vip_sub_redeem_code_text)!!
        val vip = getString(R.string.mtsub_vip__dialog_vip_sub_vip)
        val source = mTvRedeemCodeText.text.toString()
        val spannableString = SpannableStringBuilder(source)
        // indexOf gives -1 when the VIP word is absent, and the check below then leaves the text
        // unstyled; for example, source "Get VIP now" with vip "VIP" gives start 4 and end 7.
        val start = source.indexOf(vip)
        val end = start + vip.length
        if (start >= 0 && end <= spannableString.length) {
            var typedValue = TypedValue()
            theme.resolveAttribute(
                R.attr.mtsub_color_contentLink,
                typedValue,
                true
            )
            spannableString.setSpan(typedValue.data, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Reads the companion listener at tap time, so a tap after onDestroy has
                    // cleared it does nothing.
                    listener?.showView(widget)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Resolves the link color again on each draw-state update and turns off the
                    // underline, so the span shows as plain colored text.
                    var typedValue = TypedValue()
                    theme.resolveAttribute(
                        R.attr.mtsub_color_contentLink,
                        typedValue,
                        true
                    )
                    ds.color = typedValue.data
                    ds.isUnderlineText = false
                }
            }
            spannableString.setSpan(
                clickableSpan,
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            // A transparent highlight hides the tint that would otherwise flash over the span when
            // it is pressed.
            mTvRedeemCodeText.highlightColor = Color.TRANSPARENT
            // A TextView needs a movement method to route touches to a ClickableSpan.
            mTvRedeemCodeText.movementMethod = LongPressAwareMovementMethod()
            mTvRedeemCodeText.text = spannableString
        }

        // The watcher receives the screen itself so it can look up views through findCachedView.
        findViewById<EditText>(R.id.mtsub_vip__tv_vip_sub_redeem_code_et)!!
            .addTextChangedListener(RedeemCodeTextWatcher(this))

        Analytics.logEventWithDefaults(Analytics.INSTANCE, "vip_exchange_enter", 0, "", "", 0, "", 0, 0, 0, "", activityId, emptyMap<String, String>(), 0xBFE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the static listener so the companion does not keep the caller's object reachable
        // after this screen is gone.
        listener = null
        clickableSpan = null
        hideKeyboard()
    }

    /** The view of this screen with the id, as the text watcher and callbacks look it up. */
    fun findCachedView(id: Int): View? = findViewById(id)

    fun hideKeyboard() {
        val inputManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(
            window.decorView.windowToken, 0
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mtsub_vip__tv_vip_sub_redeem_code_bt -> {
                Analytics.logEventWithDefaults(Analytics.INSTANCE, "vip_exchange_submit", 0, "", "", 0, "", 0, 0, 0, "", activityId, emptyMap<String, String>(), 0xBFE)

                val et = findViewById<EditText>(R.id.mtsub_vip__tv_vip_sub_redeem_code_et)!!
                val code = et.text.toString()
                // A non-empty code passes when no prefix data is loaded, otherwise only if it matches one of the prefix patterns
                val prefixData = AppConfig.userInfo
                // Worked cases: an empty code fails at once; any non-empty code passes when
                // userInfo is null; with userInfo present but prefixList null, any() yields null
                // and "== true" gives false, so the code fails; an empty prefix list also fails.
                val noError = code.isNotEmpty() && (prefixData == null
                        || prefixData.prefixList?.any {
                    Pattern.matches(it.prefixRegular, code)
                } == true)

                if (!noError) {
                    val msg = getString(R.string.mtsub_vip__dialog_vip_sub_redeem_error)
                    // A rejected code is reported in a toast dialog that uses the same theme.
                    VipSubToastDialog(style, msg).showDialog(this)
                } else {
                    // The callback receives this screen, and the result of the request is handled
                    // there rather than here.
                    VipSubApiHelper.useRedeemCode(
                        accountId,
                        findViewById<EditText>(R.id.mtsub_vip__tv_vip_sub_redeem_code_et)!!.text.toString(),
                        RedeemCodeCallback(this)
                    )
                }
            }
            R.id.mtsub_vip__iv_vip_sub_mamanger_title_go_back -> {
                hideKeyboard()
                finish()
            }
        }
    }
}
