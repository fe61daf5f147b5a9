/*
 * Holds a single fully qualified class name as a public constant.
 */
package com.renvozo.library.lotus.data;

public final class CoreToAppLotusApi {
    public static final String value = "com.renvozo.dreamavatar.lotus.CoreToAppLotusProxy";
}
