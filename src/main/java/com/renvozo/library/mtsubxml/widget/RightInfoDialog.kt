/*
 * Shows a rights-detail dialog filled from UserRightsInfoData: a title, then either a fallback
 * image when there are no items or a vertical item list with a subtitle, then two tip lines and a
 * bottom button that cancels the dialog. show() styles the window from theme attributes before
 * super.show(), then inflates and binds the layout and sets it as the content view last.
 */
package com.renvozo.library.mtsubxml.widget

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.dreamavatar.R
import com.renvozo.library.mtsubxml.base.dialog.SecureDialog
import app.data.model.UserRightsInfoData
import com.renvozo.account.util.CommonUtils
import app.vip.banner.RightsInfoAdapter

// 权益详情弹窗
class RightInfoDialog(
    private val activity: Activity,
    private val themeResId: Int,
    private var rightInfo: UserRightsInfoData
) : SecureDialog(activity, themeResId) {

    override fun show() {
        val window: Window? = window
        if (window != null) {
            // 同步 Activity 的系统 UI 标志
            window.decorView.systemUiVisibility =
                activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            val value = TypedValue()
            activity.theme.resolveAttribute(R.attr.mtsub_color_backgroundPrimary, value, true)
            window.navigationBarColor = value.data

            val maskValue = TypedValue()
            context.theme.resolveAttribute(
                R.attr.mtsub_color_backgroundMaskOverlay,
                maskValue,
                true
            )
            // Despite its name, alpha holds the whole resolved mask colour, which becomes the
            // window background.
            val alpha = maskValue.data
            window.setBackgroundDrawable(ColorDrawable(alpha))
        }
        super.show()
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The ContextThemeWrapper with themeResId makes the inflated views use this dialog's
        // theme.
        val contextThemeWrapper = inflater.cloneInContext(ContextThemeWrapper(context, themeResId))
        val popupView = contextThemeWrapper
            .inflate(R.layout.mtsub_vip__dialog_vip_sub_rights_info_dialog_alert, null)
        popupView.requireViewById<TextView>(R.id.tv_dialog_title).text = rightInfo.mainTitle
        // With no items only the image is made visible; with items the list and message are shown
        // and the image keeps its layout visibility.
        if (rightInfo.showItems.isEmpty()) {
            popupView.requireViewById<ImageView>(R.id.mtsub_vip__rights_info_iv).visibility = View.VISIBLE
        } else {
            popupView.requireViewById<RecyclerView>(R.id.rights_info_dialog_rv).visibility = View.VISIBLE
            val rightsRecyclerView = popupView.findViewById<RecyclerView>(R.id.rights_info_dialog_rv)
            if (rightsRecyclerView != null) {
                rightsRecyclerView.layoutManager = AutoLinearLayoutManager(context).apply {
                    orientation = RecyclerView.VERTICAL
                }
            }
            // Example: with 4 or more items the list height is fixed at 94 dp converted to pixels,
            // while 1 to 3 items keep the layout's own height; the cast requires the list's parent
            // to be a LinearLayout.
            if (rightInfo.showItems.size > 3) {
                popupView.requireViewById<RecyclerView>(R.id.rights_info_dialog_rv).apply {
                    (layoutParams as LinearLayout.LayoutParams).height = CommonUtils.dpToPxInt(94)
                }

            }
            popupView.requireViewById<TextView>(R.id.tv_dialog_message).visibility = View.VISIBLE
            popupView.requireViewById<RecyclerView>(R.id.rights_info_dialog_rv).apply {
                // The adapter gets the item list directly from rightInfo.
                adapter = RightsInfoAdapter(rightInfo.showItems)
            }
            popupView.requireViewById<TextView>(R.id.tv_dialog_message).text = rightInfo.subTitle
        }
        // Both tip lines read indices 0 and 1 of showTips, so the list needs at least two entries.
        popupView.requireViewById<TextView>(R.id.mtsub_vip__rights_info_tv1).text = "${rightInfo.showTips?.get(0)}"
        popupView.requireViewById<TextView>(R.id.mtsub_vip__rights_info_tv2).text = "${rightInfo.showTips?.get(1)}"
        // The gradient button is the only action and it cancels the dialog; there is no separate
        // confirm callback.
        popupView.requireViewById<MtSubGradientBackgroundLayout>(R.id.mtsub_vip__ll_vip_sub_product_submit)
            .setOnClickListener {
                cancel()
            }
        // The content view is set only after every view has been bound.
        setContentView(popupView)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
