/*
 * Top bar with a back button, a title, a right text label and a right icon button. In init, XML
 * attributes set the title, the label and the right icon; AccountConfigs styling (back icon,
 * button margins, title color) is applied later in onFinishInflate. The public binding and the
 * setters let callers change texts, icons, visibility and click handlers afterwards.
 */
package com.renvozo.library.account.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.renvozo.dreamavatar.R
import account.databinding.TopBarBaseBinding
import account.internal.AccountConfigs
import com.renvozo.account.util.CommonUtils

class AccountSdkNewTopBar(context: Context, set: AttributeSet?) : ConstraintLayout(context, set) {

    val binding: TopBarBaseBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
        R.layout.accountsdk_new_top_layout, this, true)

    init {
        // With no attribute set, for example when built in code, all XML-driven setup is skipped.
        if (set != null) {
            val typedArray = context.obtainStyledAttributes(set, R.styleable.AccountSdkNewTopBar)
            // Styleable indices: 2 is the title, 1 the right label text, 0 the right icon.
            val titleId = typedArray.getString(2)
            binding.titleView.text = titleId
            val rightText = typedArray.getString(1)
            // The label is shown only when text is given; otherwise it keeps its layout
            // visibility.
            if (!TextUtils.isEmpty(rightText)) {
                if (binding.label.visibility != View.VISIBLE) {
                    binding.label.visibility = View.VISIBLE
                }
                binding.label.text = rightText
            }

            // -1 is the fallback when the attribute is absent, and only positive ids set and show
            // the icon.
            val icon = typedArray.getResourceId(0, -1)
            if (icon > 0) {
                setRightImageResource(icon)
            }
            typedArray.recycle()
        }
    }

    /**
     * onFinishInflate runs only when the view is inflated from XML, so a bar created in code does
     * not get this styling.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        val backIcon = AccountConfigs.getBackIcon()
        if (backIcon != 0) {
            binding.leftButton.setImageResource(backIcon)
        }
        val padding = AccountConfigs.getTextSize()
        // The value becomes the left margin of the back button and the right margin of the right
        // button; reassigning layoutParams makes each change take effect.
        if (padding > 0) {
            (binding.leftButton.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = padding
            binding.leftButton.layoutParams = binding.leftButton.layoutParams
            (binding.rightButton.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = padding
            binding.rightButton.layoutParams = binding.rightButton.layoutParams
        }
        val titleColor = AccountConfigs.getButtonTextSize()
        // Only positive values are passed to getColor2; 0 keeps the layout's title color.
        if (titleColor > 0) {
            binding.titleView.setTextColor(CommonUtils.getColor2(titleColor))
        }
    }


    fun setButtonsVisibility(left: Int, right: Int) {
        binding.leftButton.visibility = left
        binding.rightButton.visibility = right
    }

    fun setLeftImageResource(resId: Int) {
        binding.leftButton.setImageResource(resId)
    }

    fun setOnBackClickListener(listener: OnClickListener?) {
        binding.leftButton.setOnClickListener(listener)
    }

    fun setOnRightBtnClickListener(listener: OnClickListener?) {
        binding.rightButton.setOnClickListener(listener)
    }

    fun setOnRightTitleClickListener(listener: OnClickListener?) {
        binding.label.setOnClickListener(listener)
    }

    fun setRightImageResource(resId: Int) {
        binding.rightButton.setImageResource(resId)
        binding.rightButton.visibility = View.VISIBLE
    }

    fun setRightTitle(title: String?) {
        binding.label.text = title
    }

    /**
     * Takes a string resource id, not text.
     */
    fun setTitle(id: Int) {
        binding.titleView.setText(id)
    }

    /**
     * 设置右侧按钮的图片和点击事件
     */
    fun setRightImageAndListener(resId: Int, listener: OnClickListener?) {
        // Goes through setRightImageResource, so the button also becomes visible.
        setRightImageResource(resId)
        binding.rightButton.setOnClickListener(listener)
    }
}
