package com.renvozo.library.lotus.base;

import java.lang.reflect.Field;

/**
 * The Lotus name registry: each key has a holder class in com.renvozo.library.lotus.data whose
 * static field "value" names the implementing proxy class.
 */
public final class ProtocolDataClass {
    public static final String DATA_PACKAGE = "com.renvozo.library.lotus.data";

    private ProtocolDataClass() {
    }

    /**
     * Key "Foo" gives "com.renvozo.library.lotus.data.Foo".
     */
    public static String getClassNameForPackage(String key) {
        return DATA_PACKAGE + "." + key;
    }

    public static String getValueFromClass(Class<?> holder) {
        // Returns null if there is no public field "value", if it is not a String, or if it cannot
        // be read.
        try {
            Field field = holder.getField("value");
            Object value = field.get(null);
            return value instanceof String ? (String) value : null;
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return null;
        }
    }
}
