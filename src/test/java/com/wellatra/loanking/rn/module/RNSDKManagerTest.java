/*
 * Drives the SDKManager native module through RNHost under Robolectric, checking how
 * requestQuickLoginToken settles its promise and what fetchToken hands its callback. Each test
 * builds a host whose React context is resumed on a fresh activity, calls the module by name, and
 * feeds status callbacks straight into getOneKeyLoginStatus. setUp grants the phone-state
 * permission before any module call. The module keeps state between calls on one host: once a
 * status has settled a request, later statuses leave that reply alone, and earlier statuses change
 * what the next request gets.
 */
package com.wellatra.loanking.rn.module;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bqs.risk.df.android.BqsDF;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReadableMap;
import com.wellatra.loanking.database.BaseSimpleDB;
import com.wellatra.loanking.testhost.RNHost;
import com.wellatra.loanking.thirdsdk.ThirdSDKManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;


import static com.wellatra.loanking.testhost.RNHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDKManager module's one-key login token and device token. */
@RunWith(RobolectricTestRunner.class)
public class RNSDKManagerTest {

    /**
     * The no-SIM code as a string, the form in which a rejected reply carries it.
     */
    private static final String NO_SIM = String.valueOf(OneKeyLoginManager.CODE_NO_SIM);

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before any module call; idle(100) then lets work posted to the main looper run
        // before the test starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        idle(100);
    }

    /** The JS side with an RN page in front. */
    private RNHost host() {
        RNHost host = RNHost.of((ReactApplication) app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Resuming the context with an activity gives the module a current activity, as with an RN
        // page in front.
        host.context().onHostResume(activity);
        return host;
    }

    private static RNHost.Reply requestToken(RNHost host) throws Exception {
        RNHost.Reply reply = new RNHost.Reply();
        host.call("SDKManager", "requestQuickLoginToken", reply.promise());
        // The promise settles through the main looper, so 100 ms of idling lets the reply arrive
        // before it is read.
        idle(100);
        return reply;
    }

    @Test
    public void quickLoginWithoutSimIsRejected() throws Exception {
        RNHost.Reply reply = requestToken(host());
        assertEquals("reject", reply.method);
        assertEquals(NO_SIM, reply.value());
    }

    @Test
    public void loginSuccessResolvesTheTokenAndLaterStatusesAreIgnored() throws Exception {
        RNHost host = host();
        RNHost.Reply reply = new RNHost.Reply();
        host.call("SDKManager", "requestQuickLoginToken", reply.promise());
        RNSDKManager module = host.module("SDKManager");
        // Fed before any idling, so this success status settles the promise first; the no-SIM
        // answer that comes once the looper runs must not settle it again, which is why count
        // stays 1.
        module.getOneKeyLoginStatus(1000, "{\"appId\":\"app1\",\"accessToken\":\"tok\",\"telecom\":\"CMCC\"}");
        idle(100);
        assertEquals("resolve", reply.method);
        ReadableMap token = (ReadableMap) reply.value();
        assertEquals("tok", token.getString("accessToken"));
        assertEquals("CMCC", token.getString("telecom"));
        assertEquals("release", token.getString("environment"));
        assertEquals("the no-SIM answer after it changes nothing", 1, reply.count);
        // Success also stores a true flag under enter_onkeylogin in BaseSimpleDB.
        assertTrue(BaseSimpleDB.getBooleanFalse(app, "enter_onkeylogin"));

        RNHost.Reply bad = new RNHost.Reply();
        host.call("SDKManager", "requestQuickLoginToken", bad.promise());
        // A null body with the same status is no token: the second request is rejected at once
        // with the status code as text, with no idling needed.
        module.getOneKeyLoginStatus(1000, null);
        assertEquals("reject", bad.method);
        assertEquals("1000", bad.value());
    }

    @Test
    public void oppoOnWifiGoesToOtherLoginUntilTheSdkWasReached() throws Exception {
        // Manufacturer and an active Wi-Fi connection are set before the host is built, so the
        // module sees both on its first request.
        ShadowBuild.setManufacturer("OPPO");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RNHost host = host();
        // With this device and network, requests settle with "0" until the SDK has been reached.
        assertEquals("0", requestToken(host).value());
        RNSDKManager module = host.module("SDKManager");
        // A no-SIM status does not count as reaching the SDK; status 1011 does, and after it a
        // request gets the no-SIM answer.
        module.getOneKeyLoginStatus(OneKeyLoginManager.CODE_NO_SIM, "");
        assertEquals("0", requestToken(host).value());
        module.getOneKeyLoginStatus(1011, "");
        assertEquals(NO_SIM, requestToken(host).value());
    }

    @Test
    public void fetchTokenGivesDeviceTokenAndPushIdsOnceAllCame() throws Exception {
        RNHost host = host();
        ThirdSDKManager.getInstance().init();
        RNHost.Reply reply = new RNHost.Reply();
        // fetchToken answers through a callback at once, so the value is read without idling.
        host.call("SDKManager", "fetchToken", reply.callback());
        ReadableMap ids = (ReadableMap) reply.value();
        assertEquals(BqsDF.getTokenKey(), ids.getString("bqsToken"));
        assertEquals(ThirdSDKManager.getInstance().getGetuiClientId(), ids.getString("getuiDeviceid"));

        // With the client id cleared and the manager destroyed, the device token comes back as an
        // empty string and the push id key is left out of the map.
        ThirdSDKManager.getInstance().setGetuiClientId(null);
        ThirdSDKManager.getInstance().destroy();
        RNHost.Reply withoutIds = new RNHost.Reply();
        host.call("SDKManager", "fetchToken", withoutIds.callback());
        ReadableMap token = (ReadableMap) withoutIds.value();
        assertEquals("", token.getString("bqsToken"));
        assertFalse(token.hasKey("getuiDeviceid"));
    }
}
