/*
 * End-to-end tests of the React Native bundle hot update. Class setup writes a 1.0.1 bundle zip
 * into a temp folder that StubServer serves on port 443. Before each test, the run waits for the
 * download started by the app's own start-up check. Tests then inspect the recorded request, the
 * unpacked files and the config stored through DBUtil, or change the stored config and build a new
 * RNNativeManager to trigger another check. await polls the state while sleep keeps pumping the
 * main looper, so callbacks that download threads post to it get to run.
 */
package com.wellatra.loanking.network;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.wellatra.library.groups.pegasus.enity.PegasusSourceVo;
import com.wellatra.library.groups.pegasus.manager.PegasusDownloadManager;
import com.wellatra.library.groups.pegasus.util.DBUtil;
import com.wellatra.loanking.application.VkerApplication;
import com.wellatra.loanking.httpClient.PegasusRestUsage;
import com.wellatra.loanking.rn.RNNativeManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start's RN hot-update check and the bundle update it leads to, against the
 * stub server serving bundle zips made here.
 */
@RunWith(RobolectricTestRunner.class)
public class HotUpdateTest {
    /**
     * The page name is both the pageName sent in the check and the folder name under ROOT.
     */
    private static final String PAGE = "Android-1.0.0";
    private static final File ROOT = new File("/data/data/com.wellatra.loanking/pegasus/reactnative");
    private static final File BUNDLE_DIR = new File(ROOT, PAGE);
    private static File data;

    private VkerApplication app;

    @BeforeClass
    public static void startServer() throws IOException {
        data = Files.createTempDirectory("hotupdate").toFile();
        // Three entries: the bundle, an entry whose name climbs out of its folder, and a file
        // inside a subfolder that has no entry of its own;
        // bundleIsDownloadedUnzippedAndLoadedOnNextStart checks all three.
        zip(new File(data, "pegasus/" + PAGE + "/1.0.1.zip"), "index.android.bundle", "bundle 1.0.1", "../escape.js", "escaped",
                "assets/logo.png", "png");
        // Removes folders left by an earlier run, so the start-up check finds nothing already
        // unpacked.
        clean();
        StubServer.start(443, data);
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
        clean();
        delete(data);
    }

    /** The start's own check (empty stored config) downloads the server's bundle; wait for it. */
    @Before
    public void awaitStartUpdate() {
        app = VkerApplication.getInstance();
        // isDownLoad turns true once the start-up download is done; await fails after about five
        // seconds.
        await(() -> app.getReactNativeManager().isDownLoad());
    }

    @Test
    public void startAsksForThisVersionsBundle() {
        // Reads the first recorded hit on the check path, whose body is the JSON the app posted.
        StubServer.Hit hit = NetworkTest.hits("/PegasusService/checkPegasusConfig").get(0);
        JsonObject body = new Gson().fromJson(hit.body, JsonObject.class);
        assertEquals("POST", hit.method);
        assertEquals("api.service.example", hit.host);
        assertEquals("react-native", body.get("sourceType").getAsString());
        assertEquals(PAGE, body.get("pageName").getAsString());
        assertEquals(1, body.get("state").getAsInt());
    }

    @Test
    public void bundleIsDownloadedUnzippedAndLoadedOnNextStart() throws Exception {
        assertEquals("bundle 1.0.1", read(new File(BUNDLE_DIR, "index.android.bundle")));
        assertTrue(new File(BUNDLE_DIR, "unzip").exists());
        assertEquals("a file in a folder the zip has no entry for", "png", read(new File(BUNDLE_DIR, "assets/logo.png")));
        assertFalse("zip entry climbing out of its folder", new File(ROOT, "escape.js").exists());
        // The downloaded zip itself must not be left behind in ROOT after unpacking.
        assertFalse(new File(ROOT, "1.0.1.zip").exists());
        assertEquals("1.0.1", stored().get(0).getVersion());
        // The next start: a new manager finds the bundle, and the RN host loads it.
        ReflectionHelpers.callInstanceMethod(app, "initRNManager");
        String bundle = new File(BUNDLE_DIR, "index.android.bundle").getAbsolutePath();
        assertEquals(bundle, ReflectionHelpers.callInstanceMethod(app.getReactNativeHost(), "getJSBundleFile"));
    }

    @Test
    public void sameVersionIsFetchedAgainOnlyWhenNotUnzipped() throws Exception {
        String url = stored().get(0).getSourceUrl();
        // Stores the same version with a different sourceUrl. When the new manager's check has
        // stored the server's url again, a further 300 ms gives any download time to begin, and
        // the download count must stay the same.
        DBUtil.store(app, "pegasusConfig_react-native", "[{\"pageName\":\"" + PAGE + "\",\"version\":\"1.0.1\",\"state\":1,\"sourceUrl\":\"old\"}]");
        int downloads = downloads();
        new RNNativeManager(app, new PegasusRestUsage());
        await(() -> url.equals(stored().get(0).getSourceUrl()));
        sleep(300);
        assertEquals("unzipped and unchanged: no download", downloads, downloads());

        // Deleting the unzip marker alone is enough to make the same version download again.
        assertTrue(new File(BUNDLE_DIR, "unzip").delete());
        RNNativeManager manager = new RNNativeManager(app, new PegasusRestUsage());
        await(manager::isDownLoad);
        assertEquals(downloads + 1, downloads());
        assertTrue(new File(BUNDLE_DIR, "unzip").exists());
    }

    @Test
    public void newerVersionReplacesTheFolderAndDroppedPagesAreRemoved() throws Exception {
        File newer = new File(data, "pegasus/" + PAGE + "/1.0.2.zip");
        zip(newer, "index.android.bundle", "bundle 1.0.2");
        try {
            // A leftover file in the page folder and a second page that is only in the stored
            // config must both be gone after the newer version is installed.
            Files.write(new File(BUNDLE_DIR, "stale.js").toPath(), new byte[1]);
            File dropped = new File(ROOT, "Android-0.9.0");
            dropped.mkdirs();
            Files.write(new File(dropped, "index.android.bundle").toPath(), new byte[1]);
            List<PegasusSourceVo> config = new Gson().fromJson("[{\"pageName\":\"" + PAGE + "\",\"version\":\"1.0.1\",\"state\":1},"
                    + "{\"pageName\":\"Android-0.9.0\",\"version\":\"0.9\",\"state\":1}]", new TypeToken<List<PegasusSourceVo>>() {
            }.getType());
            DBUtil.savePegasusConfig(app, config, "react-native");

            RNNativeManager manager = new RNNativeManager(app, new PegasusRestUsage());
            await(manager::isDownLoad);
            assertEquals("bundle 1.0.2", read(new File(BUNDLE_DIR, "index.android.bundle")));
            assertFalse(new File(BUNDLE_DIR, "stale.js").exists());
            assertFalse(dropped.exists());
            assertEquals("1.0.2", stored().get(0).getVersion());
            assertEquals(new File(BUNDLE_DIR, "index.android.bundle").getAbsolutePath(), manager.getJSBundleFile());
        } finally {
            // Removes the 1.0.2 zip so that tests run later see only 1.0.1 on the server.
            newer.delete();
        }
    }

    @Test
    public void emptyDestPathsFallBackToTheAppsOwnPegasusFolder() throws Exception {
        File page = new File("/data/data/com.wellatra.loanking/pegasus/" + PAGE);
        try {
            // An empty destination path makes the manager unpack under pegasus/PAGE instead of
            // under ROOT.
            RNNativeManager manager = new RNNativeManager(app, new PegasusRestUsage()) {
                @Override
                protected String getDestPath() {
                    return "";
                }
            };
            await(manager::isDownLoad);
            assertEquals("bundle 1.0.1", read(new File(page, "index.android.bundle")));
            delete(page);

            // Queues the stored entry on a PegasusDownloadManager directly, which checks that this
            // path falls back to the same folder as well.
            PegasusDownloadManager downloads = new PegasusDownloadManager(app);
            downloads.addToDownloadQueue(stored().get(0));
            assertTrue(downloads.downloadAllOfQueue());
            await(() -> new File(page, "unzip").exists());
            assertEquals("bundle 1.0.1", read(new File(page, "index.android.bundle")));
        } finally {
            delete(page);
        }
    }

    private List<PegasusSourceVo> stored() {
        return DBUtil.getPegasusConfig(app, "react-native");
    }

    private static int downloads() {
        // Counts only bundle zip fetches, meaning hits whose path starts with /pegasus/.
        return (int) StubServer.hits().stream().filter(h -> h.path.startsWith("/pegasus/")).count();
    }

    static void await(BooleanSupplier done) {
        // Up to 500 rounds of sleep(10), so at least five seconds before the final assert fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits while the main looper runs what other threads post to it. */
    public static void sleep(long millis) {
        // The loop runs on wall-clock time. Each round advances the main looper by 10 ms and then
        // really sleeps 10 ms, so download threads make progress and their posted callbacks run.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt returns at once and skips the final idle.
                return;
            }
        }
        // Runs whatever was posted during the last round.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void zip(File zip, String... namesAndContents) throws IOException {
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Arguments come in name and content pairs; an odd count throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndContents[i]));
                out.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void clean() {
        delete(BUNDLE_DIR);
        delete(new File(ROOT, "Android-0.9.0"));
        new File(ROOT, "escape.js").delete();
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        // listFiles gives null for a plain file or a missing path, which is treated as no
        // children. Children go first because a folder deletes only when it is empty.
        for (File child : children == null ? new File[0] : children) {
            delete(child);
        }
        file.delete();
    }
}
