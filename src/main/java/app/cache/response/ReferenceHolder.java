/*
 * Holds objects in one process-wide, unsynchronized list that lives as long as the class.
 */
package app.cache.response;

import java.util.ArrayList;
import java.util.List;

public final class ReferenceHolder {
    public static final List<Object> items = new ArrayList<>();
}
