/*
 * Exercises the fileUtil, downLoad, Util and user modules through RNHost, with an activity resumed
 * in setUp as the current page. The download tests serve files from a temporary folder through the
 * stub server on port 443. The await helper alternates main-looper idling with real sleeps until
 * the install intent or a toast shows up, since the download takes real time. The user tests build
 * a second RNHost on the same application to check that a session saved through one host is read
 * back through another and pushed to JS as an event.
 */
package com.wellatra.loanking.rn.module;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;
import com.wellatra.loanking.R;
import com.wellatra.loanking.base.GlobalHolder;
import com.wellatra.loanking.entities.UserInfo;
import com.wellatra.loanking.module.launch.MDLGuideActivity;
import com.wellatra.loanking.testhost.JavaNativeMap;
import com.wellatra.loanking.testhost.RNHost;
import com.wellatra.loanking.utils.FileHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Random;
import java.util.function.Supplier;

import stubs.server.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RNModulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;
    private RNHost host;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        host = RNHost.of((ReactApplication) app);
        host.context().onHostResume(activity);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** Runs the main looper until the value appears, at most 5 s. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        T found = null;
        for (int i = 0; i < 500 && found == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            found = value.get();
        }
        return found;
    }

    @Test
    public void readFileGivesAnAssetsTextOrNoText() throws Exception {
        RNHost.Reply asset = new RNHost.Reply();
        // readFile reads the named file from the app's assets; city_data.json is one of them.
        host.call("fileUtil", "readFile", "city_data.json", asset.callback());
        assertTrue(((ReadableMap) asset.value()).getString("fileJson").startsWith("{\"0\":{\"1\":\"北京\","));

        RNHost.Reply missing = new RNHost.Reply();
        host.call("fileUtil", "readFile", "missing.json", missing.callback());
        // A missing file still fires the callback, exactly once, with no fileJson key.
        assertEquals(1, missing.count);
        assertFalse(((ReadableMap) missing.value()).hasKey("fileJson"));
    }

    @Test
    public void downLoadFromUrlSavesTheServedFileAndInstallsIt() throws Exception {
        // 100000 random bytes from fixed seed 7, so the saved file can be compared byte for byte.
        byte[] apk = new byte[100000];
        new Random(7).nextBytes(apk);
        File data = tmp.newFolder("data");
        new File(data, "app").mkdirs();
        // Written under app/ in the served folder, so the URL path /app/loan-2.apk maps to it.
        Files.write(new File(data, "app/loan-2.apk").toPath(), apk);
        StubServer.start(443, data);

        host.call("downLoad", "downLoadFromUrl", "https://api.loanhub.example/app/loan-2.apk");
        // A finished download starts the package installer with the APK MIME type.
        Intent install = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(FileHelper.getInstallFile(app).toPath()));
    }

    @Test
    public void failedDownLoadSavesNothingAndSaysSo() throws Exception {
        // An empty served folder, so the request for none.apk fails.
        StubServer.start(443, tmp.newFolder("data"));

        host.call("downLoad", "downLoadFromUrl", "https://api.loanhub.example/app/none.apk");
        // The failure is shown as a toast, and neither an install file nor an install intent is
        // left behind.
        assertEquals("下载失败", await(ShadowToast::getTextOfLatestToast));
        assertFalse(FileHelper.getInstallFile(app).exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void goDesktopLeavesOnASecondPressWithin1500ms() throws Exception {
        // The first press only shows the quit tip.
        host.call("Util", "goDesktop");
        assertEquals(app.getString(R.string.hah_quit_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A second press right away falls inside the 1500 ms window and sends the user to the home
        // screen.
        host.call("Util", "goDesktop");
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void goDesktopPressesFurtherApartOnlyWarn() throws Exception {
        host.call("Util", "goDesktop");
        // The first press was 1600 ms ago (the module times presses by the wall clock).
        ReflectionHelpers.setField(host.module("Util"), "mLastBackTime", System.currentTimeMillis() - 1600);
        host.call("Util", "goDesktop");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void exitAppFinishesEveryPage() throws Exception {
        // Two live activities; exitApp finishes both, not only the current one.
        Activity first = Robolectric.buildActivity(MDLGuideActivity.class).setup().get();
        Activity second = Robolectric.buildActivity(MDLGuideActivity.class).setup().get();
        host.call("Util", "exitApp");
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }

    @Test
    public void updatedUserOutlivesARestartAndReachesJs() throws Exception {
        // Saves wid and token through the first host.
        host.call("user", "updateUserSession", JavaNativeMap.of("wid", "w1", "token", "t1"));

        // A second host with a new package stands for a restart; fetchUser returns the saved user
        // as JSON.
        RNHost restarted = new RNHost(app, new RNReactPackage());
        RNHost.Reply fetched = new RNHost.Reply();
        restarted.call("user", "fetchUser", fetched.callback());
        UserInfo user = new Gson().fromJson((String) fetched.value(), UserInfo.class);
        assertEquals("w1", user.wid);
        assertEquals("t1", user.token);

        // The static update sends the same JSON to the first host as a userSessionUpdate event.
        WellatraUserSessionModule.sendRNUserSessionUpdate(app);
        assertEquals(Collections.singletonList(fetched.value()), host.events("userSessionUpdate"));
    }

    @Test
    public void sessionUpdateKeepsWhatItLeavesEmptyAndNeedsAPage() throws Exception {
        host.call("user", "updateUserSession", JavaNativeMap.of("wid", "w1", "token", "t1"));
        // The empty token leaves the stored token as it was, while mobile is set.
        host.call("user", "updateUserSession", JavaNativeMap.of("token", "", "mobile", "138", "unknown", "x"));
        // This new host has no resumed activity, so its update is dropped and wid stays w1.
        new RNHost(app, new RNReactPackage()).call("user", "updateUserSession", JavaNativeMap.of("wid", "w2"));

        UserInfo user = GlobalHolder.getHolder().getUser();
        assertEquals("no page: dropped", "w1", user.wid);
        assertEquals("t1", user.token);
        assertEquals("138", user.mobile);
    }
}
