/*
 * Holds the JSON request body, with an int array under "codes" and a boolean under "dryrun", read
 * and written through plain accessors; Gson fills the fields by these serialized names.
 */
package com.renvozo.webview.protocol.teemo;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.utils.UnProguard;

public
final class ABTestingInspectorProtocol$RequestParams implements UnProguard {
    /**
     * Without a default, codes stays null when the JSON has no "codes" key.
     */
    @SerializedName("codes")
    private int[] codes;
    @SerializedName("dryrun")
    private boolean dryRun;

    public final int[] getCodes() {
        return this.codes;
    }

    public final boolean getDryRun() {
        return this.dryRun;
    }

    public final void setCodes(int[] codes) {
        this.codes = codes;
    }

    public final void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }
}
