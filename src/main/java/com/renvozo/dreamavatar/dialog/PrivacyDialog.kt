/*
 * Shows a consent dialog whose text carries three tappable agreement links, and records acceptance
 * under SHARED_KEY_SHOWED in the da_inside_temp_shared_name preferences. show() opens the dialog
 * only while that flag is unset or false, so after one agree it stays hidden. Owners assign
 * consentListener and cancelListener before showing. onButtonClick saves the flag, runs the
 * matching listener and dismisses.
 */
package com.renvozo.dreamavatar.dialog

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import app.common.CommonUtilKt.getStringRes
import app.ui.dialog.BaseCommonDialog
import app.sdk.core.AppGlobals
import app.core.global.config.AgreementUrls
import app.router.DeepLinkRouter
import com.renvozo.dreamavatar.R
import com.renvozo.dreamavatar.app.AppContext

class PrivacyDialog(context: Context) : BaseCommonDialog(context) {

    var consentListener: () -> Unit = {}
    var cancelListener: () -> Unit = {}

    override fun getCancelText(): String {
        return getStringRes(R.string.da_text_no_concent)
    }

    override fun getAgreeText(): String {
        return getStringRes(R.string.da_text_concent)
    }

    override fun getTitleText(): String {
        return getStringRes(R.string.da_text_privacy_title)
    }

    /**
     * With back presses and outside touches both disabled, the two buttons are the only way to
     * close the dialog.
     */
    override fun isCancelableByBack(): Boolean {
        return false
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    override fun onButtonClick(buttonId: Int) {
        when (buttonId) {
            // agree button
            1000 -> {
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // any read of this flag in the process after this line sees true, including the
                // check in show().
                val sp = AppGlobals.application.applicationContext
                    .getSharedPreferences("da_inside_temp_shared_name", Context.MODE_PRIVATE)
                sp?.edit()?.putBoolean("SHARED_KEY_SHOWED", true)?.apply()
                consentListener()
                dismiss()
                AppContext.startFeaturesIfShowed()
            }

            // cancel button
            1001 -> {
                // The listener runs before dismiss(). If it ends the process, as
                // TransferActivity's listener does, dismiss() is never reached.
                cancelListener()
                dismiss()
            }
        }
    }

    /**
     * Builds the body by appending seven segments to contentView in order, with the three link
     * segments tied to the user agreement, privacy policy and minor-privacy-policy URLs. Each call
     * adds to the view's existing text, and the returned Spannable holds only the opening segment.
     */
    override fun buildSpannableContent(contentView: TextView): Spannable {
        val cText = "欢迎使用DreamAvatar！\n\n" +
                "DreamAvatar非常重视您的隐私和个人信息保护。本APP功能较" +
                "为单一，不区分基本功能和附加功能。为了给您提供优质的服务，烦请您仔细阅读"
        val spannableContent = SpannableString(cText)
        val spanUserProtocol = SpannableString("《用户协议》")
        val spanDividing = SpannableString("、")
        val spanPrivacyProtocol = SpannableString("《个人信息保护政策》")
        val spanDividing2 = SpannableString("、")
        val spanChildrenProtocol = SpannableString("《未成年个人信息保护规则》")
        val cText2 = "，若您确认已充分理解并知悉相关协议内容，通过点击同意后即可开始使用本产品。\n\n" +
                "若您不同意上述协议条款，将无法体验本产品相关服务。"
        val spanTailContent = SpannableString(cText2)
        val userAgreementUrl = AgreementUrls.userAgreementUrl()
        val privacyPolicyUrl = AgreementUrls.privacyPolicyUrl()
        val childrenProtocolUrl = AgreementUrls.buildH5Url(AgreementUrls.h5BaseUrl + "/minor-privacy-policy")

        applyLinkSpan(spanUserProtocol, userAgreementUrl)
        applyLinkSpan(spanPrivacyProtocol, privacyPolicyUrl)
        applyLinkSpan(spanChildrenProtocol, childrenProtocolUrl)

        contentView.append(spannableContent)
        contentView.append(spanUserProtocol)
        contentView.append(spanDividing)
        contentView.append(spanPrivacyProtocol)
        contentView.append(spanDividing2)
        contentView.append(spanChildrenProtocol)
        contentView.append(spanTailContent)

        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans, so
        // the links would show but do nothing.
        contentView.movementMethod = LinkMovementMethod.getInstance()
        return spannableContent
    }

    /**
     * Turns the whole given string into one link: the span runs from 0 to its length, and
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of it.
     */
    fun applyLinkSpan(spanUserProtocol: SpannableString, url: String) {
        spanUserProtocol.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                DeepLinkRouter.route(context, Uri.parse(url))
            }

            override fun updateDrawState(ds: TextPaint) {
                // super applies the default link styling, and the two lines after it then override
                // the colour and drop the underline.
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#9123FF")
                ds.isUnderlineText = false
            }
        }, 0, spanUserProtocol.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    override fun isHtmlContent(): Boolean {
        return true
    }

    override fun show() {
        // The ?: false fallback treats a null preferences object like an unset flag, so the dialog
        // shows unless the flag is stored as true.
        if (!(AppGlobals.application.applicationContext
                .getSharedPreferences("da_inside_temp_shared_name", Context.MODE_PRIVATE)
                ?.getBoolean("SHARED_KEY_SHOWED", false) ?: false)
        ) {
            super.show()
        }
    }

}
