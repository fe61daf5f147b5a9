package com.renvozo.account.util

import android.animation.ValueAnimator
import android.app.Activity
import android.net.Uri
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.util.AccountSdkLog
import android.webkit.WebView
import java.io.File
import java.lang.reflect.Type
import kotlin.jvm.internal.Intrinsics
import org.xmlpull.v1.XmlPullParser


object CommonUtils {
    @JvmStatic
    fun checkArgumentsNotNull(
        activity: Activity?,
        activityName: String,
        webView: WebView?,
        webViewName: String,
        uri: Uri?,
        uriName: String
    ) {
        Intrinsics.checkNotNullParameter(activity, activityName)
        Intrinsics.checkNotNullParameter(webView, webViewName)
        Intrinsics.checkNotNullParameter(uri, uriName)
    }
    @JvmStatic
    fun mixHashCode(name: String, prefixHash: Int, hashMultiplier: Int): Int {
        return (prefixHash + name.hashCode()) * hashMultiplier
    }
    @JvmStatic
    fun concatWithType(prefix: String?, type: Type?): String {
        return "$prefix$type"
    }
    @JvmStatic
    fun appendIntStringIntString(
        stringBuilder: StringBuilder,
        intValue1: Int,
        literal: String?,
        intValue2: Int,
        suffix: String?
    ) {
        stringBuilder.append(intValue1).append(literal).append(intValue2).append(suffix)
    }
    @JvmStatic
    fun checkStringPairs(
        value1: String?,
        name1: String,
        value2: String?,
        name2: String,
        value3: String?,
        name3: String
    ) {
        Intrinsics.checkNotNullParameter(value1, name1)
        Intrinsics.checkNotNullParameter(value2, name2)
        Intrinsics.checkNotNullParameter(value3, name3)
    }
    @JvmStatic
    fun newBuilderWithFiveStrings(
        literal1: String?,
        literal2: String?,
        literal3: String?,
        literal4: String?,
        literal5: String?
    ): StringBuilder {
        return StringBuilder()
            .append(literal1)
            .append(literal2)
            .append(literal3)
            .append(literal4)
            .append(literal5)
    }
    @JvmStatic
    fun appendStringChar(stringBuilder: StringBuilder, strValue: String?, charValue: Char): String {
        return stringBuilder.append(strValue).append(charValue).toString()
    }
    @JvmStatic
    fun newBuilderWithIntPair(
        prefix: String?,
        int1: Int,
        literal: String?,
        int2: Int,
        suffix: String?
    ): StringBuilder {
        return StringBuilder()
            .append(prefix)
            .append(int1)
            .append(literal)
            .append(int2)
            .append(suffix)
    }
    @JvmStatic
    fun fileExists(filePath: String?): Boolean {
        val file = File(filePath)
        return file.exists()
    }
    @JvmStatic
    fun divideAndOffset(value: Float, subtractor: Float, divisor: Float, offset: Float): Float {
        return (value - subtractor) / divisor + offset
    }
    @JvmStatic
    fun appendThreeStrings(stringBuilder: StringBuilder, str1: String?, str2: String?, str3: String?) {
        stringBuilder.append(str1).append(str2).append(str3)
    }
    @JvmStatic
    fun appendStringCharString(stringBuilder: StringBuilder, str1: String?, charValue: Char, str2: String?) {
        stringBuilder.append(str1).append(charValue).append(str2)
    }
    @JvmStatic
    fun appendClassNames(
        classObject: Class<*>,
        stringBuilder: StringBuilder,
        prefix: String?,
        middle: String?
    ): String {
        return stringBuilder
            .append(classObject.simpleName)
            .append(prefix)
            .append(classObject.simpleName)
            .append(middle)
            .toString()
    }
    @JvmStatic
    fun appendStringTwoChars(
        stringBuilder: StringBuilder,
        strValue: String?,
        charValue1: Char,
        charValue2: Char
    ): String {
        return stringBuilder.append(strValue).append(charValue1).append(charValue2).toString()
    }
    @JvmStatic
    fun appendLongString(stringBuilder: StringBuilder, longValue: Long, strValue: String?): String {
        return stringBuilder.append(longValue).append(strValue).toString()
    }
    @JvmStatic
    fun setDecelerateInterpolator(animator: ValueAnimator) {
        animator.interpolator = AccelerateDecelerateInterpolator()
    }
    @JvmStatic
    fun concatStrings(prefix: String?, suffix: String?): String {
        return prefix + suffix
    }
    @JvmStatic
    fun appendTwoStrings(stringBuilder: StringBuilder, str1: String?, str2: String?): String {
        return stringBuilder.append(str1).append(str2).toString()
    }
    @JvmStatic
    fun describeRecyclerView(recyclerView: RecyclerView, stringBuilder: StringBuilder): String {
        return stringBuilder.append(" " + recyclerView + ", adapter:" + recyclerView.adapter + ", layout:" + recyclerView.layoutManager + ", context:" + recyclerView.context).toString()
    }
    @JvmStatic
    fun scaleAndOffset(value: Float, subtractor: Float, multiplier: Float, offset: Float): Float {
        return (value - subtractor) * multiplier + offset
    }
    @JvmStatic
    fun concatIntPair(str: String?, int1: Int, literal: String?, int2: Int): String {
        return "$str$int1$literal$int2"
    }
    @JvmStatic
    fun concatWithFragment(prefix: String?, fragment: Fragment?, suffix: String?): String {
        return prefix + fragment + suffix
    }
    @JvmStatic
    fun concatWithInt(prefix: String?, intValue: Int): String {
        return prefix + intValue
    }
    @JvmStatic
    fun appendIntString(stringBuilder: StringBuilder, intValue: Int, strValue: String?): String {
        return stringBuilder.append(intValue).append(strValue).toString()
    }
    @JvmStatic
    fun newBuilderWithTwoStrings(prefix: String?, suffix: String?): StringBuilder {
        return StringBuilder()
            .append(prefix)
            .append(suffix)
    }
    @JvmStatic
    fun concatWithUri(logTag: String?, uri: Uri?): String {
        return logTag + uri.toString()
    }
    @JvmStatic
    fun newBuilderWithThreeStrings(prefix: String?, middle: String?, suffix: String?): StringBuilder {
        return StringBuilder()
            .append(prefix)
            .append(middle)
            .append(suffix)
    }
    @JvmStatic
    fun concatWithLong(prefix: String?, longValue: Long): String {
        return prefix + longValue
    }
    @JvmStatic
    fun newBuilderWithIntString(prefix: String?, value: Int, suffix: String?): StringBuilder {
        return StringBuilder()
            .append(prefix)
            .append(value)
            .append(suffix)
    }
    @JvmStatic
    fun logMessage(logTag: String?, message: String?) {
        AccountSdkLog.logDebug(logTag + message)
    }
    @JvmStatic
    fun newBuilderWithString(prefix: String?): StringBuilder {
        return StringBuilder()
            .append(prefix)
    }
    @JvmStatic
    fun appendIntChar(stringBuilder: StringBuilder, intValue: Int, charValue: Char): String {
        return stringBuilder.append(intValue).append(charValue).toString()
    }
    @JvmStatic
    fun setTagWithTime(
        view: View,
        key: Int,
        dependency: View?,
        message: String
    ) {
        view.setTag(key, System.currentTimeMillis())
        Intrinsics.checkNotNullExpressionValue(dependency, message)
    }
    @JvmStatic
    fun appendParserPosition(
        xmlPullParser: XmlPullParser,
        stringBuilder: StringBuilder,
        suffix: String?
    ): String {
        return stringBuilder.append(xmlPullParser.positionDescription).append(suffix).toString()
    }
    @JvmStatic
    fun appendFourStrings(
        stringBuilder: StringBuilder,
        str1: String?,
        str2: String?,
        str3: String?,
        str4: String?
    ) {
        stringBuilder.append(str1).append(str2).append(str3).append(str4)
    }
    @JvmStatic
    fun concatWithObject(prefix: String?, arg: Any?): String {
        return prefix + arg.toString()
    }
    @JvmStatic
    fun concatThreeStrings(prefix: String?, middle: String?, suffix: String?): String {
        return prefix + middle + suffix
    }
}
