/*
 * An Application subclass that stores itself in static holders in attachBaseContext, before
 * onCreate runs. onCreate then fixes the environment code and starts the server module. It starts
 * the analytics, crash, account and subscription modules only if a stored "showed" flag is true.
 * startFeaturesIfShowed repeats that conditional step whenever it is called. Both read the flag
 * through AppGlobals.application, and both throw if that field is unset.
 */
package com.renvozo.dreamavatar.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.LinkedList;

import app.sdk.core.AppGlobals;
import app.init3.AccountInit;
import app.init3.AnalyticsInit;
import app.init3.AppModule;
import app.init3.CrashInit;
import app.init3.ServerInit;
import app.init3.SubscriptionInit;
import app.support.context.AppContext2;
import common.util.AppContextHolder;
import com.renvozo.account.util.CommonUtils;
import app.log.core.android.Logger;

import kotlin.jvm.internal.Intrinsics;

public final class AppContext extends Application {
    /**
     * Set in attachBaseContext. While it is null, the module loops skip every module.
     */
    public static Application application;
    /**
     * Starts at 1; onCreate sets it to 3 in this build.
     */
    public static int env = 1;

    public static final void startFeaturesIfShowed() {
        LinkedList<AppModule> extraSdk = new LinkedList();
        Application globalApplication = AppGlobals.application;
        if (globalApplication == null) {
            // Throws when AppGlobals.application is unset; the following throw is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("application");
            throw null;
        }
        SharedPreferences sharedPreferences = globalApplication.getApplicationContext()
                .getSharedPreferences("da_inside_temp_shared_name", Context.MODE_PRIVATE);
        // A missing preferences object or a missing key both count as not showed.
        boolean showed = sharedPreferences != null ? sharedPreferences.getBoolean("SHARED_KEY_SHOWED", false) : false;
        // The extra SDKs only start once the showed flag has been stored.
        if ((showed != false)) {
            extraSdk.add(new AnalyticsInit());
            extraSdk.add(new CrashInit());
            extraSdk.add(new AccountInit());
            extraSdk.add(new SubscriptionInit());
        }
        // On a false flag the list is empty and nothing starts.
        for (AppModule m : extraSdk) {
            if (application == null)
                continue;
            m.initSdk(application, env);
        }
    }

    @Override
    public void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        // Filled here, before onCreate, so the module loops find application already set.
        AppContext2.application = this;
        this.application = this;
        AppContextHolder.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every comparison is between constants, so the first test always holds. env becomes 1 and
        // then 3 on the "RELEASE" match, and the preference branch is never taken.
        if ((Intrinsics.areEqual("false", "false"))) {
            env = 1;
            if ((Intrinsics.areEqual("RELEASE", "PRE"))) {
                env = 1;
            } else if ((Intrinsics.areEqual("RELEASE", "BETA"))) {
                env = 2;
            } else if ((Intrinsics.areEqual("RELEASE", "RELEASE"))) {
                env = 3;
            }
        } else {
            env = CommonUtils.getIntPrefOrDefault("SHARED_ENV_TABLE", "SHARED_KEY_ENV", 1);
        }
        LinkedList<AppModule> initList = new LinkedList();
        // ServerInit runs on every launch, before any of the flag-gated modules.
        initList.add(new ServerInit());
        for (AppModule m : initList) {
            m.initSdk(this, env);
        }
        LinkedList<AppModule> extraSdk = new LinkedList();
        Application globalApplication = AppGlobals.application;
        if (globalApplication == null) {
            Intrinsics.throwUninitializedPropertyAccessException("application");
            throw null;
        }
        SharedPreferences sharedPreferences = globalApplication.getApplicationContext()
                .getSharedPreferences("da_inside_temp_shared_name", Context.MODE_PRIVATE);
        boolean showed = sharedPreferences == null ? false : sharedPreferences.getBoolean("SHARED_KEY_SHOWED", false);
        if ((showed != false)) {
            extraSdk.add(new AnalyticsInit());
            extraSdk.add(new CrashInit());
            extraSdk.add(new AccountInit());
            extraSdk.add(new SubscriptionInit());
        }
        for (AppModule m : extraSdk) {
            if (application == null)
                continue;
            m.initSdk(application, env);
        }
        Logger.log(Log.DEBUG, "AppContext", "env is " + env);
    }

}
