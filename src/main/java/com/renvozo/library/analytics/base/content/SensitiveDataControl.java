package com.renvozo.library.analytics.base.content;

/**
 * 敏感数据的处理方式，配置里以 ordinal 存放（0 为原样）。
 */
public enum SensitiveDataControl {
    /**
     * Keep ORIGINAL first, so a stored 0 keeps meaning unchanged reporting.
     */
    ORIGINAL,
    MD5
}
