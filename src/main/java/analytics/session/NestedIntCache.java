/*
 * Keeps int values under a pair of int keys, as an outer SparseArray of inner SparseIntArrays.
 * Every method is synchronized on the instance, so counts, removals and inserts don't interleave.
 */
package analytics.session;

import android.util.SparseArray;
import android.util.SparseIntArray;

public final class NestedIntCache {
    public final SparseArray<SparseIntArray> cache = new SparseArray<>();

    public NestedIntCache() {
    }

    /**
     * Adds up the inner sizes, so an outer key whose inner array was emptied by take adds 0.
     */
    public synchronized int count() {
        int size = 0;
        SparseArray<SparseIntArray> cache = this.cache;
        int length = cache.size();

        for (int idx = 0; idx < length; ++idx) {
            size += cache.valueAt(idx).size();
        }

        return size;
    }

    /**
     * Removes the entry as it reads it, so a second take for the same keys returns defaultValue.
     * An emptied inner array stays in place.
     */
    public synchronized int take(int outerKey, int innerKey, int defaultValue) {
        SparseIntArray sparseA = this.cache.get(outerKey);
        if (sparseA == null) {
            return defaultValue;
        } else {
            int value = sparseA.get(innerKey, defaultValue);
            sparseA.delete(innerKey);
            return value;
        }
    }

    /**
     * Returns the replaced value, or defaultValue for a new pair. For example, put(1,2,5,-1) on an
     * empty cache gives -1, then put(1,2,7,-1) gives 5.
     */
    public synchronized int put(int outerKey, int innerKey, int innerValue, int defaultValue) {
        SparseArray<SparseIntArray> cache = this.cache;
        int prevValue = defaultValue;
        SparseIntArray array = this.cache.get(outerKey);
        if (array != null) {
            prevValue = array.get(innerKey, defaultValue);
            array.put(innerKey, innerValue);
        } else {
            array = new SparseIntArray();
            array.put(innerKey, innerValue);
            cache.put(outerKey, array);
        }

        return prevValue;
    }
}
