/*
 * Turns dispatch JSON into a serializable bean that holds a source URL, an array of UrlBean
 * entries and an array of FileBean entries. The String overload of parse reads the top-level
 * object, takes its first key as the source URL and passes the object under that key to the
 * JSONObject overload. That overload builds the arrays. It needs a non-empty "urls" array, drops
 * URL entries without url_prefix, and keeps every file entry that parses. optimalFile is not set
 * by either parse path.
 */
package com.renvozo.chaos.dispatcher.bean

import androidx.annotation.Keep
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable
import java.util.LinkedList

@Keep
class DispatchBean : Serializable {

    var sourceUrl: String? = null

    var urls: Array<UrlBean>? = null

    var files: Array<FileBean>? = null

    /**
     * Java serialization skips this field, so it is null after a round trip, and neither parse
     * overload assigns it.
     */
    @Transient
    var optimalFile: FileBean? = null

    constructor()

    constructor(sourceUrl: String, urls: Array<UrlBean>, files: Array<FileBean>) {
        this.sourceUrl = sourceUrl
        this.urls = urls
        this.files = files
    }

    /**
     * Output looks like "[{u1},{u2}] , files=[{f1}] , optimalFile=null". sourceUrl is left out,
     * and a null array prints as empty brackets.
     */
    override fun toString(): String {
        var str = "["
        urls?.let {
            for (index in it.indices) {
                str += "{" + it[index].toString() + "}"
                if (index < it.size - 1) {
                    str += ","
                }
            }
        }
        str += "] , files=["
        files?.let {
            for (index in it.indices) {
                str += "{" + it[index].toString() + "}"
                if (index < it.size - 1) {
                    str += ","
                }
            }
        }
        str += "] , optimalFile=" + optimalFile
        return str
    }

    companion object : Serializable {
        const val FIELD_URLS = "urls"
        const val FIELD_FILES = "files"

        /** 以JSON的首个key作为sourceUrl，拆分成Bean */
        @JvmStatic
        fun parse(str: String, sourceUrl: String): DispatchBean? {
            return try {
                // If the object has no keys, id keeps the passed sourceUrl. For input "{}",
                // optJSONObject(sourceUrl) is then null and the result is null.
                var id = sourceUrl
                val json = JSONObject(str)
                val iterator = json.keys()
                // Only the first key the iterator yields is used, and any further top-level keys
                // are ignored.
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    id = next
                    break
                }

                // If the value under the chosen key is not a JSON object, optJSONObject gives null
                // and the overload returns null.
                parse(json.optJSONObject(id), id)
            } catch (e: JSONException) {
                e.printStackTrace()
                null
            }
        }

        /** 单个DispatchBean-Json拆分成Bean */
        @JvmStatic
        fun parse(json: JSONObject?, sourceUrl: String): DispatchBean? {
            json ?: return null
            val urlJsonArray = json.optJSONArray(FIELD_URLS)
            // A missing or empty "urls" array rejects the whole bean. A non-empty array whose
            // entries are all filtered out below still yields a bean with an empty urls array.
            if (urlJsonArray == null || urlJsonArray.length() == 0) {
                return null
            }

            val urlList = LinkedList<UrlBean>()
            run {
                var i = 0
                val length = urlJsonArray.length()
                while (i < length) {
                    val urlBean = UrlBean.parse(urlJsonArray.optJSONObject(i))
                    // Entries that UrlBean.parse rejects, or that have no url_prefix, are skipped
                    // rather than aborting the parse.
                    if (urlBean == null || urlBean.url_prefix == null) {
                        i++
                        continue
                    }

                    urlList.add(urlBean)
                    i++
                }
            }


            val filesJSONArray = json.optJSONArray(FIELD_FILES)
            val fileBeans = mutableListOf<FileBean>()
            // "files" is optional. When it is absent, the bean gets an empty array, not null.
            if (filesJSONArray != null) {
                var i = 0
                val length = filesJSONArray.length()
                while (i < length) {
                    FileBean.parse(filesJSONArray.optJSONObject(i))?.let {
                        fileBeans.add(it)
                    }
                    ++i
                }
            }

            return DispatchBean(
                sourceUrl, urlList.toTypedArray(), fileBeans.toTypedArray()
            )
        }
    }
}
