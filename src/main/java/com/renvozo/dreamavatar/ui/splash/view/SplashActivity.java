/*
 * Routes the user on every resume by reading a boolean flag from the app's private shared
 * preferences. If the flag is set it opens MainActivity, otherwise TransferActivity, and then it
 * finishes itself.
 */
package com.renvozo.dreamavatar.ui.splash.view;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.renvozo.dreamavatar.ui.main.view.MainActivity;

import java.util.LinkedHashMap;

import androidx.appcompat.app.AppCompatActivity;

import app.sdk.core.AppGlobals;

import kotlin.jvm.internal.Intrinsics;

@SuppressLint("CustomSplashScreen")
public final class SplashActivity extends AppCompatActivity {
    public SplashActivity() {
        new LinkedHashMap<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        Intrinsics.checkNotNullParameter("SHARED_KEY_SHOWED_SPLASH", "key");
        Application application = AppGlobals.application;
        boolean showedSplash = false;
        // AppGlobals.application must be set before this screen resumes; when it is null the
        // Kotlin helper throws and the activity crashes.
        if (application == null) {
            Intrinsics.throwUninitializedPropertyAccessException("application");
            throw null;
        }
        SharedPreferences sharedPreferences = application.getApplicationContext().getSharedPreferences("da_inside_temp_shared_name", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            // A missing key reads as false, so a fresh install goes to TransferActivity.
            showedSplash = sharedPreferences.getBoolean("SHARED_KEY_SHOWED_SPLASH", false);
        }
        startActivity(showedSplash ? new Intent(this, MainActivity.class) : new Intent(this, TransferActivity.class));
        // Finishing right after startActivity removes the splash from the back stack, so Back from
        // the next screen does not return here.
        finish();
    }
}
