/*
 * Title bar for half-screen views, with a back button, a title, a subtitle and a right icon. The
 * layout is inflated when the view is created; init then sets the title from the XML attribute and
 * applies the back icon, title color and button margins from AccountConfigs, each only when its
 * value is set. After that, callers change text, icons, visibility and click handlers through the
 * setters.
 */
package com.renvozo.library.account.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.renvozo.dreamavatar.R
import account.databinding.IconTitleBarBaseBinding
import account.internal.AccountConfigs
import com.renvozo.account.util.CommonUtils

/**
 * 半屏界面标题栏
 */
class AccountHalfScreenTitleView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    /**
     * Attached to this view, so the bar's children live inside it; it must be declared before
     * init, which reads binding.
     */
    private val binding: IconTitleBarBaseBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
        R.layout.accountsdk_half_screen_titile_bar, this, true)

    init {
        // Index 0 of the styleable is the title; a missing attribute gives null, which leaves the
        // title empty.
        var typedArray = context.obtainStyledAttributes(attrs, R.styleable.AccountHalfScreenTitleView)
        val title = typedArray.getString(0)
        binding.titleView.text = title
        typedArray.recycle()

        val backIcon = AccountConfigs.getBackIcon()
        // 0 means no configured icon, so the layout's own icon stays.
        if (backIcon != 0) {
            binding.leftButton.setImageResource(backIcon)
        }

        // 文字颜色
        val textColor = AccountConfigs.getButtonTextSize()
        // Only positive values are passed to getColor2; 0 keeps the layout's text color.
        if (textColor > 0) {
            binding.titleView.setTextColor(CommonUtils.getColor2(textColor))
        }

        // 左右按钮的外边距
        val padding = AccountConfigs.getTextSize()
        // The same value becomes the left margin of the back button and the right margin of the
        // right icon.
        if (padding > 0) {
            (binding.leftButton.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = padding
            // Assigning layoutParams again makes the view request a new layout so the changed
            // margin takes effect.
            binding.leftButton.layoutParams = binding.leftButton.layoutParams
            (binding.rightIcon.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = padding
            binding.rightIcon.layoutParams = binding.rightIcon.layoutParams
        }
    }

    /**
     * Takes View visibility constants such as View.VISIBLE or View.GONE.
     */
    fun setButtonsVisibility(left: Int, right: Int) {
        binding.leftButton.visibility = left
        binding.rightIcon.visibility = right
    }

    fun setBackImageResource(resId: Int) {
        binding.leftButton.setImageResource(resId)
    }

    fun setOnCloseListener(listener: OnClickListener) {
        binding.leftButton.setOnClickListener(listener)
    }

    fun setOnRightBtnClickListener(listener: OnClickListener?) {
        binding.rightIcon.setOnClickListener(listener)
    }

    /**
     * Also makes the icon visible, so one call is enough to show it.
     */
    fun setRightImageResource(resId: Int) {
        binding.rightIcon.setImageResource(resId)
        binding.rightIcon.visibility = View.VISIBLE
    }

    fun setSubTitle(subTitle: String) {
        // An empty string hides the subtitle instead of showing a blank line.
        if (subTitle.isNotEmpty()) {
            binding.titleText.visibility = View.VISIBLE
            binding.titleText.text = subTitle
        } else {
            binding.titleText.visibility = View.GONE
        }
    }

    /**
     * 更新界面标题文字
     */
    fun setTitle(title: CharSequence?) {
        binding.titleView.text = title
    }

    /**
     * 设置右侧按钮的图片和点击事件
     */
    fun setRightImageAndListener(resId: Int, listener: OnClickListener) {
        // Unlike setRightImageResource, this does not change visibility, so a hidden icon stays
        // hidden.
        binding.rightIcon.setImageResource(resId)
        binding.rightIcon.setOnClickListener(listener)
    }
}
