/*
 * Shows a retention alert over the activity. Before showing, the window copies the activity's
 * system UI flags plus layout-stable and takes its navigation bar and background colors from theme
 * attributes. After show(), the themed content view is inflated, and its buttons get
 * RetainAlertClickListener built with 0 and 1 and this dialog. A horizontal RecyclerView in that
 * view receives an image adapter over dataList, a scroll listener, a jump to a far-out position
 * and a delayed start runnable, all before the view becomes the dialog content.
 */
package com.renvozo.library.mtsubxml.widget

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renvozo.dreamavatar.R
import com.renvozo.library.mtsubxml.base.dialog.SecureDialog

import app.vip.banner.RetainImageAdapter
import app.support.vip.ui.dialog.RetainDialogScrollListener
import app.support.vip.ui.dialog.RetainDialogStartRunnable

import unnamed.RetainAlertClickListener

/**
 * 挽留弹窗
 *
 * @param activity Activity
 * @param themeResId Int
 * @param dataList List<Int>
 * @param positiveButtonClickListener OnClickListener
 */
class RetainAlertDialog(
    private val activity: Activity,
    private val themeResId: Int,
    private var dataList: List<Int>,
    var positiveButtonClickListener: DialogInterface.OnClickListener
) : SecureDialog(activity, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun show() {
        val window = window
        // The window is styled before super.show(); without a window none of this styling happens,
        // but the dialog still shows.
        if (null != window) {
            val decorView = window.decorView
            val activityDecorViewVisibility = activity.window.decorView.systemUiVisibility
            // OR-ing in the layout-stable flag keeps every flag the activity already set, so the
            // dialog follows the activity's system bar state.
            decorView.systemUiVisibility = activityDecorViewVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            val outValue = TypedValue()
            // With resolveRefs true, references are followed so outValue.data holds the final
            // color used for the navigation bar.
            activity.theme.resolveAttribute(
                R.attr.mtsub_color_backgroundPrimary,
                outValue,
                true
            )
            window.navigationBarColor = outValue.data
            val contentOutValue = TypedValue()
            // The mask color is read from the dialog's context theme, while the navigation bar
            // color above comes from the activity's theme.
            context.theme.resolveAttribute(
                R.attr.mtsub_color_backgroundMaskOverlay,
                contentOutValue,
                true
            )
            // The mask color fills the whole window behind the content.
            window.setBackgroundDrawable(ColorDrawable(contentOutValue.data))
        }
        super.show()
        val dialogLayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val themeAwareInflater: LayoutInflater =
            dialogLayoutInflater.cloneInContext(ContextThemeWrapper(context, themeResId))
        val dialogContentView: View =
            themeAwareInflater.inflate(R.layout.mtsub_vip__dialog_vip_sub_retain_dialog_alert, null)
        // 描述
        val tvDialogMessage = dialogContentView.requireViewById<TextView>(R.id.tv_dialog_message)
        // The message text is set from a string resource.
        tvDialogMessage.text = context.getString(R.string.mtsub_vip__vip_sub_retain)
        // 取消
        val btnNegative = dialogContentView.requireViewById<AppCompatTextView>(R.id.btn_negative)
        btnNegative.text = context.getText(R.string.mtsub_vip__dialog_vip_sub_payment_failed_cancel)

        dialogContentView.requireViewById<AppCompatTextView>(R.id.btn_positive)
            .setOnClickListener(RetainAlertClickListener(0, this))
        dialogContentView.requireViewById<AppCompatTextView>(R.id.btn_negative)
            .setOnClickListener(RetainAlertClickListener(1, this))

        // The list is looked up by id for each step below, and every use is null-safe, so a layout
        // without retain_dialog_rv skips all list setup.
        val recyclerView = dialogContentView.findViewById<RecyclerView>(R.id.retain_dialog_rv)
        recyclerView?.let {
            // A horizontal orientation makes the images scroll sideways.
            val linearLayoutManager = AutoLinearLayoutManager(context)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            it.layoutManager = linearLayoutManager
        }

        // An empty dataList gets no adapter: the endless adapter wraps positions by the list size.
        if (dataList.isNotEmpty()) dialogContentView.findViewById<RecyclerView>(R.id.retain_dialog_rv)?.adapter = RetainImageAdapter(dataList)

        // The listener is given the whole content view, not only the list.
        dialogContentView.findViewById<RecyclerView>(R.id.retain_dialog_rv)?.addOnScrollListener(
            RetainDialogScrollListener(dialogContentView)
        )

        // Starts near the middle of a very large position range, rounded down to a multiple of the
        // list size so it lands on the first item; with 3 items 1073741823/3*3 = 1073741823. An
        // empty dataList skips this scroll.
        if (dataList.isNotEmpty()) dialogContentView.findViewById<RecyclerView>(R.id.retain_dialog_rv)?.scrollToPosition(1073741823/dataList.size*dataList.size)

        // The runnable is posted on the list with a 500 ms delay, so it runs after show() returns
        // and after this view has become the dialog content.
        dialogContentView.findViewById<RecyclerView>(R.id.retain_dialog_rv)?.postDelayed(RetainDialogStartRunnable(dialogContentView), 500)
        // The content replaces the dialog's view only after all list setup has been queued.
        this.setContentView(dialogContentView)
    }
}
