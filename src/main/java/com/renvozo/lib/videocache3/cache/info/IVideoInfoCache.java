/*
 * Key-value store of LastVideoInfoBean records by String key, with Mode naming database or disk
 * backing.
 */
package com.renvozo.lib.videocache3.cache.info;

import com.renvozo.lib.videocache3.bean.LastVideoInfoBean;

import app.cache.storage.KeyValueStore;

public interface IVideoInfoCache extends KeyValueStore<String, LastVideoInfoBean> {

    enum Mode {
        DB,
        DISK
    }
}
