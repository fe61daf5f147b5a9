/*
 * A string-to-string LinkedHashMap in insertion order that holds at most 40 entries, dropping the
 * earliest-inserted one when a put exceeds that.
 */
package com.renvozo.chaos;

import java.util.LinkedHashMap;
import java.util.Map;

public class PreDispatchManager$1 extends LinkedHashMap<String, String> {

    public PreDispatchManager this$0;

    public PreDispatchManager$1(PreDispatchManager manager) {
        super();
        this$0 = manager;
    }

    @Override
    public boolean removeEldestEntry(Map.Entry eldest) {
        return size() > 40;    //超过 40 ，移除最早插入的一个
    }
}
