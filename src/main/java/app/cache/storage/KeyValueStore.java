/*
 * Stores values by key with a Context; note that get takes a String key, not K.
 */
package app.cache.storage;

import android.content.Context;

/**
 * 用于存储kv
 */
public interface KeyValueStore<K, V> {

	void put(Context context, K key, V value);

	V get(Context context, String key);

}
