/*
 * Reports whether a non-null item is in a non-null list, compared by equals.
 */
package app.camera;

import java.util.List;

/**
 * 判断某个模式是否在相机支持的列表中
 */
public class ContainsUtil {

    public static <T> boolean containsItem(T item, List<T> list) {
        return item != null && list != null && list.contains(item);
    }
}
