/*
 * Checks how GDPRManager.isInGdpr weighs the SIM against the JVM default locale. simWith sets the
 * Robolectric TelephonyManager shadow's SIM state and operator on the shared application context,
 * and each test sets Locale.getDefault before asking. The @After hook puts back the locale
 * captured when the test instance was built, so a later test never inherits GERMANY, FRANCE or US
 * from this one.
 */
package com.renvozo.library.gdprsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The GDPR region is decided by the SIM's country code, else by the locale. */
@RunWith(RobolectricTestRunner.class)
public class GDPRManagerTest {
    /**
     * JUnit builds a new instance for every test, so this holds the default as it stood before
     * each test body changed it.
     */
    private final Locale original = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(original);
    }

    /**
     * Both shadow setters act on the application's single TelephonyManager, so the last call in a
     * test decides what isInGdpr sees.
     */
    private Context simWith(int state, String operator) {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(manager).setSimState(state);
        shadowOf(manager).setSimOperator(operator);
        return context;
    }

    @Test
    public void euSimIsInGdpr() {
        Locale.setDefault(Locale.US);
        assertTrue(GDPRManager.isInGdpr(simWith(TelephonyManager.SIM_STATE_READY, "26201")));
    }

    @Test
    public void readySimOutsideEuWinsOverAnEuLocale() {
        Locale.setDefault(Locale.GERMANY);
        assertFalse(GDPRManager.isInGdpr(simWith(TelephonyManager.SIM_STATE_READY, "46000")));
    }

    @Test
    public void withoutAReadySimTheLocaleDecides() {
        // The context is built once and reused for both assertions, so only the locale differs
        // between the two calls.
        Context context = simWith(TelephonyManager.SIM_STATE_ABSENT, "26201");
        Locale.setDefault(Locale.FRANCE);
        assertTrue(GDPRManager.isInGdpr(context));
        Locale.setDefault(Locale.US);
        assertFalse(GDPRManager.isInGdpr(context));
    }
}
