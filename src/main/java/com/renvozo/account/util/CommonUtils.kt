/*
 * Gathers static helpers, exposed to Java callers through @JvmStatic, so that other parts of the
 * app can call one shared routine instead of repeating the steps: string and StringBuilder
 * joining, Kotlin null-parameter checks, view visibility and layout-listener changes, file and
 * stream handling, bitmap decoding and rotation, preference and package lookups, the upload token
 * database and upload configuration, and tests on subscription and pay error codes. The only
 * stored state is the context field, read once from AppContext2 when the object is initialized.
 * Most other lookups read AppContext2.application at call time. Many methods are aliases that
 * forward to one implementation, so changing the target changes every alias. The bitmap decoders
 * share the private sampleSize step, and the save and delete helpers build on createFile,
 * isBitmapValid and deleteFile.
 */
package com.renvozo.account.util

import android.animation.ValueAnimator
import media.player.VideoPlayer
import android.app.Activity
import android.net.Uri
import android.view.View
import android.content.Context
import android.app.ActivityManager
import android.app.Application
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.StatFs
import app.support.context.AppContext2
import app.data.model.ErrorData
import app.cache.TokenDbHelper
import app.upload.UploadUtils
import com.google.gson.Gson
import com.qiniu.android.common.FixedZone
import com.qiniu.android.common.ServiceAddress
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.KeyGenerator
import com.renvozo.mtuploader.MtUploadService
import com.renvozo.mtuploader.bean.MtTokenItem
import com.renvozo.mtuploader.bean.MtUploadBean
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.fragment.app.FragmentActivity
import java.io.Closeable
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.util.AccountSdkLog
import android.webkit.WebView
import java.io.File
import java.lang.reflect.Type
import kotlin.jvm.internal.Intrinsics
import org.xmlpull.v1.XmlPullParser
import app.data.model.VipInfoByEntranceData
import app.data.model.GetValidContractData
import com.renvozo.pay.IAPConstans
import com.renvozo.pay.event.PayResultEvent
import com.renvozo.pay.internal.network.request.PayChannelRequest
import pay.AppUtils
import pay.PayChannelRequest2
import pay.analytics.PayAnalytics
import pay.sdk.support.PayEventSender


/**
 * Needs no set-up call. Apart from the context field, the helpers read only their arguments and
 * application-wide services.
 */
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
        // The checks run in argument order, so the first null value throws and the later ones are
        // not checked. The exception message carries the name that was passed for that value.
        Intrinsics.checkNotNullParameter(activity, activityName)
        Intrinsics.checkNotNullParameter(webView, webViewName)
        Intrinsics.checkNotNullParameter(uri, uriName)
    }
    @JvmStatic
    fun mixHashCode(name: String, prefixHash: Int, hashMultiplier: Int): Int {
        // Adds the name's hash to the prefix hash, then multiplies. For example, "a" hashes to 97,
        // so (0 + 97) * 31 gives 3007. Int arithmetic wraps on overflow without any error.
        return (prefixHash + name.hashCode()) * hashMultiplier
    }
    @JvmStatic
    fun concatWithType(prefix: String?, type: Type?): String {
        // The string template prints a null prefix or a null type as the text "null". A non-null
        // type is printed through its toString.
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
        // Mutates the caller's builder and returns nothing, so the caller reads the result from
        // its own builder.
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
        // Only null fails these checks. An empty string passes.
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
        // StringBuilder.append of a null String writes the four characters "null", so null
        // literals show up in the text rather than being skipped.
        return StringBuilder()
            .append(literal1)
            .append(literal2)
            .append(literal3)
            .append(literal4)
            .append(literal5)
    }
    @JvmStatic
    fun appendStringChar(stringBuilder: StringBuilder, strValue: String?, charValue: Char): String {
        // Returns the builder's whole content, including anything already in it, not just the part
        // appended here.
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
        // For example, ("w=", 3, ",h=", 4, ";") builds "w=3,h=4;". The builder is returned so the
        // caller can keep appending.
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
        // Computes (value - subtractor) / divisor + offset. For example, (10, 2, 4, 1) gives 8 / 4
        // + 1 = 3. A zero divisor follows float rules and yields Infinity or NaN, never an
        // exception.
        return (value - subtractor) / divisor + offset
    }
    @JvmStatic
    fun appendThreeStrings(stringBuilder: StringBuilder, str1: String?, str2: String?, str3: String?) {
        // Returns nothing; only the passed builder changes.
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
        // The class's simple name is written twice, around the prefix. For class Foo with prefix
        // "@" and middle "!", the text "Foo@Foo!" is appended after whatever the builder already
        // holds.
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
        // The chars are appended as characters, not as their numeric codes.
        return stringBuilder.append(strValue).append(charValue1).append(charValue2).toString()
    }
    @JvmStatic
    fun appendLongString(stringBuilder: StringBuilder, longValue: Long, strValue: String?): String {
        // For example, 1500L and "ms" append "1500ms" and return the whole builder text.
        return stringBuilder.append(longValue).append(strValue).toString()
    }
    @JvmStatic
    fun setDecelerateInterpolator(animator: ValueAnimator) {
        // AccelerateDecelerateInterpolator starts slowly, speeds up through the middle and slows
        // again at the end. It replaces any interpolator already set on the animator.
        animator.interpolator = AccelerateDecelerateInterpolator()
    }
    @JvmStatic
    fun concatStrings(prefix: String?, suffix: String?): String {
        // Kotlin's String?.plus writes a null prefix as "null", and a null suffix is appended as
        // "null" too.
        return prefix + suffix
    }
    @JvmStatic
    fun appendTwoStrings(stringBuilder: StringBuilder, str1: String?, str2: String?): String {
        return stringBuilder.append(str1).append(str2).toString()
    }
    @JvmStatic
    fun describeRecyclerView(recyclerView: RecyclerView, stringBuilder: StringBuilder): String {
        // Every part uses its toString, so a missing adapter or layout manager prints as "null".
        // The text begins with a space so it can follow a label already in the builder.
        return stringBuilder.append(" " + recyclerView + ", adapter:" + recyclerView.adapter + ", layout:" + recyclerView.layoutManager + ", context:" + recyclerView.context).toString()
    }
    @JvmStatic
    fun scaleAndOffset(value: Float, subtractor: Float, multiplier: Float, offset: Float): Float {
        // Computes (value - subtractor) * multiplier + offset. For example, (10, 2, 0.5, 1) gives
        // 8 * 0.5 + 1 = 5.
        return (value - subtractor) * multiplier + offset
    }
    @JvmStatic
    fun concatIntPair(str: String?, int1: Int, literal: String?, int2: Int): String {
        // For example, ("size ", 3, "x", 4) gives "size 3x4".
        return "$str$int1$literal$int2"
    }
    @JvmStatic
    fun concatWithFragment(prefix: String?, fragment: Fragment?, suffix: String?): String {
        // The fragment is printed through its toString, or as "null" when it is absent.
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
        // Returns the builder itself rather than a String, so more parts can be appended before
        // calling toString.
        return StringBuilder()
            .append(prefix)
            .append(suffix)
    }
    /** Appends both strings to the builder and returns the whole text (a folder, a separator, a file name). */
    @JvmStatic
    fun newBuilderWithTwoStrings(builder: StringBuilder, first: String?, second: String?): String {
        return builder.append(first).append(second).toString()
    }
    @JvmStatic
    fun concatWithUri(logTag: String?, uri: Uri?): String {
        // Kotlin's Any?.toString on a null Uri gives "null", so this never throws on a missing
        // uri.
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
        // Joins the tag and the message into one string before handing it to
        // AccountSdkLog.logDebug. This does the same as logDebug below.
        AccountSdkLog.logDebug(logTag + message)
    }
    @JvmStatic
    fun newBuilderWithString(prefix: String?): StringBuilder {
        return StringBuilder()
            .append(prefix)
    }
    @JvmStatic
    fun appendIntChar(stringBuilder: StringBuilder, intValue: Int, charValue: Char): String {
        // The int is appended as digits and the char as a character. For example, 5 and '%' give
        // "5%".
        return stringBuilder.append(intValue).append(charValue).toString()
    }
    @JvmStatic
    fun setTagWithTime(
        view: View,
        key: Int,
        dependency: View?,
        message: String
    ) {
        // Stores the current wall-clock time in milliseconds as the view's tag under this key. The
        // null check runs afterwards, so the tag is already written even when the check throws.
        view.setTag(key, System.currentTimeMillis())
        Intrinsics.checkNotNullExpressionValue(dependency, message)
    }
    @JvmStatic
    fun appendParserPosition(
        xmlPullParser: XmlPullParser,
        stringBuilder: StringBuilder,
        suffix: String?
    ): String {
        // positionDescription is the parser's own text for where it stands in the input. Appending
        // it gives a message that points at the place being parsed.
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
        // Returns nothing; the four parts are appended to the caller's builder in order.
        stringBuilder.append(str1).append(str2).append(str3).append(str4)
    }
    @JvmStatic
    fun concatWithObject(prefix: String?, arg: Any?): String {
        // A null argument prints as "null" through Kotlin's Any?.toString.
        return prefix + arg.toString()
    }
    @JvmStatic
    fun concatThreeStrings(prefix: String?, middle: String?, suffix: String?): String {
        return prefix + middle + suffix
    }

    // Shared helpers that the app's parts call under this one name.

    @JvmStatic
    fun newBuilder(prefix: String?): StringBuilder = StringBuilder().append(prefix)

    /**
     * StringBuilder.append(Any?) writes the value's string form, or "null" when the value is null.
     */
    @JvmStatic
    fun appendToString(stringBuilder: StringBuilder, value: Any?, suffix: String?): String =
        stringBuilder.append(value).append(suffix).toString()

    /**
     * Gives the same result as concatStrings.
     */
    @JvmStatic
    fun concat(prefix: String?, suffix: String?): String = prefix + suffix

    /**
     * Gives the same result as concatThreeStrings.
     */
    @JvmStatic
    fun concatThree(prefix: String?, middle: String?, suffix: String?): String = prefix + middle + suffix

    @JvmStatic
    fun logDebug(prefix: String?, message: String?) {
        // Gives the same result as logMessage.
        AccountSdkLog.logDebug(prefix + message)
    }

    /**
     * A null item gives false even when the collection holds a null element. A null collection
     * also gives false.
     */
    @JvmStatic
    fun <T> containsItem(item: T?, items: Collection<T>?): Boolean = item != null && items != null && items.contains(item)

    /**
     * Uses the system Resources rather than the application's, so the density is the device
     * display's. For example, with a density of 2.0, 8 dp gives 16.0 px.
     */
    @JvmStatic
    fun dpToPxFloat(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel for positive values. For example, 3
     * dp at density 1.5 is 4.5 + 0.5 = 5.0, which becomes 5 px. For negative input, toInt
     * truncates toward zero, so -3 dp gives -4.
     */
    @JvmStatic
    fun dpToPxInt(dp: Int): Int = (dpToPxFloat(dp.toFloat()) + 0.5f).toInt()

    @JvmStatic
    fun dp2pxF(dp: Float): Float = dpToPxFloat(dp)

    @JvmStatic
    fun dp2px(dp: Int): Int = dpToPxInt(dp)

    @JvmStatic
    fun visible(view: View?) {
        // A null view is ignored. This and the other visibility helpers only set the flag.
        view?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun invisible(view: View?) {
        view?.visibility = View.INVISIBLE
    }

    @JvmStatic
    fun gone(view: View?) {
        view?.visibility = View.GONE
    }

    /**
     * An alias of gone.
     */
    @JvmStatic
    fun setViewGone(view: View?) = gone(view)

    @JvmStatic
    fun visibleOrGone(view: View?, visible: Boolean) {
        // GONE also gives up the view's layout space, so neighbouring views move into it.
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun setViewVisibleOrHidden(view: View?, visible: Boolean) {
        // INVISIBLE keeps the view's layout space, unlike visibleOrGone, which uses GONE for
        // false.
        view?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    @JvmStatic
    fun addGlobalLayoutListener(view: View, listener: ViewTreeObserver.OnGlobalLayoutListener) {
        // The listener fires on every layout pass until it is removed, and removal needs this same
        // listener instance.
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    @JvmStatic
    fun removeGlobalLayoutListener(view: View, listener: ViewTreeObserver.OnGlobalLayoutListener) {
        view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }

    @JvmStatic
    fun removeCallbacks(view: View?, task: Runnable?) {
        // Does nothing when either argument is null. Otherwise it drops any pending posts of that
        // runnable from the view's queue.
        if (view != null && task != null) view.removeCallbacks(task)
    }

    /** The child view whose visible part is the largest; null when the list shows none. */
    @JvmStatic
    fun findMaxVisibleChildHolder(recyclerView: RecyclerView): RecyclerView.ViewHolder? {
        // best and bestArea track the leader so far. Because bestArea starts at 0, a child with no
        // visible area is never chosen.
        var best: View? = null
        var bestArea = 0
        val rect = Rect()
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            // getLocalVisibleRect fills rect with the child's on-screen part. The strict > means a
            // tie keeps the earlier child. For example, visible parts of 100x50 and 100x80 choose
            // the second child.
            if (child.getLocalVisibleRect(rect) && rect.width() * rect.height() > bestArea) {
                bestArea = rect.width() * rect.height()
                best = child
            }
        }
        // Maps the winning child view back to its holder. When no child had visible area, the
        // result is null.
        return best?.let { recyclerView.getChildViewHolder(it) }
    }

    /**
     * Gives RecyclerView.NO_POSITION (-1) when no child is visible. It can also give NO_POSITION
     * when the winning holder's adapter position is not known.
     */
    @JvmStatic
    fun findMaxVisibleChildPosition(recyclerView: RecyclerView): Int =
        findMaxVisibleChildHolder(recyclerView)?.bindingAdapterPosition ?: RecyclerView.NO_POSITION

    /**
     * The fragment counts as active only when it is attached, is not being removed, and its host
     * activity is neither finishing nor destroyed. A fragment with no activity gives false.
     */
    @JvmStatic
    fun isFragmentActive(fragment: Fragment?): Boolean =
        fragment != null && fragment.isAdded && !fragment.isDetached && !fragment.isRemoving && isActivityAlive(fragment.activity)

    /**
     * Both this and isAlive forward to isFragmentActive.
     */
    @JvmStatic
    fun isFragmentAlive(fragment: Fragment?): Boolean = isFragmentActive(fragment)

    @JvmStatic
    fun isAlive(fragment: Fragment?): Boolean = isFragmentActive(fragment)

    @JvmStatic
    fun getActivitySafe(fragment: Fragment?): FragmentActivity? =
        fragment?.activity?.takeIf { isActivityAlive(it) }

    @JvmStatic
    fun safeActivity(fragment: Fragment?): FragmentActivity? = getActivitySafe(fragment)

    /**
     * The shared activity test used by the fragment helpers above.
     */
    private fun isActivityAlive(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed

    @JvmStatic
    fun isFileExists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    /**
     * An alias of isFileExists.
     */
    @JvmStatic
    fun isExternalPathExist(path: String?): Boolean = isFileExists(path)

    /** An absolute path of a readable file (a relative name is not one). */
    @JvmStatic
    fun isExternalPathValid(path: String?): Boolean =
        !path.isNullOrEmpty() && path.startsWith("/") && File(path).let { it.isFile && it.canRead() }

    /**
     * An existing directory returns true without calling mkdirs. A path that exists as a plain
     * file fails both tests and gives false.
     */
    @JvmStatic
    fun createDirectory(path: String?): Boolean = path != null && (File(path).isDirectory || File(path).mkdirs())

    @JvmStatic
    fun createFile(path: String?): Boolean {
        // Null or empty paths give false. Any path that already exists gives true, without
        // checking whether it is a file.
        if (path.isNullOrEmpty()) return false
        val file = File(path)
        if (file.exists()) return true
        // Creates missing parent folders first. Its result is not checked; if that step fails,
        // createNewFile throws IOException and the method returns false.
        file.parentFile?.mkdirs()
        return try {
            // createNewFile returns false when the file appeared between the exists check and this
            // call.
            file.createNewFile()
        } catch (e: IOException) {
            false
        }
    }

    @JvmStatic
    fun deletePath(path: String?): Boolean = path != null && deleteFile(File(path), true)

    @JvmStatic
    fun deleteFile(path: String?, recursive: Boolean): Boolean = path != null && deleteFile(File(path), recursive)

    @JvmStatic
    fun deleteFile(file: File?, recursive: Boolean): Boolean {
        // A missing file gives false.
        if (file == null || !file.exists()) return false
        // Children are deleted first because File.delete cannot remove a non-empty directory.
        // Without recursion, a non-empty directory therefore gives false. When listFiles returns
        // null, for example because the directory is unreadable, the children are skipped.
        if (recursive && file.isDirectory) file.listFiles()?.forEach { deleteFile(it, true) }
        // The result reflects only this top-level delete, not whether every child was removed.
        return file.delete()
    }

    @JvmStatic
    fun deleteFileSafely(file: File?): Boolean = try {
        deleteFile(file, true)
    } catch (e: SecurityException) {
        false
    }

    /** The extension after the last dot of the name, lower case, or "" when there is none. */
    @JvmStatic
    fun getFileExtension(path: String?): String {
        if (path.isNullOrEmpty()) return ""
        // Takes the part after the last slash and drops any query. For example,
        // "a/b/Photo.JPG?x=1" gives the name "Photo.JPG" and the result "jpg". A name like
        // ".hidden" gives "hidden", and "dir.v2/file" gives "".
        val name = path.substringAfterLast('/').substringBefore('?')
        val dot = name.lastIndexOf('.')
        return if (dot < 0) "" else name.substring(dot + 1).lowercase()
    }

    @JvmStatic
    fun getCachePath(context: Context): String = (context.externalCacheDir ?: context.cacheDir).absolutePath

    @JvmStatic
    fun copyStream(input: InputStream, output: OutputStream, limit: Long): Long {
        // A negative limit copies until end of stream, and a zero limit copies nothing. Neither
        // stream is closed here; the caller owns both.
        val buffer = ByteArray(8192)
        var total = 0L
        while (limit < 0 || total < limit) {
            // Caps each read so the total never passes the limit. For example, with a limit of
            // 10000, the first read asks for 8192 bytes and the second for min(8192, 1808) = 1808.
            val want = if (limit < 0) buffer.size.toLong() else minOf(buffer.size.toLong(), limit - total)
            val read = input.read(buffer, 0, want.toInt())
            // A negative count means end of stream. Short reads are normal, and the loop continues
            // after them.
            if (read < 0) break
            output.write(buffer, 0, read)
            total += read
        }
        // Flushes once after the loop, so buffered output is pushed before the byte count is
        // returned.
        output.flush()
        return total
    }

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        // A null closeable is skipped, and any Exception from close is swallowed.
        try {
            closeable?.close()
        } catch (ignored: Exception) {
        }
    }

    @JvmStatic
    fun closeSafely(closeable: Closeable?) = closeQuietly(closeable)

    @JvmStatic
    fun isBitmapValid(bitmap: Bitmap?): Boolean = bitmap != null && !bitmap.isRecycled && bitmap.width > 0 && bitmap.height > 0

    @JvmStatic
    fun recycleBitmap(bitmap: Bitmap?) {
        // Skips bitmaps that are already recycled, so repeated calls do nothing.
        if (bitmap != null && !bitmap.isRecycled) bitmap.recycle()
    }

    @JvmStatic
    fun saveBitmap(bitmap: Bitmap?, path: String?, format: Bitmap.CompressFormat): Boolean {
        // createFile makes any missing parent folders first. An invalid bitmap or an uncreatable
        // path gives false before anything is written.
        if (!isBitmapValid(bitmap) || !createFile(path)) return false
        return try {
            // `use` closes the stream even when compress throws. The result is compress's own
            // Boolean. Quality 100 is ignored by lossless formats such as PNG.
            FileOutputStream(path).use { bitmap!!.compress(format, 100, it) }
        } catch (e: IOException) {
            false
        }
    }

    /** Decodes the file; a positive maxSize halves the size until both sides fit it. */
    @JvmStatic
    fun decodeBitmapFile(path: String?, maxSize: Int, maxWidth: Int, maxHeight: Int): Bitmap? {
        if (path.isNullOrEmpty()) return null
        val options = BitmapFactory.Options()
        // The first decode only reads the image's size into outWidth and outHeight and returns no
        // bitmap.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        // A width or height limit of zero or less falls back to maxSize. For example, (maxSize
        // 1000, maxWidth 0, maxHeight 0) limits both sides to 1000.
        val limitW = if (maxWidth > 0) maxWidth else maxSize
        val limitH = if (maxHeight > 0) maxHeight else maxSize
        // For example, a 4000x3000 file with limits of 1000 gets a sample of 4. That decodes to
        // about 1000x750.
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, limitW, limitH)
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(path, options)
    }

    @JvmStatic
    fun decodeSampledBitmap(data: ByteArray, reqWidth: Int, reqHeight: Int): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(data, 0, data.size, options)
        // Uses the same two-pass pattern as decodeBitmapFile, but on bytes. With both requested
        // sizes at zero or less, the image decodes at full size.
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight)
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeByteArray(data, 0, data.size, options)
    }

    private fun sampleSize(width: Int, height: Int, reqWidth: Int, reqHeight: Int): Int {
        var sample = 1
        // With no limits, the image is decoded at full size.
        if (reqWidth <= 0 && reqHeight <= 0) return sample
        // Doubling continues while either limited side would still be at least its limit after
        // halving once more, so the sample is always a power of two. For 4000x3000 with limits
        // 1000x1000: 2000 ≥ 1000 gives 2, and 1000 ≥ 1000 gives 4. At 8, 500 and 375 are both
        // below 1000, so the result is 4. An unreadable file reports sides of -1, which leaves the
        // sample at 1.
        while ((reqWidth > 0 && width / (sample * 2) >= reqWidth) || (reqHeight > 0 && height / (sample * 2) >= reqHeight)) {
            sample *= 2
        }
        return sample
    }

    /** Turns the bitmap by the degrees; the source is recycled when asked and a new one was made. */
    @JvmStatic
    fun rotateBitmapByExif(bitmap: Bitmap?, degree: Int, recycleSource: Boolean): Bitmap? {
        // Multiples of 360, including 0 and negative ones, return the same instance untouched. An
        // invalid or null bitmap is also returned as it came.
        if (!isBitmapValid(bitmap) || degree % 360 == 0) return bitmap
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        // The final true turns on filtering, which smooths the rotated pixels.
        val rotated = Bitmap.createBitmap(bitmap!!, 0, 0, bitmap.width, bitmap.height, matrix, true)
        // The inequality keeps the returned bitmap from being recycled if createBitmap hands back
        // the source itself.
        if (recycleSource && rotated != bitmap) bitmap.recycle()
        return rotated
    }

    /** The application context, as it stood when this object was first used. */
    @JvmField
    var context: Context? = AppContext2.application

    @JvmStatic
    fun getContext(): Context = AppContext2.application

    @JvmStatic
    fun getApplication(): Application = AppContext2.application

    @JvmStatic
    fun getAppResources(): Resources = AppContext2.application.resources

    /** The colour of a colour resource; 0 (no resource) gives 0. */
    @JvmStatic
    fun getColor(colorResId: Int): Int = if (colorResId == 0) 0 else AppContext2.application.getColor(colorResId)

    @JvmStatic
    fun getColor2(colorResId: Int): Int = getColor(colorResId)

    @JvmStatic
    fun getPreferences(table: String): SharedPreferences =
        AppContext2.application.getSharedPreferences(table, Context.MODE_PRIVATE)

    @JvmStatic
    fun getSettingPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    @JvmStatic
    fun getStringPref(table: String, key: String, defaultValue: String?): String? =
        getPreferences(table).getString(key, defaultValue)

    @JvmStatic
    fun getIntPref(table: String, key: String): Int = getPreferences(table).getInt(key, 0)

    @JvmStatic
    fun getIntPrefOrDefault(table: String, key: String, defaultValue: Int): Int =
        getPreferences(table).getInt(key, defaultValue)

    @JvmStatic
    fun getLongPref(table: String, key: String, defaultValue: Long): Long =
        getPreferences(table).getLong(key, defaultValue)

    @JvmStatic
    fun getBooleanPref(table: String, key: String, defaultValue: Boolean): Boolean =
        getPreferences(table).getBoolean(key, defaultValue)

    @JvmStatic
    fun putIntPref(table: String, key: String, value: Int) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // later read sees the new value before the write finishes.
        getPreferences(table).edit().putInt(key, value).apply()
    }

    @JvmStatic
    fun putLongPref(table: String, key: String, value: Long) {
        getPreferences(table).edit().putLong(key, value).apply()
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun getVersionCode(): Int = try {
        // A NameNotFoundException gives 0.
        AppContext2.application.packageManager.getPackageInfo(AppContext2.application.packageName, 0).versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        0
    }

    @JvmStatic
    fun getVersionName(): String = try {
        // A null versionName and a NameNotFoundException both give "".
        AppContext2.application.packageManager.getPackageInfo(AppContext2.application.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

    @JvmStatic
    fun getApkVersionName(): String = getVersionName()

    @JvmStatic
    fun isPackageInstalled(packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) return false
        return try {
            // On Android 11 and later, packages that package-visibility rules hide from this app
            // also report not installed.
            AppContext2.application.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        // A null context or a missing service gives false.
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        // A null activeNetworkInfo, meaning no default network, gives false. A connected network
        // does not prove the internet is reachable.
        return manager.activeNetworkInfo?.isConnected == true
    }

    /** Whether the app's storage has room for a download: at least 10 MB free. */
    @JvmStatic
    fun hasEnoughStorageDefault(): Boolean {
        // External app storage is used when it exists; otherwise the internal files dir is
        // measured.
        val dir = AppContext2.application.getExternalFilesDir(null) ?: AppContext2.application.filesDir
        // 10L * 1024 * 1024 = 10,485,760 bytes, compared against the bytes free for this app.
        return StatFs(dir.absolutePath).availableBytes >= 10L * 1024 * 1024
    }

    /** Logs a player that is about to be prepared from the start, with its state bits. */
    @JvmStatic
    fun handlePlayerController(player: VideoPlayer) {
        // Only writes a log line; the player itself is not changed.
        logMessage("VideoPlayer", " prepare from start, " + player.stateDescription)
    }

    @JvmStatic
    fun isAppInBackground(context: Context?): Boolean {
        // A null context or a missing service gives false, meaning not in background.
        val manager = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        val packageName = context.packageName
        // When no running process matches the package name, the app is treated as being in
        // background.
        val process = manager.runningAppProcesses?.firstOrNull { it.processName == packageName } ?: return true
        // Any importance other than FOREGROUND counts as background, including visible and
        // foreground-service states.
        return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    }

    /** The upload token cache database (TokenDbHelper), opened once for the process. */
    @JvmStatic
    fun getUploadDb(context: Context, writable: Boolean): SQLiteDatabase {
        // A first check without the lock avoids synchronizing once the helper exists. The second
        // check inside the lock makes sure two racing callers create only one helper.
        var helper = TokenDbHelper.instance
        if (helper == null) {
            synchronized(TokenDbHelper::class.java) {
                helper = TokenDbHelper.instance
                if (helper == null) {
                    // The helper keeps the application context, not the caller's context, for the
                    // life of the process. Later calls ignore their context argument.
                    helper = TokenDbHelper(context.applicationContext, "upload_token.db", null, 1)
                    TokenDbHelper.instance = helper
                }
            }
        }
        // Both branches go through the one shared helper. The read-only and writable handles come
        // from the same database file.
        return if (writable) helper!!.writableDatabase else helper!!.readableDatabase
    }

    /**
     * Always opens the readable handle and passes no grouping or having clause. The caller must
     * close the returned Cursor.
     */
    @JvmStatic
    fun queryUploadDb(
        context: Context,
        table: String,
        columns: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        orderBy: String?,
        limit: String?
    ): Cursor = getUploadDb(context, false).query(table, columns, selection, selectionArgs, null, null, orderBy, limit)

    /**
     * The storage SDK's settings for one upload: the token's upload and backup hosts, its chunk
     * size and timeouts (the upload service's defaults where the token gives none), and resume
     * records kept under the key generator's keys.
     */
    @JvmStatic
    fun buildUploadConfig(bean: MtUploadBean, item: MtTokenItem, keyGenerator: KeyGenerator): Configuration {
        // MtUploadService.globalConfig supplies the fallbacks. A token value of zero or less uses
        // the global value, and the put threshold always comes from the global config.
        val global = MtUploadService.globalConfig
        return Configuration.Builder()
            .zone(FixedZone(ServiceAddress(item.url, null), ServiceAddress(item.backupUrl, null)))
            .chunkSize(if (item.chunkSize > 0) item.chunkSize else global.chunkSize)
            .putThreshhold(global.chunkedPutThreshold)
            .connectTimeout(if (item.connectTimeout > 0) item.connectTimeout else global.uploadCloudConnectTimeout)
            .responseTimeout(if (item.socketTimeout > 0) item.socketTimeout else global.uploadCloudResponseTimeout)
            .recorder(UploadUtils.getRecorder(), keyGenerator)
            .build()
    }

    /** The upload's statistics (result code, progress, end time) as JSON, for the client's report. */
    @JvmStatic
    fun getApmUploadInfo(bean: MtUploadBean): String = Gson().toJson(bean.statisticUploadBean)

    /** Whether the subscription error carries exactly this code. */
    @JvmStatic
    fun isErrorCodeMatch(error: ErrorData?, code: String): Boolean = error != null && error.errorCode == code

    /**
     * Each fixed-code check here goes through isErrorCodeMatch, so a null error gives false and
     * the code must match exactly, including case.
     */
    @JvmStatic
    fun isErrorCode20003(error: ErrorData?): Boolean = isErrorCodeMatch(error, "20003")

    @JvmStatic
    fun isErrorCode20017(error: ErrorData?): Boolean = isErrorCodeMatch(error, "20017")

    @JvmStatic
    fun isErrorCode30907(error: ErrorData?): Boolean = isErrorCodeMatch(error, "30907")

    @JvmStatic
    fun isErrorCode50(error: ErrorData?): Boolean = isErrorCodeMatch(error, "50")

    @JvmStatic
    fun isErrorCodeB0203(error: ErrorData?): Boolean = isErrorCodeMatch(error, "B0203")

    /** Whether the membership state says the user is a VIP. */
    @JvmStatic
    fun isSubscribed(vipInfo: VipInfoByEntranceData.VipInfo?): Boolean = vipInfo != null && vipInfo.isVip()

    /** Pay SDK: answers the caller with a pay result event of this type, message and sub-code. */
    @JvmStatic
    fun postPayResult(type: Int, message: String?, subType: Int) {
        // Builds one PayResultEvent and hands it to AppUtils.postEvent; nothing is returned to the
        // caller.
        AppUtils.postEvent(PayResultEvent(type, message, subType))
    }

    /** Pay SDK: a cashier request that failed on the network (no HTTP answer). */
    @JvmStatic
    fun onNetError(type: Int, message: String?, subType: Int, fromUri: Boolean, duration: Long) {
        // Forwards subType as the code, with no order info and an HTTP code of 0.
        onNetErrorWithCode(type, message, subType, fromUri, duration, null, 0)
    }

    /** Pay SDK: a failed cashier request is tracked, answered with a pay result, and closes the uri entry screen. */
    @JvmStatic
    fun onNetErrorWithCode(type: Int, message: String?, code: Int, fromUri: Boolean, duration: Long, orderInfo: String?, httpCode: Int) {
        // Order matters: the request end is tracked first, then the result event is posted. Event
        // 258 is sent only for flows opened from a uri.
        PayAnalytics.trackCashierInfoRequestEnd(duration, false, code, message, httpCode)
        postPayResult(type, message, code)
        if (fromUri) {
            PayEventSender.sendEventCode258()
        }
    }

    /** Pay SDK: opens the cashier: asks the pay server for the order's channels, then shows the channel picker. */
    @JvmStatic
    fun startCashier(activity: FragmentActivity, orderInfo: String?, fromUri: Boolean, payMode: IAPConstans.PayMode) {
        // The analytics order info and pay mode are set before the request starts, so the tracking
        // events that follow carry them.
        PayAnalytics.orderInfo = PayAnalytics.decodeUrl(orderInfo)
        PayAnalytics.setPayMode(payMode)
        PayAnalytics.trackEvent("mtpay_cashier_info_request_start", HashMap(8))
        // The start time goes to the callback, so the request's duration can be measured when it
        // ends.
        val startTime = System.currentTimeMillis()
        PayChannelRequest(orderInfo).postPayChannel(activity, PayChannelRequest2(orderInfo, fromUri, payMode, activity, startTime))
    }

    /** A subscription request callback's own answer to a failure: it is logged, nothing is shown. */
    @JvmStatic
    fun notifyError(callback: Any?, error: ErrorData?) {
        AccountSdkLog.logDebug("$callback onError: $error")
    }

    /** Whether the contract renews by this period unit (0 day, 1 month, 2 season, 3 year, 5 week). */
    @JvmStatic
    fun isSamePeriod(contract: GetValidContractData.ListData?, period: Int): Boolean = contract != null && contract.subPeriod == period

    /** 2 while the user is VIP, 1 once a membership has run out, 0 when there never was one. */
    @JvmStatic
    fun getSubStatus(vipInfo: VipInfoByEntranceData.VipInfo?): Int = when {
        // A VIP check wins over the expiry time. A non-VIP whose invalidTime is 0 or less is
        // treated as never having had a membership and gives 0.
        vipInfo == null -> 0
        vipInfo.isVip() -> 2
        vipInfo.invalidTime > 0L -> 1
        else -> 0
    }

    /** Failures that the subscribe flow drops: its ignored codes (SubscribeRequest), not told to the user again. */
    @JvmStatic
    fun isIgnoredError(error: ErrorData?): Boolean = error != null && error.errorCode in listOf("30006", "30007", "30008", "30009", "20009", "30005", "30003", "30907", "103", "22", "40", "41", "50")

    /** No answer from the network: the SDK's 30404 (network_not_work) or the pay SDK's connect error 23. */
    @JvmStatic
    fun isNetworkErrorCode(error: ErrorData?): Boolean = isErrorCodeMatch(error, "30404") || isErrorCodeMatch(error, "23")

    /** WeChat cannot pay: not installed (40) or too old (41); the user is sent to the store for it. */
    @JvmStatic
    fun isErrorCodeGroupE(error: ErrorData?): Boolean = isErrorCodeMatch(error, "40") || isErrorCodeMatch(error, "41")

    /**
     * Re-buying a Google Play subscription failed ("30905"). The tree states no codes for this group;
     * this is the fixed set the app shows the re-buy-failed message for.
     */
    @JvmStatic
    fun isErrorCodeGroupA(error: ErrorData?): Boolean = isErrorCodeMatch(error, "30905")

    /**
     * A common Google Play failure: service unavailable ("30901"), billing unavailable ("30902") or a
     * purchase error ("30903"). The tree states no codes for this group; this is the fixed set the
     * app shows the Google Play common-failure message for.
     */
    @JvmStatic
    fun isErrorCodeGroupB(error: ErrorData?): Boolean =
        isErrorCodeMatch(error, "30901") || isErrorCodeMatch(error, "30902") || isErrorCodeMatch(error, "30903")

    /**
     * The product is already owned ("30904"). The tree states no codes for this group; this is the
     * fixed set the app shows the already-owned message for.
     */
    @JvmStatic
    fun isErrorCodeGroupC(error: ErrorData?): Boolean = isErrorCodeMatch(error, "30904")

    /**
     * The promotion was already used ("30906"). The tree states no codes for this group; this is the
     * fixed set the app shows the promotion-already-used message for.
     */
    @JvmStatic
    fun isErrorCodeGroupD(error: ErrorData?): Boolean = isErrorCodeMatch(error, "30906")

    /** The SDK's own code "MTSub0001" (shown as a network error). */
    @JvmStatic
    fun isErrorCodeMTSub0001(error: ErrorData?): Boolean = isErrorCodeMatch(error, "MTSub0001")
}
