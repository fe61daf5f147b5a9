package com.renvozo.dacommon.utils.gdpr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;

import app.aspect.CacheAspect;
import app.sdk.core.AppGlobals;
import app.support.context.AppContext2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class RegionUtilsTest {

    private Application app;
    private ShadowTelephonyManager telephony;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext2.application = app;
        AppContext2.context = app;
        AppGlobals.application = app;
        // The cache is static and survives between tests, so a country cached earlier would be
        // returned without a new SIM read.
        CacheAspect.cache.clear();
        telephony = shadowOf(app.getSystemService(TelephonyManager.class));
        // Every test starts with a ready SIM, so only the operator and the consent flag vary.
        telephony.setSimState(TelephonyManager.SIM_STATE_READY);
    }

    private void consent(boolean shown) {
        // commit writes synchronously, so the flag is stored before countryCode reads it.
        app.getSharedPreferences("da_inside_temp_shared_name", 0).edit().putBoolean("SHARED_KEY_SHOWED", shown).commit();
    }

    /** Job: the share page decides the user's region from the SIM card's country code. */
    @Test
    public void regionComesFromTheSimCountryCode() {
        consent(true);
        // The first three digits are the mobile country code, here 460.
        telephony.setSimOperator("46000");
        assertEquals(RegionUtils.COUNTRY.China, RegionUtils.INSTANCE.countryCode());
        assertEquals("CN", RegionUtils.INSTANCE.countryCode().getCode());
    }

    /** The privacy-sensitive SIM read is cached for 45 s, and is not made at all before consent. */
    @Test
    public void simReadIsCachedAndNeedsConsent() {
        consent(true);
        telephony.setSimOperator("44010");
        assertEquals(RegionUtils.COUNTRY.Japan, RegionUtils.INSTANCE.countryCode());
        telephony.setSimOperator("31000");
        // The new operator is not read while the cached value is still held.
        assertEquals(RegionUtils.COUNTRY.Japan, RegionUtils.INSTANCE.countryCode());

        // Clearing the cache forces a new read, so the consent check is reached.
        CacheAspect.cache.clear();
        consent(false);
        assertEquals(RegionUtils.COUNTRY.NONE, RegionUtils.INSTANCE.countryCode());
        // An unknown mobile country falls to OTHER.
        consent(true);
        telephony.setSimOperator("99901");
        assertEquals(RegionUtils.COUNTRY.OTHER, RegionUtils.INSTANCE.countryCode());
    }
}
