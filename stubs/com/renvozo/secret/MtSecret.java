package com.renvozo.secret;

import android.content.Context;

/**
 * Stand-in for the vendor's native secret library (com.renvozo.secret, not served). Loading does
 * nothing; ToolMtEncode hands the value back as given: the vendor's decoding is not reproduced,
 * so values that this app keeps encoded stay encoded, and settings that a run needs in plain form
 * (the account client id and secret in the manifest meta-data) are given in plain form.
 */
public final class MtSecret {
    private MtSecret() {
    }

    public static void loadMtSecretLibrary(Context context) {
    }

    public static String ToolMtEncode(String value, boolean flag) {
        return value;
    }
}
