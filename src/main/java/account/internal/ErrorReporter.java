/*
 * Sends an error-level log report through AccountLogReport containing the throwable converted to
 * text, tagged with the given path and sense; every argument must be non-null.
 */
package account.internal;

import android.app.Application;

import com.renvozo.library.account.open.AccountLogReport;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorReporter {

    public static final void reportError(Application application, String path, AccountLogReport.Sense sense, Throwable throwable) {
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(sense, "sense");
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        // Reporting is skipped entirely when the host app's package name equals this one fixed
        // value.
        if (!Intrinsics.areEqual(application.getPackageName(), "com.mt.mtxx.mtxx")) {
            final AccountLogReport.LogReporter logReporter = AccountLogReport.Companion;
            logReporter.reportLog(AccountLogReport.Level.E, sense, AccountLogReport.Field.ERROR_INFO, path, logReporter.convert2String(throwable));
        }
    }
}
