/*
 * Keeps a static map, capped at 10 entries, from a string key to a pair of an integer and a
 * network trace, and returns the trace stored for a key.
 */
package com.renvozo.lib.videocache3.statistic;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;

import proxy.trace.ActivityNetTrace;

public final class StatisticManager {
    public static final LinkedHashMap<String, Pair<Integer, ActivityNetTrace>> proxyStatistics = new LinkedHashMap<String, Pair<Integer, ActivityNetTrace>>() {

        // Keeps only the 10 most recent entries
        @Override
        public boolean removeEldestEntry(Map.Entry<String, Pair<Integer, ActivityNetTrace>> entry) {
            // The map keeps insertion order, so the eldest entry is the one put first; putting an
            // existing key again does not move it to the newest position.
            return size() > 10;
        }
    };

    public static final synchronized ActivityNetTrace getStatistic(String key) {
        // The method is already synchronized on the class, so this block re-enters the same
        // monitor; it returns null when the key has no entry.
        synchronized (StatisticManager.class) {
            Pair<Integer, ActivityNetTrace> pair = proxyStatistics.get(key);
            if (pair == null) {
                return null;
            }
            return pair.getSecond();
        }
    }
}
