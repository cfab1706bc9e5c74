/*
 * Feeds JSON messages and registration ids through the entry points of the GeTui, Huawei and
 * Xiaomi push SDKs and checks where they end up. A message becomes a system notification while
 * ShadowAppProcess marks the app as being in the background, and a payloadReceivedEmitter event on
 * the RNHost while it is in front. Registration ids reach JS as clientIdChangedEmitter events. The
 * tap tests build NotificationTransferActivity from a notification's intent and check whether it
 * opens the splash screen, emits to JS, or stays open.
 */
package com.wellatra.loanking.thirdsdk;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReadableMap;
import com.huawei.android.hms.agent.HMSAgent;
import com.igexin.sdk.PushManager;
import com.wellatra.loanking.module.home.MDLMainActivity;
import com.wellatra.loanking.module.launch.MDLSplashActivity;
import com.wellatra.loanking.testhost.RNHost;
import com.wellatra.loanking.testhost.ShadowAppProcess;
import com.wellatra.loanking.thirdsdk.gtpush.GeTuiIntentService;
import com.wellatra.loanking.thirdsdk.xiaomi.XiaoMiSDK;
import com.wellatra.loanking.utils.NotificationTransferActivity;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push ids and pass-through messages from the push SDKs to JS or a notification, and a tapped notification. */
@RunWith(RobolectricTestRunner.class)
public class PushHandlerManagerTest {

    /**
     * The content field becomes the notification text; the whole string travels unchanged as
     * globalMessageData and as the event payload.
     */
    private static final String MESSAGE = "{\"content\":\"额度已到账\",\"segue\":{\"dest\":\"loan\"}}";

    private Application app;
    private RNHost host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs the main-looper work queued by the application's start before the host is looked
        // up.
        idle();
        host = RNHost.of((ReactApplication) app);
    }

    @After
    public void tearDown() throws Exception {
        // Foreground state lives in a helper process that the whole JVM shares, not in the
        // sandbox, so it is reset after every test.
        ShadowAppProcess.setForeground(true);
        // Called after every test, including tests that never started the server.
        StubServer.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void backgroundMessageIsNotifiedAndItsTapOpensSplash() throws Exception {
        // Serves stored responses from stubs/server/data on port 443; the request checked at the
        // end of this test is expected to arrive here.
        StubServer.start(443, new File("stubs/server/data"));
        ShadowAppProcess.setForeground(false);
        PushManager.getInstance().receivePayload(MESSAGE);
        idle();
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("额度已到账", shadowOf(notification).getContentText());
        // In the background, the message goes only to the notification and nothing reaches JS.
        assertTrue(host.events("payloadReceivedEmitter").isEmpty());

        // getSavedIntent returns the intent inside the PendingIntent, which is what a tap on the
        // notification would deliver.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        NotificationTransferActivity transfer = Robolectric.buildActivity(NotificationTransferActivity.class, tap).setup().get();
        Intent splash = shadowOf(transfer).getNextStartedActivity();
        assertEquals(MDLSplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(MESSAGE, splash.getStringExtra("globalMessageData"));
        assertTrue(transfer.isFinishing());
        // The request arrives asynchronously, so this polls every 10 ms for up to 500 rounds
        // (about 5 seconds) for a hit whose wmpagename is MDLApppush.
        StubServer.Hit hit = null;
        for (int i = 0; i < 500 && hit == null; i++) {
            Thread.sleep(10);
            for (StubServer.Hit h : StubServer.hits()) {
                if ("MDLApppush".equals(h.params().get("wmpagename"))) {
                    hit = h;
                }
            }
        }
        assertEquals("额度已到账", hit.params().get("content"));
    }

    @Test
    public void registrationIdReachesJs() {
        // Registering GeTui's intent service produces a client id, which is stored in the
        // getui_push preferences.
        PushManager.getInstance().registerPushIntentService(app, GeTuiIntentService.class);
        idle();
        List<Object> events = host.events("clientIdChangedEmitter");
        String clientId = app.getSharedPreferences("getui_push", Context.MODE_PRIVATE).getString("clientid", null);
        // Only the last event is compared, so any events emitted earlier, for example during the
        // app's start, do not affect the result.
        assertEquals(clientId, ((ReadableMap) events.get(events.size() - 1)).getString("getuiDeviceid"));
    }

    @Test
    @Config(application = ThirdSDKManagerTest.XiaomiPhone.class)
    public void xiaomiPhoneTellsJsOnlyOnceBothIdsCame() {
        // Clears the Xiaomi id that the XiaomiPhone start registered, so that GeTui's id arrives
        // alone first.
        ThirdSDKManager.getInstance().setXiaomiDeviceid(null);
        PushManager.getInstance().registerPushIntentService(app, GeTuiIntentService.class);
        idle();
        // With the Xiaomi id still missing, no event is emitted yet.
        assertTrue(host.events("clientIdChangedEmitter").isEmpty());
        new XiaoMiSDK().init(app, false);
        idle();
        List<Object> events = host.events("clientIdChangedEmitter");
        // Once the Xiaomi id arrives as well, exactly one event carries both ids.
        assertEquals(1, events.size());
        ReadableMap ids = (ReadableMap) events.get(0);
        assertEquals(ThirdSDKManager.getInstance().getGetuiClientId(), ids.getString("getuiDeviceid"));
        assertEquals(app.getSharedPreferences("mipush", Context.MODE_PRIVATE).getString("regid", null), ids.getString("xiaomiDeviceId"));
        // On a Xiaomi phone the Huawei id is sent as an empty string rather than left out.
        assertEquals("", ids.getString("huaweiDeviceId"));
    }

    @Test
    public void eachChannelNotifiesInBackgroundAndTellsJsInFront() throws Exception {
        ShadowAppProcess.setForeground(false);
        HMSAgent.Push.receivePassThrough(app, MESSAGE);
        MiPushClient.receivePassThrough(app, MESSAGE);
        idle();
        // Two background channels each post one notification, giving 2.
        assertEquals(2, notifications().size());

        ShadowAppProcess.setForeground(true);
        HMSAgent.Push.receivePassThrough(app, MESSAGE);
        MiPushClient.receivePassThrough(app, MESSAGE);
        PushManager.getInstance().receivePayload(MESSAGE);
        idle();
        // Still 2: messages received in front add no notification.
        assertEquals(2, notifications().size());
        List<Object> events = host.events("payloadReceivedEmitter");
        // Three events in total, one each from Huawei, Xiaomi and GeTui, and each one carries
        // online true.
        assertEquals(3, events.size());
        for (Object event : events) {
            assertTrue(((ReadableMap) event).getBoolean("online"));
            assertEquals(MESSAGE, ((ReadableMap) event).getString("payload"));
        }
    }

    @Test
    public void badOrEmptyMessagesAreDropped() throws Exception {
        ShadowAppProcess.setForeground(false);
        // A payload that is not JSON and an empty pass-through produce neither a notification in
        // the background nor an event in front.
        PushManager.getInstance().receivePayload("not json");
        MiPushClient.receivePassThrough(app, "");
        idle();
        assertTrue(notifications().isEmpty());
        ShadowAppProcess.setForeground(true);
        MiPushClient.receivePassThrough(app, "");
        idle();
        assertTrue(host.events("payloadReceivedEmitter").isEmpty());
    }

    @Test
    public void tapWhileMainPageExistsGoesToJs() {
        // Creating MDLMainActivity means the main page exists, so the tap goes to JS instead of
        // starting the splash screen.
        Robolectric.buildActivity(MDLMainActivity.class).create();
        Intent tap = new Intent(app, NotificationTransferActivity.class).putExtra("globalSegue", "{\"dest\":\"loan\"}")
                .putExtra("globalText", "额度已到账").putExtra("globalMessageData", MESSAGE);
        NotificationTransferActivity transfer = Robolectric.buildActivity(NotificationTransferActivity.class, tap).setup().get();
        assertNull(shadowOf(transfer).getNextStartedActivity());
        ReadableMap event = (ReadableMap) host.events("payloadReceivedEmitter").get(0);
        // A tapped notification carries online false, while messages received in front carry true.
        assertFalse(event.getBoolean("online"));
        assertEquals(MESSAGE, event.getString("payload"));
        assertTrue(transfer.isFinishing());
    }

    @Test
    public void tapWithoutMessageDataStays() {
        // Without globalMessageData, the transfer activity starts nothing and does not finish.
        Intent tap = new Intent(app, NotificationTransferActivity.class).putExtra("globalText", "额度已到账");
        NotificationTransferActivity transfer = Robolectric.buildActivity(NotificationTransferActivity.class, tap).setup().get();
        assertNull(shadowOf(transfer).getNextStartedActivity());
        assertFalse(transfer.isFinishing());
    }
}
