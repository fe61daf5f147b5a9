/*
 * Describes a web page by its id and url and carries a mutable map of tracking parameters. Pages
 * are compared by url only, and an empty url on the compared side never matches.
 */
package com.renvozo.dacommon.entity;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class WebPageEntity {
    private final HashMap<String, String> params;
    private final String pageId;
    private final String url;

    public WebPageEntity(String pageId, String url) {
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        Intrinsics.checkNotNullParameter(url, "url");
        this.pageId = pageId;
        this.url = url;
        this.params = new HashMap<>();
    }

    /**
     * Merges the given entries into the existing map rather than replacing it. Keys that are
     * already present are overwritten, and keys missing from the argument are kept.
     */
    public final void clone(HashMap<String, String> params) {
        Intrinsics.checkNotNullParameter(params, "params");
        if (!params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                this.params.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public final boolean equal(WebPageEntity webPage) {
        Intrinsics.checkNotNullParameter(webPage, "webPage");
        if (TextUtils.isEmpty(webPage.url)) {
            return false;
        }
        return Intrinsics.areEqual(this.url, webPage.url);
    }

    public final HashMap<String, String> fetchSpmParams() {
        // Returns the field itself, so changes a caller makes to the map also change this entity.
        return this.params;
    }

    public final String getPageId() {
        return this.pageId;
    }

    public final String getUrl() {
        return this.url;
    }

    public final boolean equal(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        // Only the argument is checked: an empty url gives false even when this page's url is also
        // empty.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return Intrinsics.areEqual(this.url, url);
    }
}
