/*
 * Declared as an Activity to page-info converter; the only state it holds is the flags value fixed
 * at construction.
 */
package app.event.assembler;

import android.app.Activity;

import app.observer.intent.IntentQuery;
import sdk.library.stats.base.core.contract.Converter;

/**
 * 活动到页面信息的转换器；flags 为构造时给定的采集标记。
 */
public class EventPersister implements Converter<Activity, IntentQuery> {
    public final int flags;

    public EventPersister(int flags) {
        this.flags = flags;
    }
}
