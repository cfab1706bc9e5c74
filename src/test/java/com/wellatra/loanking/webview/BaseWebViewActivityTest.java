/*
 * Robolectric tests of BaseWebViewActivity opened three ways: through its static startActivity
 * helper, through an intent with url, title and btn extras, and with only a url for the file
 * chooser. Before each test a temporary data folder holding page.html is served by StubServer on
 * port 443, and it is stopped afterwards, so the activity's statistics request shows up as a hit.
 * Web behaviour is driven through the MdAppWebView shadow: its recorded loads, pushed history
 * entries and the WebViewClient and WebChromeClient that the activity installed.
 */
package com.wellatra.loanking.webview;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.wellatra.loanking.R;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.server.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page activity opened with a segue or with plain extras. */
@RunWith(RobolectricTestRunner.class)
public class BaseWebViewActivityTest {

    private static final String PAGE = "https://m.loanhub.example/page.html";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void startServer() throws Exception {
        // TemporaryFolder removes the folder after each test, so every test serves a fresh
        // page.html.
        File data = tmp.newFolder("data");
        Files.write(new File(data, "page.html").toPath(), "<html><title>Page</title></html>".getBytes(StandardCharsets.UTF_8));
        StubServer.start(443, data);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void segueOpensServedPageWithButtonsByBits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // btn is 2 | 8 = 10; the helper only records the start here, so the next line fetches that
        // intent and builds the activity from it by hand.
        BaseWebViewActivity.startActivity(app, PAGE, "Loans", 2 | 8);
        Intent started = shadowOf(app).getNextStartedActivity();
        // Only create has run at this point, so the check below sees the page URL before start and
        // resume load the script call.
        ActivityController<BaseWebViewActivity> controller = Robolectric.buildActivity(BaseWebViewActivity.class, started).create();
        BaseWebViewActivity a = controller.get();
        MdAppWebView web = a.findViewById(R.id.web_view);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        controller.start().resume();

        assertEquals("Loans", ((TextView) a.findViewById(R.id.txt_title)).getText().toString());
        // With btn 10 the test expects the right and reward buttons to show and the more menu and
        // shared-profit buttons to stay gone; with btn 1, in the next test, the more menu shows
        // and the right button stays gone.
        assertEquals(View.VISIBLE, a.findViewById(R.id.right_btn).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.myReward_btn).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.moreDropDownView).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.sharedProfit_btn).getVisibility());
        // Resuming the activity makes it load a call to dkw.changeAlarm, which replaces the page
        // URL as the last load.
        assertEquals("javascript:dkw.changeAlarm()", shadowOf(web).getLastLoadedUrl());

        StubServer.Hit hit = awaitStat("web");
        // The hit carries the page address URL-encoded in its url parameter, so it is decoded
        // before comparing.
        assertEquals(PAGE, java.net.URLDecoder.decode(hit.params().get("url"), "UTF-8"));
    }

    @Test
    public void plainExtrasAndBackGoesThroughHistoryThenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebViewActivity.class)
                .putExtra("title", "Plain").putExtra("url", PAGE).putExtra("btn", 1);
        BaseWebViewActivity a = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup().get();
        assertEquals("Plain", ((TextView) a.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.moreDropDownView).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.right_btn).getVisibility());
        View close = a.findViewById(R.id.tv_close);
        assertEquals(View.GONE, close.getVisibility());

        MdAppWebView web = a.findViewById(R.id.web_view);
        // Two history entries give back a previous page to return to.
        shadowOf(web).pushEntryToHistory(PAGE);
        shadowOf(web).pushEntryToHistory("https://m.loanhub.example/next.html");
        a.findViewById(R.id.back_btn).performClick();
        // One goBack call and no finish: with history present, the back button only steps the
        // WebView back.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(a.isFinishing());
        // A finished page load after going back makes the close control visible, though it was
        // gone at start.
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        assertEquals(View.VISIBLE, close.getVisibility());
        // A dkwapp link opens its app page; the WebView does not load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "dkwapp://mdlmain"));
        assertEquals("com.wellatra.loanking.module.home.MDLMainActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Releasing the hardware back key is expected to finish the activity.
        a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void fileChooserResultIsDelivered() {
        BaseWebViewActivity a = Robolectric.buildActivity(BaseWebViewActivity.class,
                new Intent().putExtra("url", PAGE)).setup().get();
        MdAppWebView web = a.findViewById(R.id.web_view);
        // One-slot arrays let the lambdas, which can only capture effectively final locals, keep
        // what the callback receives.
        final Uri[][] chosen = new Uri[1][];
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // onShowFileChooser returns true when the activity takes the request and starts the pick
        // for a result.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> chosen[0] = value, chooser(pick)));

        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // The activity starts the pick with request code 101.
        assertEquals(101, request.requestCode);
        Uri file = Uri.parse("content://media/external/images/1");
        // A RESULT_OK answer whose data is one content Uri reaches the callback as a one-element
        // array.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen[0]);

        // A cancelled pick answers null, and the next chooser's pick reaches its own callback.
        final int[] answers = {0};
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> answers[0]++, chooser(pick));
        // answers counts callback calls, so 1 shows the cancelled pick answered its own callback
        // exactly once.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, answers[0]);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> chosen[0] = value, chooser(pick));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        // RESULT_OK without data still answers, with null rather than an array.
        assertNull(chosen[0]);
    }

    /**
     * Parameters for a single-file image pick whose createIntent hands back the given intent, so
     * the test decides which intent the chooser offers.
     */
    private static WebChromeClient.FileChooserParams chooser(final Intent intent) {
        return new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return intent;
            }
        };
    }

    /** The statistics hit of this page, once it has arrived. */
    static StubServer.Hit awaitStat(String page) throws InterruptedException {
        // Polls up to 100 times with 50 ms sleeps, about 5 seconds, idling the main looper each
        // round so posted work can run; a hit matches by path /wm.js and a wmpagename equal to
        // page, and the failure message lists every hit seen.
        for (int i = 0; i < 100; i++) {
            for (StubServer.Hit hit : StubServer.hits()) {
                if (hit.path.equals("/wm.js") && page.equals(hit.params().get("wmpagename"))) {
                    return hit;
                }
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no statistics of " + page + ": " + StubServer.hits());
    }
}
