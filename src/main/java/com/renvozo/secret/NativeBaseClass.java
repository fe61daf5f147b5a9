/*
 * Loads the mtcrypt native library by trying the system loader first, then ReLinker with the
 * Context stored by MTCryptConfig.init if that fails.
 */
package com.renvozo.secret;

import android.content.Context;
import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;

public class NativeBaseClass {
    public static void loadSecretLibrary() {
        try {
            System.loadLibrary("mtcrypt");
        } catch (Throwable t) {
            Log.e("loadSecretLibrary", " System load mtcrypt error");
            t.printStackTrace();
            Context context = MTCryptConfig.mContext;
            if (context != null) {
                try {
                    // Only UnsatisfiedLinkError is caught here; if init was never called, the
                    // library stays unloaded and only a log line records it.
                    ReLinker.loadLibrary(context, "mtcrypt");
                } catch (UnsatisfiedLinkError error) {
                    Log.e("loadSecretLibrary", "ReLinker load mtcrypt error");
                    error.printStackTrace();
                }
            } else {
                Log.e("MtSecret", "loadSecretLibrary, mContext == null");
            }
        }
    }
}
