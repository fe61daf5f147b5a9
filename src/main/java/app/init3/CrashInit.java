/*
 * Starts crash reporting after privacy consent, using a strategy with the device model, a fixed
 * channel, version and package name; env 3 selects the release app id, and every other code the
 * debug one.
 */
package app.init3;

import android.app.Application;
import android.os.Build;

import com.tencent.bugly.crashreport.CrashReport;

import privacy.state.PrivacyGuard;

/**
 * Bugly SDK
 */
public final class CrashInit extends AppModule {

    @Override
    public void initSdk(Application application, int env) {
        if (!PrivacyGuard.isAgreed()) {
            return;
        }

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
        String model = Build.MODEL;
        if (model != null) {
            // replaceAll("\\s*", "") strips all whitespace, so "Pixel 7 Pro" becomes "Pixel7Pro";
            // a null model becomes "".
            model = model.trim().replaceAll("\\s*", "");
        } else {
            model = "";
        }
        strategy.setDeviceModel(model);

        String channel = "tencent"; // App渠道号，例如 "安卓应用市场"
        strategy.setAppChannel(channel);

        String version = "1.0.1"; // App版本号，例如 "1.0.9"
        strategy.setAppVersion(version);

        String packageName = "com.renvozo.dreamavatar"; // App包名
        strategy.setAppPackageName(packageName);

        String appId = env == 3 ? "<BUGLY_APP_ID_RELEASE>" : "<BUGLY_APP_ID_DEBUG>";

        CrashReport.initCrashReport(application, appId, false, strategy);
    }
}
