/*
 * An Integer-keyed LinkedHashMap in insertion order capped at 8 entries; when a put adds a ninth
 * entry, the earliest-inserted one is removed.
 */
package com.renvozo.chaos.dispatcher.strategy;

import java.util.LinkedHashMap;
import java.util.Map;

public class StrategySupportImpl$1 extends LinkedHashMap<Integer, Object> {

    public StrategySupportImpl this$0;

    public StrategySupportImpl$1(StrategySupportImpl impl) {
        super();
        this$0 = impl;
    }

    @Override
    public boolean removeEldestEntry(Map.Entry eldest) {
        return size() > 8;    //超过 8 ，移除最早插入的一个
    }
}
