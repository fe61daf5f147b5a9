/*
 * Sets a locale on the configuration returned by a Resources object and returns that
 * configuration. On API 24 and up it also builds a one-entry locale list, stores it on the
 * configuration and makes it the default.
 */
package account.flow;

import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LocalizedContextWrapper extends ContextWrapper {
   public static Configuration applyLocale(Resources resources, Locale locale) {
      Configuration configuration = resources.getConfiguration();
      configuration.setLocale(locale);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
         LocaleList localeList = new LocaleList(new Locale[]{locale});
         // LocaleList.setDefault changes the default for the whole process, not only for these
         // resources.
         LocaleList.setDefault(localeList);
         configuration.setLocales(localeList);
      }

      return configuration;
   }

   protected LocalizedContextWrapper() {
      super(null);
   }
}
