package com.renvozo.library.lotus.process;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Value returned by a Lotus interface method when no implementation handles it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DefaultReturn {
    String value();

    /**
     * Turns value into the method's return type; DefaultObjectParser is used unless another parser
     * is named.
     */
    Class<? extends StringObjectParser> parser() default DefaultObjectParser.class;
}
