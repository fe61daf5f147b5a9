/*
 * Shows the slogan area each time the view is made visible. If the session has a slogan URL, Glide
 * loads it as a GIF into the image view; otherwise the title shows the session's slogan string
 * resource, or a default string. The layout is inflated lazily, the first time setVisibility is
 * called with View.VISIBLE.
 */
package com.renvozo.library.account.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.renvozo.dreamavatar.R
import account.databinding.TitleBinding
import account.session.AccountSession

/**
 * 账户SDK标签界面
 */
class AccountSloganView(context : Context, attributeSet : AttributeSet?) : ConstraintLayout(context, attributeSet) {

    private val dataBindingLazy = lazy {
        DataBindingUtil.inflate<TitleBinding>(LayoutInflater.from(context), R.layout.account_layout_logo, this, true)
    }

    private val dataBinding: TitleBinding by dataBindingLazy

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            // Null session data gives a null URL, which counts as empty and leads to the text
            // branch.
            val sloganUrl = AccountSession.getSessionData()?.sloganUrl
            if (TextUtils.isEmpty(sloganUrl)) { // 没有Slogan图则显示文字
                with(dataBinding.tvTitle) {
                    maxTextSize = 26
                    maxLines = 3
                    // A missing session or a sloganRes of 0 both fall back to
                    // R.string.account_default_slogan.
                    val sloganRes = AccountSession.getSessionData()?.let { clientData ->
                        if (clientData.sloganRes != 0) clientData.sloganRes else R.string.account_default_slogan
                    } ?: R.string.account_default_slogan

                    setText(sloganRes)
                }
            } else {
                dataBinding.ivBack.apply {
                    // Each call with View.VISIBLE starts a new load.
                    Glide.with(this)
                        .asGif()
                        .load(sloganUrl)
                        .into(this)
                }
            }
        }

    }
}
