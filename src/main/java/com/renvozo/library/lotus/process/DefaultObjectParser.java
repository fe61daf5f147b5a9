/*
 * Lazily created singleton that turns a string into a value of a requested primitive type; Lotus
 * uses it to parse DefaultReturn values. Double-checked locking on a volatile field creates only
 * one instance.
 */
package com.renvozo.library.lotus.process;

public class DefaultObjectParser implements StringObjectParser {

    private static volatile DefaultObjectParser mInstance;

    public static DefaultObjectParser getInstance() {
        if (mInstance == null) {
            synchronized (DefaultObjectParser.class) {
                if (mInstance == null) {
                    mInstance = new DefaultObjectParser();
                }
            }
        }
        return mInstance;
    }

    @Override
    public Object parse(Class clz, String s) {
        // Boxed types such as Integer.class reach the last branch and get the string itself back.
        // char takes the first character, so an empty string throws.
        if (clz == int.class) return Integer.parseInt(s);
        else if (clz == boolean.class) return Boolean.parseBoolean(s);
        else if (clz == long.class) return Long.parseLong(s);
        else if (clz == float.class) return Float.parseFloat(s);
        else if (clz == double.class) return Double.parseDouble(s);
        else if (clz == byte.class) return Byte.parseByte(s);
        else if (clz == char.class) return s.charAt(0);
        else return s;
    }
}
