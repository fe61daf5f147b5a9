/*
 * Orders map entries by casting each one to Map.Entry and returning
 * CoroutineLauncher.compareStrings applied to their String keys.
 */
package app.util2;

import java.util.Comparator;
import java.util.Map;

import app.webview.CoroutineLauncher;

/**
 * Orders map entries by their string keys.
 */
public final class EntryKeyComparator<T> implements Comparator<T> {
    @Override // java.util.Comparator
    public final int compare(T t, T t2) {
        // An argument that is not a Map.Entry, or a key that is not a String, throws
        // ClassCastException here.
        String key = (String) ((Map.Entry) t).getKey();
        return CoroutineLauncher.compareStrings(key, (String) ((Map.Entry) t2).getKey());
    }
}
