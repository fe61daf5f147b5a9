/*
 * Creates the platform CookieSyncManager from the application context when constructed; the static
 * instance field is never assigned here.
 */
package app.web.bridge;

import android.content.Context;
import android.webkit.CookieSyncManager;

public class CookieSyncInitializer {
    
    public static CookieSyncInitializer instance;
    
    public CookieSyncInitializer(Context context) {
        CookieSyncManager.createInstance(context.getApplicationContext());
    }
    
}
