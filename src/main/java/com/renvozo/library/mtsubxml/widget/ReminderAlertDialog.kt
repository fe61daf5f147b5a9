/*
 * Shows a subscription reminder alert. The dialog is shown first; then its content is inflated
 * from the reminder layout through a cloned inflater, the button texts are set, and the view
 * replaces the dialog's content. The positive and negative buttons each get a
 * ReminderDismissListener, built with 0 and 1 respectively and a reference to this dialog.
 */
package com.renvozo.library.mtsubxml.widget

import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.renvozo.dreamavatar.R
import com.renvozo.library.mtsubxml.base.dialog.SecureDialog

import unnamed.ReminderDismissListener

/**
 * 订阅提醒弹窗
 */
class ReminderAlertDialog protected constructor() : SecureDialog(null, 0) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun show() {
        val window = window
        if (window != null) {
            val decorView = window.decorView
        }
        // super.show() runs before the content exists, so the view is set on an already showing
        // dialog.
        super.show()
        val dialogLayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val themeAwareInflater: LayoutInflater =
            dialogLayoutInflater.cloneInContext(ContextThemeWrapper(context, 0))
        val dialogContentView: View =
            themeAwareInflater.inflate(R.layout.mtsub_vip__dialog_vip_sub_reminder_dialog_alert, null)
        // 标题
        val tvDialogTitle = dialogContentView.requireViewById<TextView>(R.id.tv_dialog_title)
        // The title and the positive button are left without text; only the negative button gets a
        // string resource.
        tvDialogTitle.text = null
        // 取消
        val btnNegative = dialogContentView.requireViewById<AppCompatTextView>(R.id.btn_negative)
        btnNegative.text = context.getText(R.string.mtsub_vip__dialog_vip_sub_payment_failed_cancel)
        // 确定
        val btnPositive = dialogContentView.requireViewById<AppCompatTextView>(R.id.btn_positive)
        btnPositive.text = null

        dialogContentView.requireViewById<AppCompatTextView>(R.id.btn_positive)
            .setOnClickListener(ReminderDismissListener(0, this))
        dialogContentView.requireViewById<AppCompatTextView>(R.id.btn_negative)
            .setOnClickListener(ReminderDismissListener(1, this))
        // The view was inflated with no parent, so the dialog window becomes its parent here.
        this.setContentView(dialogContentView)
    }
}
