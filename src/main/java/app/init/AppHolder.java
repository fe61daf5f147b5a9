/*
 * Process-wide holder for the Application. Constructing ApplicationSetter stores it, and
 * getApplication returns null until that happens.
 */
package app.init;

import android.app.Application;

import kotlin.jvm.internal.Intrinsics;

public final class AppHolder {
    public static Application application;

    public static Application getApplication() {
        return application;
    }

    public static final class ApplicationSetter {
        /**
         * A later setter replaces the stored instance.
         */
        public ApplicationSetter(Application application) {
            Intrinsics.checkNotNullParameter(application, "application");
            AppHolder.application = application;
        }
    }
}
