package account.city.data;

import java.util.Comparator;

/**
 * Raw Comparator for strings: "@" sorts before everything and "#" after everything, with plain
 * string order otherwise.
 */
public class MarkerAwareComparator implements Comparator {
    @Override
    public int compare(Object _left, Object _right) {
        String left = (String) _left;
        String right = (String) _right;
        // When "@" is compared with itself this returns 0, and "#" with itself gives
        // 0.
        if (left.equals(right))
            return 0;
        if (left.equals("@") || right.equals("#"))
            return -1;
        if (left.equals("#") || right.equals("@"))
            return 1;
        return left.compareTo(right);
    }
}
