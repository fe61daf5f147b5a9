package com.renvozo.library.lotus.process;

import android.util.Log;

/**
 * Reports interfaces and methods that Lotus could not bind to an implementation.
 */
public class ReflectCheckResultNotify {
    private static final String TAG = "Lotus";

    /**
     * Binding failures log at WARN; a default return is reported at INFO, below the two failure
     * cases.
     */
    public void onCheckClassFail(String name, String message) {
        Log.w(TAG, name + ": " + message);
    }

    public void onCheckMethodFail(String name, String message) {
        Log.w(TAG, name + ": " + message);
    }

    public void onReturnDefaultValue(String name, String message) {
        Log.i(TAG, name + ": " + message);
    }
}
