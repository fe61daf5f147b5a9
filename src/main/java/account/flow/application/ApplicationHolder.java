/*
 * Immutable holder for an Application that rejects null at construction through Kotlin's parameter
 * check.
 */
package account.flow.application;

import android.app.Application;

import kotlin.jvm.internal.Intrinsics;

public final class ApplicationHolder {
   public final Application application;

   public ApplicationHolder(Application application) {
      Intrinsics.checkNotNullParameter(application, "application");
      this.application = application;
   }
}
