/*
 * Holds an app Context globally so that native library loading can fall back on it.
 */
package com.renvozo.secret;

import android.content.Context;

public class MTCryptConfig {
    public static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }
}
