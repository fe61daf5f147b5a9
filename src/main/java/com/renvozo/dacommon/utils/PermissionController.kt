/*
 * Leads an activity through runtime permission requests one at a time and gives one overall yes or
 * no to a single callback. addPermission sorts each permission into granted, still-askable denied,
 * or denied-forever lists, using the app-op mode and a stored flag showing that a prompt appeared
 * before. requestNextPermission shows a description banner over mRootView and asks for the denied
 * permission at index deniedCount. Once none is left, it opens a CustomPermissionDialog for the
 * first denied-forever permission. The host must forward onRequestPermissionsResult, which removes
 * the banner, moves on and calls notifyResult.
 */
package com.renvozo.dacommon.utils

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.CommonUtilKt.getColorRes
import app.common.CommonUtilKt.getDimenRes
import app.common.CommonUtilKt.getStringRes
import com.app.common.runCatching
import com.renvozo.dacommon.widget.dialog.CustomPermissionDialog
import com.renvozo.dreamavatar.R
import androidx.core.app.ActivityCompat
import com.blankj.utilcode.util.LogUtils

class PermissionController constructor(val activity: Activity) {

    // 存储请求权限时需要的请求码
    private val requestCodes = listOf(1001, 1002, 1003, 1004)

    // 请求码跟权限的映射表
    private val requestCodeMap = mapOf(
            Manifest.permission.CAMERA to requestCodes[0],
            Manifest.permission.RECORD_AUDIO to requestCodes[1],
            Manifest.permission.WRITE_EXTERNAL_STORAGE to requestCodes[2],
            Manifest.permission.READ_EXTERNAL_STORAGE to requestCodes[3],
    )

    // 请求权限时需要给用户提示的描述
    private val descriptions = mutableMapOf(
            Manifest.permission.CAMERA to getStringRes(R.string.da_text_camera_permission_desc),
            Manifest.permission.RECORD_AUDIO to getStringRes(R.string.da_text_record_audio_permission_desc),
            Manifest.permission.WRITE_EXTERNAL_STORAGE to getStringRes(R.string.da_text_save_sdcard_permission_desc),
            Manifest.permission.READ_EXTERNAL_STORAGE to getStringRes(R.string.da_text_save_sdcard_permission_desc)
    )

    /**
     * Prefix of the SpUtils flags. Each permission gets its own key "prefix-permission", set just
     * before that permission is requested.
     */
    private val popupKey = "SHARED_KEY_PERMISSION_HAD_POPUP"

    // 已经请求过的权限占存
    private val requestedPermissions: MutableList<String> = mutableListOf()
    // 请求权限的回调Action
    private val callbacks: MutableList<(Boolean) -> Unit> = mutableListOf()

    // 当前已经授权的权限
    private val grantedPermissions: MutableList<String> = mutableListOf()
    // 当前尚未授权的权限
    private val deniedPermissions: MutableList<String> = mutableListOf()
    // 尚未授权, 且已经弹起过请求权限提示的权限
    private val deniedForeverPermissions: MutableList<String> = mutableListOf()

    // 请求权限前需要弹出的提示视图
    private val tipsView = TextView(activity)
    // 检测完毕所需自定义Dialog的强引用
    private var dialog: CustomPermissionDialog? = null

    // 已经被拒绝的权限计数
    private var deniedCount = 0
    // 检测是否完毕
    private var checkFinished = false

    init {
        // The banner fills its parent, so it covers mRootView while the system prompt is up.
        tipsView.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        tipsView.setTextColor(getColorRes(R.color.da_color_ffffff))
        tipsView.textSize = 16F
        tipsView.setBackgroundColor(getColorRes(R.color.da_color_1a1c20))
        tipsView.setPadding(getDimenRes(R.dimen.da_dp_16).toInt(),
                getDimenRes(R.dimen.da_dp_45).toInt(),
                getDimenRes(R.dimen.da_dp_16).toInt(),
                getDimenRes(R.dimen.da_dp_16).toInt())
    }

    /**
     * This fires at once with true if nothing was denied when it is called, so call it after the
     * addPermission calls. Otherwise only this callback is kept, for notifyResult to invoke later.
     */
    fun setResultCallback(action: (Boolean) -> Unit) {
        if (deniedForeverPermissions.isEmpty() && deniedPermissions.isEmpty()) {
            action.invoke(true)
        } else {
            // 移除所有的注册回调
            callbacks.clear()
            // 只让最后一个设置的回调有效
            callbacks.add(action)
        }
    }

    fun addPermission(permission: String, description: String?): PermissionController {
        if (!requestedPermissions.contains(permission)) {
            requestedPermissions.add(permission)
        }

        // 判断需要检测的权限当前是否已经授权
        val isGranted = activity.checkPermission(permission, Process.myPid(), Process.myUid()).let { state ->
            if (state == PackageManager.PERMISSION_GRANTED) {
                // permissionToOp gives no op for permissions without an app-op, and then the
                // runtime grant alone counts.
                val op = AppOpsManager.permissionToOp(permission)
                // 该权限不是OP权限
                op.isNullOrEmpty() || (activity.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager)!!.let {
                    // checkOpNoThrow returns a mode instead of throwing on a uid/package mismatch.
                    val result = it.checkOpNoThrow(op, Process.myUid(), activity.packageName)
                    AppOpsManager.MODE_ALLOWED == result || AppOpsManager.MODE_FOREGROUND == result || 5 == result
                }
            } else {
                false
            }
        }

        if (isGranted) {
            // 当前该权限已经授权
            if (!grantedPermissions.contains(permission)) {
                grantedPermissions.add(permission)
            }
            // A permission lives in at most one of the three lists, so calling again moves it to
            // match its current state.
            deniedPermissions.remove(permission)
            deniedForeverPermissions.remove(permission)
        } else {
            // 当前该权限尚未授权
            val canShowRationale = activity.shouldShowRequestPermissionRationale(permission)
            LogUtils.d("isDeniedForever --> ${permission}是否能够弹出: $canShowRationale")

            // 不能再弹出说明时, 根据每个权限是否弹起过请求来判断
            val isDeniedForever = if (!canShowRationale) {
                // Rationale is false both before the first prompt and after the user blocked it.
                // This flag tells them apart: with no flag it is still askable, and with the flag
                // set it counts as denied forever.
                val mainKeyByPermission = "${popupKey}-${permission}"
                SpUtils.getBoolean(mainKeyByPermission, false)
            } else {
                false
            }

            if (isDeniedForever) {
                // 已经弹起过之后, 将其保存到已弹起过请求权限提示的列表中
                if (!deniedForeverPermissions.contains(permission)) {
                    deniedForeverPermissions.add(permission)
                }
                deniedPermissions.remove(permission)
            } else {
                // 没弹起过的话, 将其保存到尚未授权的列表中
                if (!deniedPermissions.contains(permission)) {
                    deniedPermissions.add(permission)
                }
                deniedForeverPermissions.remove(permission)
            }

            // 将其从已经授权的权限列表中删除
            grantedPermissions.remove(permission)
        }

        // 初始化需要提示用户的描述文案
        if (description != null && descriptions[permission] != description) {
            // A non-null description replaces the default text for this permission, and null keeps
            // the default.
            descriptions[permission] = description
        }

        return this
    }

    fun requestNextPermission(): PermissionController {
        // 当前需要处理的权限
        var currentPermission = ""
        runCatching {
            // deniedCount skips permissions the user already refused. Granted ones are removed
            // from the list, so they are not counted. Example: with [CAMERA, RECORD_AUDIO],
            // refusing CAMERA sets the index to 1 and RECORD_AUDIO is asked next.
            currentPermission = deniedPermissions[deniedCount]
        }

        // Nothing is left to ask for and nothing is permanently denied, so there is no prompt or
        // dialog; the check is finished, so notifyResult can report the answers.
        if (TextUtils.isEmpty(currentPermission) && deniedForeverPermissions.isEmpty()) {
            checkFinished = true
            return this
        }

        if (TextUtils.isEmpty(currentPermission)) {
            // 无需再请求授权, 但是有权限已经禁止弹起权限申请提示
            val hasPermissionDeniedForever = deniedForeverPermissions.isNotEmpty()

            // 已经完成了检测
            checkFinished = true

            // 有权限已经禁止弹起权限申请提示时, 用户需要对APP手动设置权限
            if (hasPermissionDeniedForever) {
                // Only the first denied-forever permission is named in the dialog, and it falls
                // back to the storage text.
                val permission = deniedForeverPermissions[0]
                val desc = descriptions[permission] ?: getStringRes(R.string.da_text_save_sdcard_permission_desc)
                dialog = CustomPermissionDialog(desc, activity, "取消")
                // Cancelling reports through notifyResult, and the result is false because a
                // denied-forever permission remains.
                dialog?.cancelListener = { notifyResult() }
                dialog?.show()
            }
        } else {
            // 需要请求授权
            requestCodeMap[currentPermission]?.let {
                tipsView.text = descriptions[currentPermission]
                // The activity's layout must hold a RelativeLayout with id mRootView, or the !!
                // throws.
                activity.findViewById<RelativeLayout>(R.id.mRootView)!!.addView(tipsView)

                // 记录该权限已经弹起过请求
                val mainKeyByPermission = "${popupKey}-${currentPermission}"
                // The flag is stored before asking, so a later addPermission can classify a
                // refusal as denied forever.
                SpUtils.put(mainKeyByPermission, true).apply()

                ActivityCompat.requestPermissions(activity, arrayOf(currentPermission), it)
            }
        }

        return this
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Results for other request codes are ignored, so the host can forward every result here.
        if (requestCode !in requestCodes) {
            return
        }
        activity.findViewById<RelativeLayout>(R.id.mRootView)!!.removeView(tipsView)

        // Each request holds a single permission, so only index 0 matters. An empty result array
        // counts as a refusal.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 如果该权限已经被授权, 那么将其从尚未授权队列中移除
            deniedPermissions.remove(permissions[0])
        } else {
            // 请求的权限被拒绝后, 则将当前处理权限的索引数加一
            deniedCount++
        }

        // 请求下一个需要处理的权限
        requestNextPermission()

        // 通知处理结果
        notifyResult()
    }

    /**
     * 在检测完毕后, 以及没有权限需要申请时, 来判断是否权限申请成功
     */
    fun notifyResult() {
        // The check fires once checking is finished and every remaining denied permission has been
        // refused. Example: [CAMERA, RECORD_AUDIO] both refused gives deniedCount 2 against size
        // 2, so the callback runs.
        if ((deniedPermissions.isEmpty() && checkFinished) || (deniedPermissions.size <= deniedCount && checkFinished)) {
            if (callbacks.isNotEmpty()) {
                // True only when nothing is left denied of either kind.
                val result = deniedPermissions.isEmpty() && deniedForeverPermissions.isEmpty()
                // setResultCallback keeps at most one callback, so first() is the latest one set.
                callbacks.first().invoke(result)
            }
        }
    }
}
