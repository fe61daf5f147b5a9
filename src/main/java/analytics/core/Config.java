/*
 * Mutable settings that the app fills and the BaseAnalytics constructor reads once; this
 * constructor only seeds the network switch on and the default privacy controls.
 */
package analytics.core;

import android.app.Application;
import android.util.ArrayMap;

import app.logging.Level;
import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.SensitiveData;
import com.renvozo.library.analytics.base.content.Switcher;

public class Config {

    public final Application application;

    @Deprecated
    public Level defaultSetting = Level.ASSERT;

    /**
     * Initialized after defaultSetting, so it starts as Level.ASSERT; changing defaultSetting
     * later does not change it.
     */
    public Level setting = defaultSetting;

    /**
     * Must be set before a client is constructed, because the client stores it statically.
     */
    public ServiceHolder holder = null;

    public boolean debuggable = false;

    public ArrayMap<Switcher, Boolean> switches = new ArrayMap<>(8);

    public boolean[] privacyControls = new boolean[PrivacyControl.values().length];

    public int[] sensitiveData = new int[SensitiveData.values().length];

    public boolean autoEnabled = true;

    public GidListener listener;

    public Config(Application application) {
        this.application = application;
        switches.put(Switcher.NETWORK, Boolean.TRUE);
        PrivacyControl.setDefaultPrivacyControls(privacyControls);
    }
}
