/*
 * Declares insert, lookup, single delete and delete-all for download records keyed by a string id.
 */
package com.danikula.videocache.lib3.db;

import androidx.annotation.Keep;

@Keep
public interface UrlDownloadDao {

    void addUrlDownloadInfo(UrlDownloadEntity info);

    String getUrlDownload(String id);

    void delete(String id);

    void deleteAll();

}
