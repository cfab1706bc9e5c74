/*
 * Runs the app's version check, update dialogs and APK download, its statistics hits and the RN
 * request module against a local stub server, then checks what that server recorded. A temp folder
 * made once per class holds the APK bytes and a version.properties file that version() rewrites
 * per test, and it is the folder handed to the server and the one uploads land in. Before each
 * test setUp calls StubServer.start and makes mobile data the active network. Assertions read the
 * recorded requests through hits(), which filters by path, and stat(), which filters by page name;
 * both are polled through await because the requests arrive asynchronously.
 */
package com.wellatra.loanking.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.react.ReactApplication;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.wellatra.loanking.application.VkerApplication;
import com.wellatra.loanking.entities.AppVersion;
import com.wellatra.loanking.istatistics.IStatistics;
import com.wellatra.loanking.module.home.MDLMainActivity;
import com.wellatra.loanking.testhost.JavaNativeArray;
import com.wellatra.loanking.testhost.JavaNativeMap;
import com.wellatra.loanking.testhost.RNHost;
import com.wellatra.loanking.utils.FileHelper;
import com.wellatra.loanking.utils.UpdateUtil;
import com.wellatra.loanking.webview.Model.Segue.GlobalPageSegue;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

import static com.wellatra.loanking.network.HotUpdateTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The version check and UpdateUtil, statistics and the RN "request" module against the stub
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * Payload written as app.apk; the download test compares the installed file with these bytes,
     * byte for byte.
     */
    private static final byte[] APK = "apk bytes".getBytes(StandardCharsets.UTF_8);
    private static File data;

    private VkerApplication app;

    @BeforeClass
    public static void startServer() throws IOException {
        // A new temp directory per run keeps files from earlier runs out of the served folder.
        data = Files.createTempDirectory("network").toFile();
        Files.write(new File(data, "app.apk").toPath(), APK);
    }

    @AfterClass
    public static void stopServer() {
        // The server is stopped first, then the folder it served from is deleted.
        StubServer.stop();
        HotUpdateTest.delete(data);
    }

    @Before
    public void setUp() throws IOException {
        StubServer.start(443, data); // each test counts its own hits
        app = VkerApplication.getInstance();
        // Every test starts on mobile data; updateOutcomeFollowsCodeAndNetwork relies on this for
        // its optional case before it switches to Wi-Fi.
        network(ConnectivityManager.TYPE_MOBILE);
    }

    // Version check, UpdateUtil's dialogs, APK download, exit on a forced update.

    @Test
    public void mainChecksVersionAndOptionalUpdateDownloadsApk() throws Exception {
        // 200004 is the optional-update case: the positive button reads 稍后再说 and the negative one
        // starts the download.
        version(200004);
        MDLMainActivity main = Robolectric.buildActivity(MDLMainActivity.class).setup().get();
        // The dialog only exists after the POST to versionUpdate has been answered, so it is
        // awaited rather than read at once.
        AlertDialog dialog = awaitDialog();
        assertEquals("POST", hits("/MxdService/versionUpdate").get(0).method);
        assertEquals("New version", shadowOf(dialog).getTitle().toString());
        assertEquals("Fixes", shadowOf(dialog).getMessage().toString());
        assertEquals("稍后再说", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // In the optional dialog the negative button is the one that downloads.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // The install Intent marks the end of the download, and by then the saved install file
        // must equal APK.
        Intent install = awaitStarted(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(APK, Files.readAllBytes(FileHelper.getInstallFile(app).toPath()));
        // An optional update leaves the main screen running.
        assertFalse(main.isFinishing());
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndQuitExits() {
        // 200003 is the forced case: the dialog cannot be cancelled and its negative button reads
        // 更新.
        version(200003);
        MDLMainActivity main = Robolectric.buildActivity(MDLMainActivity.class).setup().get();
        AlertDialog dialog = awaitDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("更新", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // In the forced dialog the positive button quits; the activity finishing is awaited after
        // the click.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(main::isFinishing);
    }

    @Test
    public void updateOutcomeFollowsCodeAndNetwork() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The JSON carries no code; the code is passed to UpdateUtil as its third argument, so
        // each check below varies only that and the network type.
        AppVersion ver = new Gson().fromJson("{\"message\":\"m\",\"download_url\":\"https://api.loanhub.example/app.apk\"}", AppVersion.class);
        // Codes 0 and 12 lead to no update, so no dialog exists before the 200005 checks below
        // create theirs.
        new UpdateUtil(activity, ver, "0").check();
        new UpdateUtil(activity, ver, "12").check();
        assertNull("no update: no dialog", ShadowAlertDialog.getLatestAlertDialog());

        // Same code, different network: the mobile data set in setUp gives the optional dialog
        // (negative button 立即更新) and Wi-Fi gives the forced one (更新).
        new UpdateUtil(activity, ver, "200005").check();
        assertEquals("on mobile data: optional", "立即更新", negativeText());
        network(ConnectivityManager.TYPE_WIFI);
        new UpdateUtil(activity, ver, "200005").check();
        assertEquals("on Wi-Fi: forced", "更新", negativeText());
    }

    // Statistics.

    @Test
    public void statisticsHitsReachServerWithTheirParameters() throws Exception {
        // Three kinds of hit are sent; stat finds each one by its wmpagename and waits for it, so
        // the order they reach the server in does not matter.
        IStatistics statistics = IStatistics.getInstance(app);
        statistics.pageStatisticView("home");
        statistics.pageStatisticTap("loan", "apply");
        GlobalPageSegue segue = new GlobalPageSegue();
        segue.setDest("loanDetail");
        statistics.pageStatisticPushMessage("MDLApppush", "push", "hello", segue);

        Map<String, String> view = stat("home"), tap = stat("loan"), push = stat("MDLApppush");
        // Statistics go to their own host, which the server records as hit.host.
        assertEquals("statistic.datacenter.example", hits("/wm.js").get(0).host);
        assertEquals("dkwapp", view.get("StatType"));
        assertEquals("android", view.get("wmplatform"));
        // A page view is sent with element id pv and event type view; a tap carries the element
        // and tap.
        assertEquals("pv/view", view.get("wmelementid") + "/" + view.get("wmeventtype"));
        assertEquals("apply/tap", tap.get("wmelementid") + "/" + tap.get("wmeventtype"));
        assertEquals("hello", push.get("content"));
        // The segue travels as a JSON string inside one parameter, so it is parsed again to read
        // dest.
        assertEquals("loanDetail", new Gson().fromJson(push.get("segue"), JsonObject.class).get("dest").getAsString());
    }

    @Test
    public void statisticsDefaultPageCallerOverridesSmsLabelAndWakeParam() {
        IStatistics statistics = IStatistics.getInstance(app);
        Map<String, String> params = new HashMap<>();
        params.put("wmplatform", "rn");
        // A null page falls back to the name loanking, and a caller's wmplatform wins over the
        // module's own; with no SMS label set, no wmSmsLabel key is sent.
        statistics.pageStatistic(null, "btn", "tap", params);
        Map<String, String> first = stat("loanking");
        assertEquals("rn", first.get("wmplatform"));
        assertFalse(first.containsKey("wmSmsLabel"));

        // With a label set and the main screen opened with a uriStr extra, the next hit carries
        // both.
        app.setSmsLabel("sms7");
        // The woken app's first screen reports the link the splash handed it, once.
        Robolectric.buildActivity(MDLMainActivity.class, new Intent().putExtra("uriStr", "dkwapp://open?x=1")).setup();
        // isWeakUp already reads false once the screen is set up.
        assertFalse(app.isWeakUp());
        // The wake report is hit index 1, since the loanking hit above is the first of this test.
        await(() -> hits("/wm.js").size() == 2);
        Map<String, String> wake = hits("/wm.js").get(1).params();
        assertEquals("sms7", wake.get("wmSmsLabel"));
        // param carries the link Base64-encoded.
        assertEquals("dkwapp://open?x=1", new String(Base64.getDecoder().decode(wake.get("param")), StandardCharsets.UTF_8));
    }

    // The RN "request" module.

    @Test
    public void requestHttpAndUploadResolveWithServerReply() throws Exception {
        // Each Reply records whether the module resolved or rejected its promise, and with what
        // value and arguments.
        RNHost host = RNHost.of((ReactApplication) app);
        RNHost.Reply http = new RNHost.Reply();
        // url is a path sent to the API host, and token and wid arrive as request headers, as the
        // hit checks below show.
        host.call("request", "http", JavaNativeMap.of("url", "/LoanService/apply", "token", "tk", "wid", "w1",
                "data", JavaNativeMap.of("name", "a", "amount", 500)), http.promise());
        JsonObject reply = json(http.await());
        assertEquals("resolve", http.method);
        assertEquals(0, reply.get("code").getAsInt());
        // The reply's data returns the posted name.
        assertEquals("a", reply.getAsJsonObject("data").get("name").getAsString());
        StubServer.Hit hit = hits("/LoanService/apply").get(0);
        assertEquals("api.loanhub.example", hit.host);
        assertEquals("tk", hit.headers.get("token").get(0));
        assertEquals("w1", hit.headers.get("wid").get(0));

        File photo = new File(app.getCacheDir(), "photo.jpg");
        // 1234 zero bytes, so both the size the server reports and the stored copy can be checked
        // exactly.
        Files.write(photo.toPath(), new byte[1234]);
        RNHost.Reply upload = new RNHost.Reply();
        host.call("request", "upload", JavaNativeMap.of("url", "/FileService/upload", "fileKey", "img",
                "filePath", JavaNativeArray.of(photo.getAbsolutePath()), "data", JavaNativeMap.of("kind", "id")), upload.promise());
        // For each received file the server reports its form field, name and size, and it lists
        // the other data entries under fields.
        JsonObject uploaded = json(upload.await()).getAsJsonObject("data");
        assertEquals("resolve", upload.method);
        JsonObject file = uploaded.getAsJsonArray("files").get(0).getAsJsonObject();
        assertEquals("img/photo.jpg/1234", file.get("field").getAsString() + "/" + file.get("name").getAsString() + "/" + file.get("size").getAsInt());
        assertEquals("id", uploaded.getAsJsonObject("fields").get("kind").getAsString());
        // The uploaded bytes end up under uploads/ in the served folder.
        assertArrayEquals(new byte[1234], Files.readAllBytes(new File(data, "uploads/photo.jpg").toPath()));
    }

    @Test
    public void requestRejectsEmptyUrlAndMissingFiles() throws Exception {
        RNHost host = RNHost.of((ReactApplication) app);
        RNHost.Reply noUrl = new RNHost.Reply();
        // An empty url is rejected with -1 without waiting, and no request is made.
        host.call("request", "http", JavaNativeMap.of("url", ""), noUrl.promise());
        assertEquals("reject/-1", noUrl.method + "/" + noUrl.value());

        File photo = new File(app.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[1]);
        String missing = new File(app.getCacheDir(), "missing.jpg").getAbsolutePath();
        RNHost.Reply listed = new RNHost.Reply();
        // One path in the list does not exist, so the call is rejected with -1 just like an empty
        // url.
        host.call("request", "upload", JavaNativeMap.of("url", "/FileService/upload",
                "filePath", JavaNativeArray.of(photo.getAbsolutePath(), missing)), listed.promise());
        assertEquals("reject/-1", listed.method + "/" + listed.value());

        RNHost.Reply single = new RNHost.Reply();
        // filePath as a single string naming a missing file is rejected too; this rejection is
        // awaited.
        host.call("request", "upload", JavaNativeMap.of("url", "/FileService/upload", "filePath", missing), single.promise());
        assertEquals("reject", single.await().method);
        // Neither upload reached the server.
        assertTrue(hits("/FileService/upload").isEmpty());
    }

    @Test
    public void requestRejectsServerErrorsWithTheirCodes() throws Exception {
        RNHost host = RNHost.of((ReactApplication) app);
        RNHost.Reply failed = new RNHost.Reply();
        // This stub path answers 500; the reject code is the HTTP status and the second argument
        // is the body.
        host.call("request", "http", JavaNativeMap.of("url", "/__stub/status/500", "method", "POST"), failed.promise());
        assertEquals("reject/500", failed.await().method + "/" + failed.value());
        assertTrue(((String) failed.args[1]).contains("\"toast\""));

        // With a 200003 version served, the reply carries that code; the module rejects with it
        // and passes the whole JSON reply as the second argument.
        version(200003);
        RNHost.Reply refused = new RNHost.Reply();
        host.call("request", "http", JavaNativeMap.of("url", "/MxdService/versionUpdate"), refused.promise());
        assertEquals("reject/200003", refused.await().method + "/" + refused.value());
        JsonObject reply = new Gson().fromJson((String) refused.args[1], JsonObject.class);
        assertEquals("New version", reply.getAsJsonObject("data").get("message").getAsString());
    }

    /**
     * Rewrites version.properties in the served folder: code picks the update case, message and
     * update_desc become the dialog title and text, apk names the served file.
     */
    private static void version(int code) {
        try {
            Files.write(new File(data, "version.properties").toPath(), ("code=" + code
                    + "\nmessage=New version\nupdate_desc=Fixes\napk=app.apk\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Turns the checked exception into an unchecked one, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    private void network(int type) {
        // The ConnectivityManager shadow lets the test choose the active network; mobile data
        // versus Wi-Fi changes which update dialog appears.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    private static String negativeText() {
        // Reads the newest dialog; throws NullPointerException if no dialog was shown.
        return ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString();
    }

    private static AlertDialog awaitDialog() {
        // Returns the latest dialog, which may be one shown earlier in the same test.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static Intent awaitStarted(Activity activity) {
        // peek leaves the Intent queued while polling; get then removes it, so a later call sees
        // the next one.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Package-private for use by other tests here; keeps only hits whose path equals path exactly,
     * in the order the server returns them, and is empty when none has arrived.
     */
    static List<StubServer.Hit> hits(String path) {
        List<StubServer.Hit> hits = StubServer.hits();
        hits.removeIf(h -> !h.path.equals(path));
        return hits;
    }

    /** The statistics hit of this page, once it has arrived. */
    private static Map<String, String> stat(String page) {
        // A one-element array lets the lambda store its find, since captured locals must be
        // effectively final.
        Map<String, String>[] found = new Map[1];
        await(() -> {
            // Each poll scans every wm.js hit and keeps the last match, so if a page was hit twice
            // the later hit is returned.
            for (StubServer.Hit hit : hits("/wm.js")) {
                if (page.equals(hit.params().get("wmpagename"))) {
                    found[0] = hit.params();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static JsonObject json(RNHost.Reply reply) {
        // A null method means the promise was neither resolved nor rejected.
        assertNotNull("no answer", reply.method);
        // The resolved value is a JSON string.
        return new Gson().fromJson((String) reply.value(), JsonObject.class);
    }
}
