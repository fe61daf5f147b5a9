/*
 * Singleton whose class initializer loads the "httpelf" native library and which exposes one
 * native send method.
 */
package com.renvozo.library.httpsign.algorithm;

public final class NativeSign {
    public static final NativeSign INSTANCE = new NativeSign();

    static {
        System.loadLibrary("httpelf");
    }

    public final native Object send(long appId, int method, Object arg);
}
