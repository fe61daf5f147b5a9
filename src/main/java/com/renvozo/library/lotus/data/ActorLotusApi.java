/*
 * Holds one fully qualified class name as a public string constant.
 */
package com.renvozo.library.lotus.data;

public final class ActorLotusApi {
    public static final String value = "com.renvozo.daactor.lotus.ActorLotusProxy";
}
