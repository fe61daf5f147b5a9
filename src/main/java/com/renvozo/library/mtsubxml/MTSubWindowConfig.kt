/*
 * Holds the settings for one subscription window: app and VIP group IDs, theme and image resource
 * IDs, banner style, tracking arguments and a set of display and payment flags, all mutable and
 * defaulted. Only the constructor parameters take part in the generated equals, hashCode, copy and
 * toString, so the body properties are ignored by equality and are reset to their defaults by
 * copy. The whole object is Java-serializable, but the transient callback is skipped and comes
 * back null after deserialization, so it must be set again. PointArgs keeps its custom and
 * pass-through parameters in ConcurrentHashMap, which rejects null keys and values.
 */
package com.renvozo.library.mtsubxml

import app.config.AppConfig
import app.support.util.SubscribeView
import com.renvozo.dreamavatar.R
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.Transient

/**
 * MTSubXml模块Window配置类
 */
data class MTSubWindowConfig(
    /**
     * APP的ID
     */
    var appId: Long = -1,
    /**
     * 当前要开通的vip分组ID
     */
    var vipGroupId: String = "",
    /**
     * 入口业务码，默认为空字符串
     */
    var entranceBizCode: String = "",
    /**
     * 订阅弹窗的主题样式，默认为R.style.mtsub_default_theme
     */
    var themePath: Int = R.style.mtsub_default_theme,
    /**
     * 弹窗头部背景图片资源id，默认-1
     */
    var headBackgroundImage: Int = -1,
    /**
     * 弹窗背景图片资源id，默认-1
     */
    var alertBackgroundImage: Int = -1,
    /**
     * vip管理图片资源id，默认-1
     */
    var vipManagerImage: Int = -1,
    /**
     * 拼接图片样式类型，默认BannerStyleType.CAROUSEL
     */
    var bannerType: BannerStyleType = BannerStyleType.CAROUSEL,
    /**
     * 埋点参数
     */
    var pointArgs: PointArgs = PointArgs(),

    /**
     * Vip订阅返回接口，@Transient不会序列化
     */
    @Transient
    var vipWindowCallback: SubscribeView? = null

) : Serializable {

    /**
     * 是否显示联系客服，默认true，显示
     */
    var contactUsViewVisible = true

    /**
     * 是否隐藏支付成功弹窗，默认true
     */
    var paySucceedDialogInvisible = true

    /**
     * 挽留弹窗背景图片资源id
     */
    var retainDialogPics = mutableListOf<Int>()

    /**
     * 兑换码使用成功后弹窗提示图片
     */
    var useRedeemCodeSuccessImage = 0

    /**
     * 兑换码弹窗用户背景图片
     */
    var useRedeemCodeUserBackgroundImage = 0

    /**
     * 支付弹窗样式类型
     */
    var subPayDialogStyleType = 0

    /**
     * 谷歌token
     */
    var googleToken = ""

    /**
     * 活动ID
     */
    var activityId: String = ""

    /**
     * 是否显示兑换码输入弹窗，默认false：不显示
     */
    var redeemCodeViewVisible = false
    /**
     * 是否通过新Activity显示支付弹窗
     */
    var isShowPayWindowByNewActivity = false

    /**
     * 功能码
     */
    var functionCode = ""

    /**
     * 功能次数，默认为1
     */
    var functionCount = 1

    /**
     * 是否显示常见问题
     */
    var faqViewVisible: Boolean = false

    /**
     * 是否海外，1：海外，0：国内
     */
    var isOversea = if (AppConfig.debugEnabled) {
        // isOversea is set once, when the object is constructed, from AppConfig.debugEnabled; a
        // later change to that flag does not affect existing instances, though callers can still
        // assign the property directly. With debugEnabled true the value is 1.
        1//海外模式
    } else {
        // Chosen whenever debugEnabled is false at construction time, giving 0 unless a caller
        // overwrites it afterwards.
        0//国内模式
    }

    /**
     * 是否填充大数据，默认false
     */
    var isFillBigData: Boolean = false

    /**
     * 是否全部填充大数据，默认false
     */
    var isFillBigDataAll: Boolean = false

    /**
     * 挽留弹窗是否显示
     */
    var retainDialogVisible: Boolean = false

    /**
     * 支付结果检查延迟时间
     */
    var payCheckDelayTime: Int = 5

    /**
     * 支付弹窗确认倒计时
     */
    var payDialogOkCountDown: Int = 10

    /**
     * VIP Logo 资源图片
     */
    var vipLogoImage: Int = 0

    /**
     * 埋点相关配置
     */
    class PointArgs : Serializable {
        /**
         * 触点(入口)
         */
        var touch = -1

        /**
         * 功能区位(点击位置)
         */
        var location = -1

        /**
         * 素材ID
         */
        var materialId = ""

        /**
         * 模型ID
         */
        var modelId = ""

        /**
         * 功能ID
         */
        var functionId = ""

        /**
         * 来源
         */
        var source = -1

        /**
         * 自定义参数，用key:value形式
         */
        var customParams = ConcurrentHashMap<String, String>(0)

        /**
         * 数据透传
         */
        var transferData = ConcurrentHashMap<String, String>(0)

        /**
         * VIP活动参数
         */
        var activity = ""
    }

    /**
     * 拼接图片样式类型
     */
    enum class BannerStyleType {
        /**
         * 简易
         */
        SIMPLE,

        /**
         * 轮播
         */
        CAROUSEL
    }
}
