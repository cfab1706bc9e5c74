/*
 * Tests the React Native share module and the web view's JS bridge under Robolectric, with a stub
 * server on port 443 that receives the share statistic. Each test passes a JSON map to a share
 * call, either through RNHost.call or through the bridge. The map's keys are platforms and its
 * values come from item(int). The test then checks the latest dialog's panel labels, the started
 * intent, the latest toast, or the hits on the stub server. setUp must start the server and resume
 * the host context with an activity before any call. tearDown closes a panel left open.
 */
package com.wellatra.loanking.share_sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.wellatra.library.groups.network.enity.MSG;
import com.wellatra.loanking.R;
import com.wellatra.loanking.share_sdk.task.DecodeImageTask;
import com.wellatra.loanking.testhost.RNHost;
import com.wellatra.loanking.webview.BaseWebViewActivity;
import com.wellatra.loanking.webview.Controller.WebViewNativeMethodController;
import com.wellatra.loanking.webview.View.MdAppWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import cn.sharesdk.framework.ShareSDK;
import stubs.server.StubServer;

import static com.wellatra.loanking.testhost.RNHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The RN share module and the web bridge's shares. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Every item's link; compared with the statistic's url param, with the sent text and with the
     * decoded QR code.
     */
    private static final String LINK = "https://m.loanhub.example/invite?c=42";

    /**
     * Gives each test its own folder for the stub server's data and for image files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private RNHost host;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The server starts on a folder made new for each test.
        StubServer.start(443, tmp.newFolder("data"));
        // ThirdSDKManager initialises ShareSDK once per process, while each test has its own application.
        ShareSDK.initSDK(RuntimeEnvironment.getApplication());
        // The host behind the application's own ReactInstanceManager, so share calls reach the
        // app's registered modules.
        host = RNHost.of((ReactApplication) RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Modules that ask the context for its current activity get this one.
        host.context().onHostResume(activity);
    }

    @After
    public void tearDown() {
        StubServer.stop();
        // A panel left open would block the next test's shares (ShareUtil keeps it in a static).
        Dialog open = ShadowDialog.getLatestDialog();
        // Dismissing needs idle(100) so that the dialog's dismiss callbacks run before the next
        // test starts.
        if (open != null && open.isShowing()) {
            open.dismiss();
            idle(100);
        }
    }

    @Test
    public void shareShowsMapPlatformsByIndexAndSharesTheTappedOne() throws Exception {
        // Keys are out of index order (wechat 2, weibo 0, qq 2), yet the panel lists weibo first,
        // then wechat and QQ at the shared index 2, then cancel. So the panel is ordered by index,
        // not by key.
        host.call("share", "share", "{\"wechat\":" + item(2) + ",\"weibo\":" + item(0) + ",\"qq\":" + item(2) + "}");
        idle(100);
        assertEquals(Arrays.asList("新浪微博", "微信好友", "QQ", "取消"), panel());

        // No client is installed here, so tapping QQ closes the panel and shows the failure toast.
        // The statistic is still reported with channel qq and the item's link.
        item("QQ").performClick();
        idle(100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        StubServer.Hit hit = awaitStatistic();
        assertEquals("qq", hit.params().get("channel"));
        assertEquals(LINK, hit.params().get("url"));
    }

    @Test
    public void onePlatformSharesDirectlyToItsClient() throws Exception {
        // With one platform and its client installed, no panel shows; an ACTION_SEND intent goes
        // straight to that package with text containing LINK.
        installWeChat();
        host.call("share", "share", "{\"wechat\":" + item(3) + "}");
        idle(100);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(LINK));
        assertEquals("wechat", awaitStatistic().params().get("channel"));
    }

    @Test
    public void panelBlocksFurtherSharesUntilClosed() throws Exception {
        // Two platforms, so each call would open a panel.
        String map = "{\"qq\":" + item(0) + ",\"weibo\":" + item(1) + "}";
        host.call("share", "share", map);
        idle(100);
        Dialog first = ShadowDialog.getLatestDialog();
        host.call("share", "share", map);
        idle(100);
        // The latest dialog is still the first one, so a second call while the panel is open opens
        // no new panel.
        assertTrue(first == ShadowDialog.getLatestDialog());

        // Closing through the cancel entry lets the third call open a new, showing panel.
        item("取消").performClick();
        idle(100);
        host.call("share", "share", map);
        idle(100);
        assertFalse(first == ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareImageSendsTheImageFile() throws Exception {
        installWeChat();
        File image = tmp.newFile("shot.png");
        // A 40×30 PNG; the width read back from the shared stream proves the intent carries this
        // image's content.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", image);
        host.call("share", "shareImage", "wechat", image.getPath());
        idle(100);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("image/*", sent.getType());
        File shared = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(40, ImageIO.read(shared).getWidth());
    }

    @Test
    public void webInviteOffersTheInviteQrCodeAndSavesIt() throws Exception {
        // The page is opened on LINK; the bridge object is fetched from the shadow WebView's
        // JavaScript interfaces under the bridge name.
        BaseWebViewActivity page = Robolectric.buildActivity(BaseWebViewActivity.class,
                new Intent().putExtra("url", LINK)).setup().get();
        WebViewNativeMethodController bridge = (WebViewNativeMethodController)
                shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getJavascriptInterface(MdAppWebView.JS_BRIDGE_NAME);
        // One map holds three entries. toShare lists qrcode as "二维码" and drops greenQrcode.
        // toShareInvite lists "邀请二维码" in the QR slot instead.
        String json = "{\"share\":{\"wechat\":" + item(0) + ",\"qrcode\":" + item(1) + ",\"greenQrcode\":" + item(2) + "}}";

        bridge.toShare(json);
        idle(100);
        assertEquals(Arrays.asList("微信好友", "二维码", "取消"), panel());
        item("取消").performClick();
        idle(100);

        bridge.toShareInvite(json);
        idle(100);
        assertEquals(Arrays.asList("微信好友", "邀请二维码", "取消"), panel());
        item("邀请二维码").performClick();
        idle(100);
        String toast = ShadowToast.getTextOfLatestToast();
        // The saved file's path is taken from the toast's first '/' to its end; for example "saved
        // /a/b.png" gives "/a/b.png".
        File saved = new File(toast.substring(toast.indexOf('/')));
        // The QR image saved from the invite entry must decode back to the page's link.
        assertEquals(LINK, decode(Uri.fromFile(saved)).getObj());
    }

    private MSG decode(Uri uri) {
        // Decodes the image at the uri on the calling thread and returns the task's result.
        return new DecodeImageTask(activity, 1, uri).doTask();
    }

    /**
     * Item JSON with fixed title and description, LINK, and the index that places the platform in
     * the panel.
     */
    private static String item(int index) {
        return "{\"title\":\"Loan\",\"desc\":\"Fast\",\"link\":\"" + LINK + "\",\"index\":" + index + "}";
    }

    /**
     * Labels of the latest dialog's panel, read as the TextView children of the content view's
     * first child, in display order.
     */
    private static List<String> panel() {
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup panel = (ViewGroup) content.getChildAt(0);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < panel.getChildCount(); i++) {
            labels.add(((TextView) panel.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    private static TextView item(String label) {
        ViewGroup panel = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < panel.getChildCount(); i++) {
            TextView item = (TextView) panel.getChildAt(i);
            // contentEquals compares the label with the view's CharSequence text, whatever its
            // concrete type.
            if (label.contentEquals(item.getText())) {
                return item;
            }
        }
        // Fails with the panel's actual labels, so a missing entry shows what was offered.
        throw new AssertionError("no " + label + " in " + panel());
    }

    /**
     * Registers a package with the shadow package manager, so the share code finds the client
     * installed.
     */
    private static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /**
     * Polls up to 100 rounds for the first stub hit on /wm.js with wmelementid share. Each round
     * sleeps 50 ms of real time and advances the looper 100 ms, since the report is sent off the
     * main thread. The wait ends after about 5 s of real time.
     */
    private static StubServer.Hit awaitStatistic() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (StubServer.Hit hit : StubServer.hits()) {
                if (hit.path.equals("/wm.js") && "share".equals(hit.params().get("wmelementid"))) {
                    return hit;
                }
            }
            Thread.sleep(50);
            idle(100);
        }
        throw new AssertionError("no share statistic: " + StubServer.hits());
    }
}
