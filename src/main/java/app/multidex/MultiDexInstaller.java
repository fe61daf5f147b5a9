/*
 * Initializer that installs MultiDex, turns Logger2 logging and debug output on only when
 * BuildFlags.value is 1, then initialises Utils and stores the application in AppGlobals.
 */
package app.multidex;

import android.app.Application;

import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.Utils;

import app.sdk.core.AppGlobals;
import app.global.flags.BuildFlags;
import app.init2.Initializer;
import app.logger.Logger2;

import kotlin.jvm.internal.Intrinsics;

public final class MultiDexInstaller implements Initializer {
    @Override
    public void init(Application application) {
        Intrinsics.checkNotNullParameter(application, "application");
        // Runs first so that classes in secondary dex files can load for the steps after it.
        MultiDex.install(application);

        Logger2.Companion companion = Logger2.config;
        int flag = BuildFlags.value;
        companion.logEnabled = flag == 1;
        companion.debugEnabled = flag == 1;
        Utils.init(application);
        AppGlobals.application = application;
    }
}
