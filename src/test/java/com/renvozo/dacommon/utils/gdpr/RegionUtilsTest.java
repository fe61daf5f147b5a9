/*
 * Robolectric tests for the region lookup and for the cache that wraps privacy-sensitive device
 * reads. setUp points the application-context globals at the Robolectric application, empties
 * CacheAspect.cache and marks the shadow SIM ready, so no test starts with a cached answer. Tests
 * then change only the SIM operator code and the consent flag. The consent flag is written by
 * consent before any read. Reads go either through RegionUtils.INSTANCE.countryCode or through
 * invocation objects built around a hand-made MethodInfo.
 */
package com.renvozo.dacommon.utils.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.wifi.WifiInfo;
import android.telephony.TelephonyManager;

import app.analytics.wifi.WifiCollector;
import app.aop.invocation.MethodInfo;
import app.aspect.CacheAspect;
import app.sdk.core.AppGlobals;
import app.support.context.AppContext2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import device.info.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class RegionUtilsTest {

    private Application app;
    private ShadowTelephonyManager telephony;

    @Before
    public void setUp() {
        // All three globals get the same application, so code that reads any of them sees the test
        // app.
        app = RuntimeEnvironment.getApplication();
        AppContext2.application = app;
        AppContext2.context = app;
        AppGlobals.application = app;
        // CacheAspect.cache is static; an answer left by an earlier test would otherwise come back
        // without the shadow SIM being read.
        CacheAspect.cache.clear();
        telephony = shadowOf(app.getSystemService(TelephonyManager.class));
        telephony.setSimState(TelephonyManager.SIM_STATE_READY);
    }

    @After
    public void tearDown() {
        // Cleared again after the test so cached values do not carry into other test classes that
        // share the static cache.
        CacheAspect.cache.clear();
    }

    private void consent(boolean shown) {
        // commit writes synchronously, so the flag is in place before the next read in the test.
        app.getSharedPreferences("da_inside_temp_shared_name", 0).edit().putBoolean("SHARED_KEY_SHOWED", shown).commit();
    }

    /** Job: the share page decides the user's region from the SIM card's country code. */
    @Test
    public void regionComesFromTheSimCountryCode() {
        consent(true);
        telephony.setSimOperator("46000");
        // The test expects operator code 46000 to give COUNTRY.China, whose code is "CN".
        assertEquals(RegionUtils.COUNTRY.China, RegionUtils.INSTANCE.countryCode());
        assertEquals("CN", RegionUtils.INSTANCE.countryCode().getCode());
    }

    /** The privacy-sensitive SIM read is cached for 45 s, and is not made at all before consent. */
    @Test
    public void simReadIsCachedAndNeedsConsent() {
        consent(true);
        telephony.setSimOperator("44010");
        assertEquals(RegionUtils.COUNTRY.Japan, RegionUtils.INSTANCE.countryCode());
        // The operator changes, but the next read still answers Japan because the first answer is
        // served from the cache window.
        telephony.setSimOperator("31000");
        assertEquals(RegionUtils.COUNTRY.Japan, RegionUtils.INSTANCE.countryCode());

        // Without this clear, the cached Japan answer would hide the effect of turning consent
        // off.
        CacheAspect.cache.clear();
        consent(false);
        // With consent not shown, the SIM is not read and the result is NONE.
        assertEquals(RegionUtils.COUNTRY.NONE, RegionUtils.INSTANCE.countryCode());
        // An unknown mobile country falls to OTHER.
        consent(true);
        telephony.setSimOperator("99901");
        assertEquals(RegionUtils.COUNTRY.OTHER, RegionUtils.INSTANCE.countryCode());
    }

    /** A cached call answers for its own receiver: a second Wi-Fi network's SSID is its own, not the first's. */
    @Test
    public void cachedCallAnswersForItsOwnReceiver() throws Throwable {
        consent(true);
        // The expected SSID is the set name wrapped in double quotes.
        assertEquals("\"home\"", ssid("home"));
        assertEquals("\"office\"", ssid("office"));
    }

    private static Object ssid(String name) throws Throwable {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID(name);
        // No arguments and a String return type; the receiver and caller file are set on the next
        // lines, since the cache must tell one receiver from another.
        MethodInfo call = new MethodInfo(new Object[0], "getSSID", new Class[] { Void.TYPE }, String.class, false, false, false);
        // The receiver is a fresh WifiInfo for each name, so a cache keyed without it would return
        // "home" for the office network.
        call.that = wifi;
        call.callerFileName = "android.net.wifi.WifiInfo";
        return new WifiCollector.SsidInvocation(call).invoke();
    }

    /** A cached enumeration, such as the network interface list, comes whole to each caller in the window. */
    @Test
    public void cachedEnumerationComesWholeToEachCaller() throws Throwable {
        consent(true);
        MethodInfo call = new MethodInfo(new Object[0], "getNetworkInterfaces", new Class[] { Void.TYPE }, Enumeration.class, true, false, false);
        // Collections.list drains the Enumeration, so the second call matches only if each caller
        // gets an enumeration that still yields every element.
        List<?> first = Collections.list((Enumeration<?>) new DeviceInfo.NetworkInterfacesInvocation(call).invoke());
        List<?> second = Collections.list((Enumeration<?>) new DeviceInfo.NetworkInterfacesInvocation(call).invoke());
        // A non-empty first list keeps the equality check from passing on two empty lists.
        assertFalse(first.isEmpty());
        assertEquals(first, second);
    }
}
