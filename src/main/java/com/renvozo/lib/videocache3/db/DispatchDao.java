/*
 * Looks up, counts, saves, updates and deletes dispatch results keyed by URL, with each result
 * held as a JSON string.
 */
package com.renvozo.lib.videocache3.db;

import androidx.annotation.Keep;

/**
 * 存放分发结果
 */
@Keep
public interface DispatchDao {

    int countDispatchResult(String url);

    void deleteDispatchResult(String url);

    DispatchResultEntity getDispatchResult(String url);

    void saveDispatchResult(DispatchResultEntity info);

    void updateDispatchResult(String url, String beanJson);

    void deleteAll();
}
