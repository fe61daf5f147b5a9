package app.storage2;

import app.task.dispatch.Initializable;

/**
 * Chained key-value setters. Each returns the storage so calls can be strung together;
 * implementations may ignore the writes.
 */
public interface StorageEditor extends Initializable {

    /**
     * 保存字符串
     *
     * @param key   key
     * @param value 值
     * @return 存储对象
     */
    StorageEditor putString(String key, String value);

    /**
     * 保存布尔变量
     *
     * @param key   key
     * @param value 值
     * @return 存储对象
     */
    StorageEditor putBoolean(String key, boolean value);

    /**
     * 保存整形变量
     *
     * @param key   key
     * @param value 值
     * @return 存储对象
     */
    StorageEditor putInt(String key, int value);

    /**
     * 保存长整形变量
     *
     * @param key   key
     * @param value 值
     * @return 存储对象
     */
    StorageEditor putLong(String key, long value);


}
