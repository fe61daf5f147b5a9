package com.renvozo.library.lotus.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a cross-module interface; value is the key under which its @LotusProxy implementation is
 * registered (a holder class of that name in com.renvozo.library.lotus.data).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LotusImpl {
    /**
     * Appended to DATA_PACKAGE to find the holder class, so it must match that class's simple name
     * exactly.
     */
    String value();
}
