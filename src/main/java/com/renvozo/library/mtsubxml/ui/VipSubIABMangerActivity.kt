/*
 * Shows the subscription management screen. onCreate applies the theme from the intent, sets the
 * layout, wires the back button and colors the navigation bar. It then finds a fixed phrase in the
 * description text and gives that phrase both the theme's link color and a PlayStoreLinkSpan.
 * Clicks pass through a lock and a fast-click check before the back button finishes the screen.
 * The coroutine scope follows lifecycleScope, with a shared exception handler added.
 */
package com.renvozo.library.mtsubxml.ui

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.config.AppConfig
import app.coroutine.CoroutineScopes
import app.ui.dialog2.BaseDialogFragment
import app.vip.text.ClickUtils
import app.vip.banner.PlayStoreLinkSpan
import app.vip.dialog.LongPressAwareMovementMethod
import com.renvozo.dreamavatar.R
import com.renvozo.library.mtsubxml.widget.FontIconView
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext

class VipSubIABMangerActivity : BaseDialogFragment(), View.OnClickListener, CoroutineScope{

    /**
     * The span is built once from the theme and then kept for reuse.
     */
    private var contentLinkSpan: ForegroundColorSpan? = null

    private var themeId = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is missing, -1 is passed to setTheme.
        themeId = intent.getIntExtra("themeId", -1)
        setTheme(themeId)
        setContentView(R.layout.mtsub_vip__activity_vip_sub_manager_google)
        findViewById<TextView>(R.id.mtsub_vip__iv_vip_sub_mamanger_title_go_back)?.setOnClickListener(this)
        setNavigationBarColor(findViewById<FontIconView>(R.id.mtsub_vip__iv_vip_sub_mamanger_title_go_back)!!)
        findViewById<TextView>(R.id.tv_goto_google_dec)?.apply {
            // If the app context is null, toString turns the null into the text "null".
            val gooleStroe = AppConfig.appContext?.resources?.getString(R.string.mtsub_vip__dialog_vip_sub_goto_play2).toString()
            val summaryContent = findViewById<TextView>(R.id.tv_goto_google_dec)?.text.toString()
            val spannableStringBuilder = SpannableStringBuilder(summaryContent)
            // The description must contain the phrase. If indexOf returns -1, the span starts at
            // -1 and setSpan throws. For example, a phrase found at index 10 with length 8 gets
            // spans over 10 to 18.
            val keyFirst = summaryContent.indexOf(gooleStroe, 0, false)
            val keyEnd = keyFirst + gooleStroe.length
            // The link color span is resolved from the theme once and reused
            if (contentLinkSpan == null) {
                val typedValue = TypedValue()
                // With resolveRefs true, typedValue.data holds the resolved color int.
                context.theme.resolveAttribute(R.attr.mtsub_color_contentLink, typedValue, true)
                contentLinkSpan = ForegroundColorSpan(typedValue.data)
            }
            // EXCLUSIVE_INCLUSIVE means text inserted at the phrase's end extends the span, while
            // text inserted at its start does not.
            spannableStringBuilder.setSpan(contentLinkSpan as ForegroundColorSpan, keyFirst, keyEnd,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            // The color span and the link span cover exactly the same range.
            spannableStringBuilder.setSpan(PlayStoreLinkSpan(context), keyFirst, keyEnd,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            movementMethod = LongPressAwareMovementMethod()
            setText(spannableStringBuilder)
        }
    }

    /**
     * Reads the background color attribute from the view's theme and uses it as the window's
     * navigation bar color.
     */
    fun setNavigationBarColor(view: View) {
        val typedValue = TypedValue()
        view.context.theme.resolveAttribute(R.attr.mtsub_color_backgroundPrimary, typedValue, true)
        window.navigationBarColor = typedValue.data
    }

    override val coroutineContext: CoroutineContext
        get() = lifecycleScope.coroutineContext + CoroutineScopes.exceptionHandler

    private val clickLocked = AtomicBoolean(false)

    override fun onClick(view: View?) {
        // A click is dropped while clickLocked is set, or when ClickUtils reports a fast repeat.
        if (clickLocked.get()) return
        if (ClickUtils.isFastClick()) return
        // Only the back button's id is handled, and any other view id is ignored.
        when(view?.id) {
            R.id.mtsub_vip__iv_vip_sub_mamanger_title_go_back -> {
                finish()
            }
        }
    }
}
