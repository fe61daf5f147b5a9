package com.renvozo.account.util

import android.animation.ValueAnimator
import android.app.Activity
import android.net.Uri
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import account.net.interceptor.ServiceFactory
import account.session.AccountSession
import app.webview.CoroutineLauncher
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.webview.core.CommonWebView
import java.io.File
import java.lang.reflect.Type
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Ref
import org.xmlpull.v1.XmlPullParser

fun checkArgumentsNotNull(
    activity: Activity?,
    activityName: String,
    webView: CommonWebView?,
    webViewName: String,
    uri: Uri?,
    uriName: String
) {
    Intrinsics.checkNotNullParameter(activity, activityName)
    Intrinsics.checkNotNullParameter(webView, webViewName)
    Intrinsics.checkNotNullParameter(uri, uriName)
}
fun mixHashCode(name: String, prefixHash: Int, hashMultiplier: Int): Int {
    return (prefixHash + name.hashCode()) * hashMultiplier
}
fun newObjectRef(result: Any?): Ref.ObjectRef<Any?> {
    CoroutineLauncher.throwOnFailure(result)
    return Ref.ObjectRef<Any?>()
}
fun concatWithType(prefix: String?, type: Type?): String {
    return "$prefix$type"
}
fun appendIntStringIntString(
    stringBuilder: StringBuilder,
    intValue1: Int,
    literal: String?,
    intValue2: Int,
    suffix: String?
) {
    stringBuilder.append(intValue1).append(literal).append(intValue2).append(suffix)
}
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
fun appendStringChar(stringBuilder: StringBuilder, strValue: String?, charValue: Char): String {
    return stringBuilder.append(strValue).append(charValue).toString()
}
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
fun fileExists(filePath: String?): Boolean {
    val file = File(filePath)
    return file.exists()
}
fun divideAndOffset(value: Float, subtractor: Float, divisor: Float, offset: Float): Float {
    return (value - subtractor) / divisor + offset
}
fun appendThreeStrings(stringBuilder: StringBuilder, str1: String?, str2: String?, str3: String?) {
    stringBuilder.append(str1).append(str2).append(str3)
}
fun appendStringCharString(stringBuilder: StringBuilder, str1: String?, charValue: Char, str2: String?) {
    stringBuilder.append(str1).append(charValue).append(str2)
}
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
fun appendStringTwoChars(
    stringBuilder: StringBuilder,
    strValue: String?,
    charValue1: Char,
    charValue2: Char
): String {
    return stringBuilder.append(strValue).append(charValue1).append(charValue2).toString()
}
fun appendLongString(stringBuilder: StringBuilder, longValue: Long, strValue: String?): String {
    return stringBuilder.append(longValue).append(strValue).toString()
}
fun setDecelerateInterpolator(animator: ValueAnimator) {
    animator.interpolator = AccelerateDecelerateInterpolator()
}
fun concatStrings(prefix: String?, suffix: String?): String {
    return prefix + suffix
}
fun appendTwoStrings(stringBuilder: StringBuilder, str1: String?, str2: String?): String {
    return stringBuilder.append(str1).append(str2).toString()
}
fun describeRecyclerView(recyclerView: RecyclerView, stringBuilder: StringBuilder): String {
    return stringBuilder.append(recyclerView.A()).toString()
}
fun scaleAndOffset(value: Float, subtractor: Float, multiplier: Float, offset: Float): Float {
    return (value - subtractor) * multiplier + offset
}
fun concatIntPair(str: String?, int1: Int, literal: String?, int2: Int): String {
    return "$str$int1$literal$int2"
}
fun concatWithFragment(prefix: String?, fragment: Fragment?, suffix: String?): String {
    return prefix + fragment + suffix
}
fun concatWithInt(prefix: String?, intValue: Int): String {
    return prefix + intValue
}
fun appendIntString(stringBuilder: StringBuilder, intValue: Int, strValue: String?): String {
    return stringBuilder.append(intValue).append(strValue).toString()
}
fun newBuilderWithTwoStrings(prefix: String?, suffix: String?): StringBuilder {
    return StringBuilder()
        .append(prefix)
        .append(suffix)
}
fun concatWithUri(logTag: String?, uri: Uri?): String {
    return logTag + uri.toString()
}
fun newBuilderWithThreeStrings(prefix: String?, middle: String?, suffix: String?): StringBuilder {
    return StringBuilder()
        .append(prefix)
        .append(middle)
        .append(suffix)
}
fun concatWithLong(prefix: String?, longValue: Long): String {
    return prefix + longValue
}
fun newBuilderWithIntString(prefix: String?, value: Int, suffix: String?): StringBuilder {
    return StringBuilder()
        .append(prefix)
        .append(value)
        .append(suffix)
}
fun logMessage(logTag: String?, message: String?) {
    AccountSdkLog.logDebug(logTag + message)
}
fun newBuilderWithString(prefix: String?): StringBuilder {
    return StringBuilder()
        .append(prefix)
}
fun appendIntChar(stringBuilder: StringBuilder, intValue: Int, charValue: Char): String {
    return stringBuilder.append(intValue).append(charValue).toString()
}
fun fetchFromStore(
    baseUrlName: String,
    serviceFactory: ServiceFactory,
    callback: Class<*>
): Any? {
    val baseUrl = AccountSession.getApiBaseUrl()
    Intrinsics.checkNotNullExpressionValue(baseUrl, baseUrlName)
    return serviceFactory.getService(baseUrl, callback)
}
fun setTagWithTime(
    view: View,
    key: Int,
    dependency: View?,
    message: String
) {
    view.setTag(key, System.currentTimeMillis())
    Intrinsics.checkNotNullExpressionValue(dependency, message)
}
fun appendParserPosition(
    xmlPullParser: XmlPullParser,
    stringBuilder: StringBuilder,
    suffix: String?
): String {
    return stringBuilder.append(xmlPullParser.positionDescription).append(suffix).toString()
}
fun appendFourStrings(
    stringBuilder: StringBuilder,
    str1: String?,
    str2: String?,
    str3: String?,
    str4: String?
) {
    stringBuilder.append(str1).append(str2).append(str3).append(str4)
}
fun concatWithObject(prefix: String?, arg: Any?): String {
    return prefix + arg.toString()
}
fun concatThreeStrings(prefix: String?, middle: String?, suffix: String?): String {
    return prefix + middle + suffix
}
