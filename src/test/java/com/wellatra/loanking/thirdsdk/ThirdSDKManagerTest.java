/*
 * Runs the app's start as different phones and checks which push SDKs registered, by reading the
 * ids they store in SharedPreferences and comparing them with ThirdSDKManager's getters.
 * XiaomiPhone and OppoPhone are Application subclasses that a test selects with @Config. Each sets
 * up the phone before calling super.onCreate, so the start sees that brand. The default
 * application, with neither brand set, registers GeTui push only.
 */
package com.wellatra.loanking.thirdsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.wellatra.loanking.application.VkerApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start initialises the SDKs on the main process, push by the phone's brand. */
@RunWith(RobolectricTestRunner.class)
public class ThirdSDKManagerTest {

    /** A Xiaomi phone: the maker the phone reports is set before the app starts. */
    public static class XiaomiPhone extends VkerApplication {
        @Override
        public void onCreate() {
            // Set before super.onCreate, because the brand has to be in place when the app's start
            // runs.
            ShadowBuild.setManufacturer("Xiaomi");
            super.onCreate();
        }
    }

    /** An OPPO phone carrying OPPO's push service app. */
    public static class OppoPhone extends VkerApplication {
        @Override
        public void onCreate() {
            ShadowBuild.setManufacturer("OPPO");
            PackageInfo mcs = new PackageInfo();
            // The OPPO push service package is installed so that the package manager reports it as
            // present during the start.
            mcs.packageName = "com.coloros.mcs";
            shadowOf(getPackageManager()).installPackage(mcs);
            super.onCreate();
        }
    }

    /**
     * Returns null when the key is absent, meaning the SDK never stored an id.
     */
    private static String stored(String prefs, String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(prefs, Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void startRegistersGeTuiPushOnly() {
        // Runs the main-looper work left by the start, so that the registrations finish before the
        // preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        String clientId = stored("getui_push", "clientid");
        assertNotNull(clientId);
        assertEquals(clientId, ThirdSDKManager.getInstance().getGetuiClientId());
        assertFalse(ThirdSDKManager.getInstance().isXiaomiPhone());
        // Each assertion's message names the brand that should not have registered.
        assertNull("no Xiaomi push on another brand", stored("mipush", "regid"));
        assertNull("no OPPO push on another brand", stored("oppo_push", "regid"));
    }

    @Test
    @Config(application = XiaomiPhone.class)
    public void xiaomiPhoneRegistersXiaomiPush() {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ThirdSDKManager.getInstance().isXiaomiPhone());
        assertNotNull(stored("mipush", "regid"));
        assertEquals(stored("mipush", "regid"), ThirdSDKManager.getInstance().getXiaomiDeviceid());
    }

    @Test
    @Config(application = OppoPhone.class)
    public void oppoPhoneRegistersOppoPush() {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ThirdSDKManager.getInstance().isOPPOPhone());
        assertNotNull(stored("oppo_push", "regid"));
        assertEquals(stored("oppo_push", "regid"), ThirdSDKManager.getInstance().getmOppoDeviceId());
        // The same id must also be held in OppoConfig's static field.
        assertEquals(stored("oppo_push", "regid"), OppoConfig.mOppoRegId);
    }
}
