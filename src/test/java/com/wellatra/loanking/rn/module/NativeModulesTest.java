/*
 * Drives native modules through RNHost by module and method name, the way the JS side calls them,
 * and checks what comes back: constants, promise or callback replies, started activities and HTTP
 * requests seen by the stub server. setUp clears the cached LocationUtil instance and builds a
 * fresh host from the Robolectric application. tearDown stops the stub server that the tracking
 * tests start on port 443. Replies that arrive later are collected in RNHost.Reply objects. They
 * are read after host.flush, idle or the awaitHits polling loop.
 */
package com.wellatra.loanking.rn.module;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.wellatra.loanking.application.VkerApplication;
import com.wellatra.loanking.module.home.MDLMainActivity;
import com.wellatra.loanking.module.launch.MDLGuideActivity;
import com.wellatra.loanking.module.launch.MDLSplashActivity;
import com.wellatra.loanking.testhost.JavaNativeArray;
import com.wellatra.loanking.testhost.JavaNativeMap;
import com.wellatra.loanking.testhost.RNHost;
import com.wellatra.loanking.utils.LocationUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

import static com.wellatra.loanking.testhost.RNHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The statistics, configure, view-shot, SDKManager, LifeCycleManager and ViewUtil modules, called by name as JS calls them. */
@RunWith(RobolectricTestRunner.class)
public class NativeModulesTest {

    /**
     * The Robolectric application; it is cast to ReactApplication to build the host and used
     * directly for permissions, packages and system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private RNHost host;

    @Before
    public void setUp() {
        // Nulls the static "util" field so LocationUtil.getInstance builds a new instance; the
        // SDKManager test expects mLocationState to start at 0.
        ReflectionHelpers.setStaticField(LocationUtil.class, "util", null);
        host = RNHost.of((ReactApplication) app);
    }

    @After
    public void tearDown() {
        // Runs after every test, even a failed one, so the next test can bind port 443 again;
        // tests that never started the server also call it.
        StubServer.stop();
    }

    /**
     * Builds a FragmentActivity through its full lifecycle and reports it resumed to the React
     * context, so modules that ask for the current activity get it. A later call makes the newer
     * activity current.
     */
    private FragmentActivity resumedActivity() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.context().onHostResume(activity);
        return activity;
    }

    @Test
    public void configureExportsServerAddressesAndDeviceInfo() {
        // Reads getConstants directly; the expected values are those of the test build's default
        // configuration.
        Map<String, Object> constants = host.<ConfigModule>module("configure").getConstants();
        assertEquals("https://api.loanhub.example/", constants.get("serverAddress"));
        assertEquals("https://m.loanhub.example/", constants.get("webAddress"));
        assertEquals("release", constants.get("environment"));
        assertEquals("com.wellatra.loanking", constants.get("packageName"));
        assertEquals("official", constants.get("channel"));
        assertEquals("1.0.0", constants.get("appVersion"));
        // Compared with the UUID the application reports rather than a fixed string.
        assertEquals(VkerApplication.getInstance().getServiceUUID(), constants.get("deviceId"));
        assertEquals("https://m.loanhub.example/vd/mxiaodai/privacy", constants.get("privacyUrl"));
    }

    @Test
    public void configureEncodesTheModelAndReportsAnEmptyEnvironmentAsRelease() {
        // The expected "Mi+9%2FSE" shows the model is form-URL-encoded: the space becomes '+' and
        // '/' becomes "%2F".
        ShadowBuild.setModel("Mi 9/SE");
        // Sets the environment in the global config to an empty string; the module still reports
        // "release" for it.
        VkerApplication.getInstance().getConfig().globalConfig(app, "");
        Map<String, Object> constants = host.<ConfigModule>module("configure").getConstants();
        assertEquals("Mi+9%2FSE", constants.get("model"));
        assertEquals("release", constants.get("environment"));
    }

    @Test
    public void viewShotWritesTheViewAsAnImageAndResolvesItsPath() throws Exception {
        // The view is laid out to 20 x 10 px with an opaque red background, so there are real
        // pixels to capture.
        View view = new View(resumedActivity());
        view.setBackgroundColor(0xffff0000);
        view.layout(0, 0, 20, 10);
        // register returns the tag JS would use to refer to the view.
        int tag = host.register(view);

        RNHost.Reply png = new RNHost.Reply();
        // Null options produce the default png file; the second call asks for jpg at quality 0.8.
        host.call("RNViewShot", "captureRef", tag, null, png.promise());
        RNHost.Reply jpg = new RNHost.Reply();
        host.call("RNViewShot", "captureRef", tag, JavaNativeMap.of("format", "jpg", "quality", 0.8), jpg.promise());
        // Runs the queued module work so both promises have settled before the assertions.
        host.flush();

        assertEquals("resolve", png.await().method);
        File file = new File((String) png.value());
        assertTrue(file.getPath().endsWith(".png"));
        assertTrue(file.length() > 0);
        // Canonical paths are compared so the file is checked to sit directly in the app's cache
        // directory.
        assertEquals(app.getCacheDir().getCanonicalPath(), file.getParentFile().getCanonicalPath());
        assertTrue(((String) jpg.await().value()).endsWith(".jpg"));
    }

    @Test
    public void viewShotRejectsAnEmptyViewAndAnUnknownTag() throws Exception {
        // This view is never laid out, so it is 0 x 0 and cannot be drawn; tag 999999 was never
        // registered.
        int tag = host.register(new View(app));
        RNHost.Reply empty = new RNHost.Reply();
        host.call("RNViewShot", "captureRef", tag, null, empty.promise());
        RNHost.Reply unknown = new RNHost.Reply();
        host.call("RNViewShot", "captureRef", 999999, null, unknown.promise());
        host.flush();
        assertEquals("reject", empty.await().method);
        assertEquals("E_UNABLE_TO_SNAPSHOT", empty.value());
        assertEquals("reject", unknown.await().method);
    }

    @Test
    public void componentDidMountReleasesTheSplashWhichOpensTheNextPageOnce() throws Exception {
        // With phone and location permissions already granted, the splash starts location without
        // asking the user.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MDLSplashActivity splash = Robolectric.buildActivity(MDLSplashActivity.class).setup().get();
        // Two seconds of main-looper time lets the location step end one way or another before the
        // check.
        idle(2000);
        // Location has ended (success, failure or timeout); the splash still waits for the RN app.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The JS side reports its root component mounted; this is what lets the splash move on.
        host.call("LifeCycleManager", "componentDidMount");
        idle(100);
        String next = shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
        // Either the guide or the main page is accepted; the test checks only that one of the two
        // opened.
        assertTrue(next, next.equals(MDLGuideActivity.class.getName()) || next.equals(MDLMainActivity.class.getName()));
        // The lifecycle singleton also records that the mount happened.
        assertTrue(RNLifeCycleManager.getInstance().isComponentDidMount());

        // Its listener was released: a later mount opens nothing more.
        host.call("LifeCycleManager", "componentDidMount");
        // After this second mount, no further activity is started.
        idle(100);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void correctContextPointsViewsStartedInAnotherActivityAtTheCurrentOne() throws Exception {
        FragmentActivity first = resumedActivity();
        // Views built on a ThemedReactContext wrapping the first activity, as if created while
        // that activity was current.
        ThemedReactContext themed = new ThemedReactContext(host.context(), first);
        FrameLayout root = new FrameLayout(themed);
        TextView child = new TextView(themed);
        root.addView(child);
        int tag = host.register(root);
        // A second resumed activity becomes the current one before correctContext runs.
        FragmentActivity current = resumedActivity();

        RNHost.Reply reply = new RNHost.Reply();
        host.call("ViewUtil", "correctContext", tag, reply.promise());
        RNHost.Reply unknown = new RNHost.Reply();
        host.call("ViewUtil", "correctContext", 999999, unknown.promise());
        host.flush();

        assertEquals("resolve", reply.await().method);
        // Both child and root now carry a themed context whose base is the current activity, so
        // the whole tree was rewrapped.
        assertSame(current, ((ThemedReactContext) child.getContext()).getBaseContext());
        assertSame(current, ((ThemedReactContext) root.getContext()).getBaseContext());
        // An unknown tag still resolves.
        assertEquals("resolve", unknown.await().method);
    }

    /**
     * Polls the stub server's request log every 10 ms for up to 500 rounds (about 5 s) until at
     * least count requests for path are found. Each round clears and rebuilds the list from the
     * full log, so requests to other paths never count and none is counted twice. On timeout the
     * shorter list is returned, and get(0) on an empty one throws.
     */
    private List<StubServer.Hit> awaitHits(String path, int count) throws InterruptedException {
        List<StubServer.Hit> hits = new ArrayList<>();
        for (int i = 0; i < 500 && hits.size() < count; i++) {
            Thread.sleep(10);
            hits.clear();
            for (StubServer.Hit hit : StubServer.hits()) {
                if (hit.path.equals(path)) {
                    hits.add(hit);
                }
            }
        }
        return hits;
    }

    @Test
    public void trackSendsTheParamsWithTheDeviceInfoToTheStatisticServer() throws Exception {
        // Serves the files under stubs/server/data on port 443 for this test.
        StubServer.start(443, new File("stubs/server/data"));
        // The index 2 reaches the server as "2.0", so the number is sent in its double form.
        host.call("statistics", "track", JavaNativeMap.of("wmpagename", "mdlloan", "wmelementid", "apply", "index", 2, "note", null));
        Map<String, String> params = awaitHits("/wm.js", 1).get(0).params();
        // StatType, wmplatform and wmappmarket are not in the JS params; the module adds them to
        // every track request.
        assertEquals("dkwapp", params.get("StatType"));
        assertEquals("mdlloan", params.get("wmpagename"));
        assertEquals("apply", params.get("wmelementid"));
        assertEquals("2.0", params.get("index"));
        assertEquals("android", params.get("wmplatform"));
        assertEquals("official", params.get("wmappmarket"));
    }

    @Test
    public void trackPushPostsTheChannelInfoOnlyWhenEnabled() throws Exception {
        StubServer.start(443, new File("stubs/server/data"));
        // Path of the batch endpoint that trackPush posts to.
        String path = "/appad-api/app/action/batch";
        List<Object> actions = new ArrayList<>();
        actions.add("register");
        host.call("statistics", "trackPush", JavaNativeMap.of("action", actions, "phone", "13800000000"));
        // A plain track call whose hit is awaited, giving any request from the earlier trackPush
        // time to reach the server.
        host.call("statistics", "track", JavaNativeMap.of("wmpagename", "marker"));
        awaitHits("/wm.js", 1);
        assertTrue(awaitHits(path, 0).isEmpty());

        // Sets the config flag needMengJuStatistic through reflection; with it off, trackPush sent
        // nothing above.
        ReflectionHelpers.setField(VkerApplication.getInstance().getConfig(), "needMengJuStatistic", true);
        // This call has no phone, so the posted body carries an empty "tele".
        host.call("statistics", "trackPush", new JavaNativeMap(java.util.Collections.singletonMap("action", actions)));
        StubServer.Hit hit = awaitHits(path, 1).get(0);
        // The channel info is sent as a POST with a JSON body holding the action list and the
        // device type.
        assertEquals("POST", hit.method);
        assertEquals("appad01.vendor.example", hit.host);
        assertTrue(hit.body, hit.body.contains("\"action\":[\"register\"]"));
        assertTrue(hit.body, hit.body.contains("\"tele\":\"\""));
        assertTrue(hit.body, hit.body.contains("\"deviceType\":\"Android\""));
    }

    @Test
    public void sdkManagerAnswersLocationNotificationPermissionAndActivity() throws Exception {
        RNHost.Reply exists = new RNHost.Reply();
        // No activity has been resumed yet, so the callback answers false.
        host.call("SDKManager", "isRNActivityExist", exists.callback());
        assertEquals(false, exists.value());
        RNHost.Reply location = new RNHost.Reply();
        host.call("SDKManager", "requestLocation", location.promise());
        // The promise resolves at once with an empty locationInfo.
        assertEquals("", ((ReadableMap) location.value()).getString("locationInfo"));
        // Without an activity no new location request starts.
        assertEquals(0, (int) ReflectionHelpers.getField(LocationUtil.getInstance(app), "mLocationState"));

        // Once an activity is resumed, the same two calls answer true and start a location request
        // (state 1).
        resumedActivity();
        host.call("SDKManager", "isRNActivityExist", exists.callback());
        assertEquals(true, exists.value());
        host.call("SDKManager", "requestLocation", location.promise());
        assertEquals("", ((ReadableMap) location.value()).getString("locationInfo"));
        assertEquals(1, (int) ReflectionHelpers.getField(LocationUtil.getInstance(app), "mLocationState"));

        RNHost.Reply notification = new RNHost.Reply();
        host.call("SDKManager", "checkNotification", notification.callback());
        // Notifications are enabled by default under Robolectric; turning them off in the shadow
        // flips "granted".
        assertTrue(((ReadableMap) notification.value()).getBoolean("granted"));
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        host.call("SDKManager", "checkNotification", notification.callback());
        assertFalse(((ReadableMap) notification.value()).getBoolean("granted"));

        RNHost.Reply phone = new RNHost.Reply();
        // The answer follows the current grant of READ_PHONE_STATE and is checked both ways.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        host.call("SDKManager", "hasReadPhonePermission", phone.callback());
        assertEquals(false, phone.value());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        host.call("SDKManager", "hasReadPhonePermission", phone.callback());
        assertEquals(true, phone.value());
    }

    @Test
    public void packageListHoldsTheLabelsOfUserAppsOnly() throws Exception {
        // One user app and one flagged as a system app.
        install("com.example.wallet", "Wallet", 0);
        install("com.example.settings", "SystemSettings", ApplicationInfo.FLAG_SYSTEM);
        RNHost.Reply reply = new RNHost.Reply();
        host.call("SDKManager", "getPackageList", reply.callback());
        String json = (String) reply.value();
        // The list is a JSON array of labels: the user app's label appears, but not its package
        // name, and the system app is left out.
        assertTrue(json, json.startsWith("[") && json.contains("\"Wallet\""));
        assertFalse(json, json.contains("SystemSettings"));
        assertFalse(json, json.contains("com.example.wallet"));
    }

    /**
     * Registers a fake installed package with the shadow package manager; the label goes in
     * nonLocalizedLabel and flags decides whether it counts as a system app.
     */
    private void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
