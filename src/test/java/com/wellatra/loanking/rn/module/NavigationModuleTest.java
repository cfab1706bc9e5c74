/*
 * Checks the "navigation" module, called through RNHost, against an MDRNActivity page built in
 * setUp, and reads which activities the page starts through its shadow. The module posts some of
 * its work to the main looper, so tests run one frame (frame or next) before reading the started
 * intents. Covered: the throttle on opening pages, destinations named by a segue, pop, a button
 * dialog that resolves a promise, and a web withdraw flow whose result opens an app page.
 */
package com.wellatra.loanking.rn.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.google.gson.Gson;
import com.wellatra.loanking.R;
import com.wellatra.loanking.base.BaseActivity;
import com.wellatra.loanking.module.home.MDLMainActivity;
import com.wellatra.loanking.rn.MDRNActivity;
import com.wellatra.loanking.testhost.JavaNativeMap;
import com.wellatra.loanking.testhost.RNHost;
import com.wellatra.loanking.webview.BaseWebViewActivity;
import com.wellatra.loanking.webview.Controller.WebViewNativeMethodController;
import com.wellatra.loanking.webview.Model.Segue.BaseSegueParams;
import com.wellatra.loanking.webview.Model.Segue.GlobalPageSegue;
import com.wellatra.loanking.webview.View.MdAppWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "navigation" module. */
@RunWith(RobolectricTestRunner.class)
public class NavigationModuleTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private RNHost host;
    /**
     * The activity the module treats as current; shadow reads the intents it starts.
     */
    private MDRNActivity page;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        host = RNHost.of((ReactApplication) app);
        page = Robolectric.buildActivity(MDRNActivity.class).setup().get();
        shadow = shadowOf(page);
    }

    /**
     * The module posts openSegue, showDialog and the withdraw result to the UI thread; they run
     * once the page's pending frame has drawn (one frame later).
     */
    private static void frame() {
        // 17 ms is just over one 60 Hz frame of about 16.7 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
    }

    /**
     * Each call runs one frame and takes one started intent, returning its class name, or null
     * when nothing more was started.
     */
    private String next() {
        frame();
        Intent intent = shadow.getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void openAppUrlAndOpenSegueOpenOnePagePer300Ms() throws Exception {
        host.call("navigation", "openAPPURLString", "dkwapp://mdlmain");
        assertEquals(MDLMainActivity.class.getName(), next());

        // The interval is wall-clock time.
        Thread.sleep(301);
        host.call("navigation", "openAPPURLString", "dkwapp://mdlmain");
        // The second identical call comes within 300 ms of the first and opens nothing.
        host.call("navigation", "openAPPURLString", "dkwapp://mdlmain");
        // Each method has its own interval.
        host.call("navigation", "openSegue", JavaNativeMap.of("dest", "MDLMainActivity"));
        assertEquals(MDLMainActivity.class.getName(), next());
        assertEquals(MDLMainActivity.class.getName(), next());
        // Exactly two pages were opened by the three calls.
        assertNull(next());
    }

    @Test
    public void openSegueOpensTheActivityNamedByDestWithItsSegue() throws Exception {
        // "mdrn" names MDRNActivity; the segue map arrives as the BaseSegueParams extra carrying
        // topic "LoanDetail".
        host.call("navigation", "openSegue", JavaNativeMap.of("dest", "mdrn",
                "segue", Collections.singletonMap("topic", "LoanDetail")));
        frame();
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(MDRNActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("LoanDetail", ((BaseSegueParams) intent.getSerializableExtra(BaseActivity.EXTRA_SEGUE)).getTopic());
    }

    @Test
    public void popFinishesTheCurrentPage() throws Exception {
        // No frame is run, so pop finishes the page synchronously.
        host.call("navigation", "pop");
        assertTrue(page.isFinishing());
    }

    @Test
    public void showDialogResolvesTheIndexOfThePressedButtonAndFollowsItsSegue() throws Exception {
        RNHost.Reply reply = new RNHost.Reply();
        // Two actions: the first has only a title, the second a title and a segue to mdlmain.
        host.call("navigation", "showDialog", JavaNativeMap.of("title", "Limit", "content", "Raise your limit?",
                "actions", Arrays.asList(Collections.singletonMap("title", "Later"),
                        JavaNativeMap.of("title", "Raise", "segue", Collections.singletonMap("dest", "mdlmain")).toHashMap())),
                reply.promise());
        frame();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ViewGroup actions = dialog.findViewById(R.id.linear_actions);
        // Two buttons with a divider between them.
        assertEquals(3, actions.getChildCount());
        TextView raise = (TextView) actions.getChildAt(2);
        assertEquals("Raise", raise.getText().toString());
        raise.performClick();

        // The promise resolves within the click with the zero-based index 1; only the segue needs
        // a later frame.
        assertEquals("resolve", reply.method);
        assertEquals(1, reply.value());
        assertFalse(dialog.isShowing());
        assertEquals(MDLMainActivity.class.getName(), next());
    }

    @Test
    public void aFinishedWithdrawFlowOpensThePageItReturns() throws Exception {
        // The result data carries a GlobalPageSegue naming mdlmain.
        Intent data = new Intent().putExtra("data", new Gson().fromJson("{\"dest\":\"mdlmain\"}", GlobalPageSegue.class));
        Intent flow = new Intent(app, BaseWebViewActivity.class);

        // Results for request codes 801 and 802 arrive before any withdrawFlow call.
        page.startActivityForResult(flow, 801);
        shadow.receiveResult(flow, Activity.RESULT_CANCELED, data);
        page.startActivityForResult(flow, 802);
        shadow.receiveResult(flow, Activity.RESULT_OK, data);
        assertEquals(BaseWebViewActivity.class.getName(), next());
        assertEquals(BaseWebViewActivity.class.getName(), next());
        // The only intents are the two flow launches; neither result opened an app page on its
        // own.
        assertNull(next());

        // withdrawFlow opens BaseWebViewActivity for result with request code 801 and puts the URL
        // in the segue's web part.
        host.call("navigation", "withdrawFlow", "https://m.loanhub.example/withdraw");
        frame();
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(801, started.requestCode);
        BaseSegueParams segue = (BaseSegueParams) started.intent.getSerializableExtra(BaseActivity.EXTRA_SEGUE);
        assertEquals("https://m.loanhub.example/withdraw", segue.getWeb().getUrl());
        // The flow's page, opened for this result, hands back the app page it asks for and closes.
        BaseWebViewActivity flowPage = Robolectric.buildActivity(BaseWebViewActivity.class, started.intent).setup().get();
        shadowOf(flowPage).setCallingActivity(page.getComponentName());
        MdAppWebView web = flowPage.findViewById(R.id.web_view);
        ((WebViewNativeMethodController) shadowOf(web).getJavascriptInterface(MdAppWebView.JS_BRIDGE_NAME)).segueAppSpecifiedPage("{\"dest\":\"mdlmain\"}");
        frame();
        // The bridge call makes the flow page finish with a result.
        assertTrue(flowPage.isFinishing());
        // The flow page's result code and intent go back to the RN page as the result of the
        // started request.
        shadow.receiveResult(started.intent, shadowOf(flowPage).getResultCode(), shadowOf(flowPage).getResultIntent());
        // That result makes the module open the app page it names.
        assertEquals(MDLMainActivity.class.getName(), next());
    }
}
