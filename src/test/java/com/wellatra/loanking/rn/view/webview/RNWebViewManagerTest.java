/*
 * Exercises the AndroidWebView manager against a page that StubServer serves from a temporary
 * folder, with Robolectric's ShadowWebView in place of a web engine. setUp writes the page, starts
 * the server and builds a host resumed on a FragmentActivity. tearDown stops the server after
 * every test. load plays the engine's part for whatever URL the view last loaded. Each test sets a
 * URL, prop or command, calls load where a page is needed, then flushes the host before reading
 * the events JS would receive.
 */
package com.wellatra.loanking.rn.view.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.ReadableMap;
import com.wellatra.loanking.rn.module.RNReactPackage;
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
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AndroidWebView as JS creates it, loading a page from the app's web server. */
@RunWith(RobolectricTestRunner.class)
public class RNWebViewManagerTest {

    /**
     * The path /page.html of this URL maps onto the file setUp writes.
     */
    private static final String PAGE = "https://m.loanhub.example/page.html";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private FragmentActivity activity;
    private RNHost host;

    @Before
    public void setUp() throws IOException {
        File data = temp.newFolder();
        Files.write(new File(data, "page.html").toPath(),
                "<html><head><title>Offers</title></head><body>ok</body></html>".getBytes(StandardCharsets.UTF_8));
        // Serves the temporary folder on port 443, the port of the page's https URL.
        StubServer.start(443, data);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host = new RNHost(RuntimeEnvironment.getApplication(), new RNReactPackage());
        host.context().onHostResume(activity);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Plays the web engine (API 23 and later) for the URL last given to the view: fetches it and
     * reports start, progress, title and finish, or the main frame's failure, to the view's clients.
     */
    private static void load(RNWebView web) {
        ShadowWebView engine = shadowOf(web);
        String url = engine.getLastLoadedUrl();
        WebViewClient client = engine.getWebViewClient();
        // Each load adds the URL to the shadow's history, as a navigation would.
        engine.pushEntryToHistory(url);
        client.onPageStarted(web, url, null);
        // A real fetch decides the outcome: with the server stopped, openStream throws and the
        // failure path runs instead.
        try (InputStream in = new URL(url).openStream()) {
            // With \A as the delimiter, next() returns the whole stream as one string.
            String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            engine.getWebChromeClient().onProgressChanged(web, 100);
            // The title is cut out of the HTML by a regex that spans lines; for the page written
            // in setUp it yields Offers.
            engine.getWebChromeClient().onReceivedTitle(web, html.replaceAll("(?s).*<title>(.*)</title>.*", "$1"));
            client.onPageFinished(web, url);
        } catch (IOException e) {
            // A proxy request that answers getUrl with the URL and every other method with true,
            // so it reads as a main-frame request.
            WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                    new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : true);
            client.onReceivedError(web, request, new WebResourceError() {
                @Override
                public int getErrorCode() {
                    // A connect error whose description is the exception's text.
                    return WebViewClient.ERROR_CONNECT;
                }

                @Override
                public CharSequence getDescription() {
                    return e.toString();
                }
            });
        }
    }

    /**
     * Latest event of the given name; throws if none was sent.
     */
    private ReadableMap last(String event) {
        List<Object> events = host.events(event);
        return (ReadableMap) events.get(events.size() - 1);
    }

    @Test
    public void pageAndBridgeEventsReachJs() throws Exception {
        RNWebView web = host.createView("AndroidWebView", activity, "url", PAGE);
        // One load and flush deliver started, progress, title and finished events, and the server
        // records the fetch of /page.html.
        load(web);
        host.flush();
        assertEquals(PAGE, last(PageStartedEvent.EVENT_NAME).getString("url"));
        assertEquals(100, last(ProgressChangedEvent.EVENT_NAME).getInt("progress"));
        assertEquals("Offers", last(ReceivedTitleEvent.EVENT_NAME).getString("title"));
        assertEquals(PAGE, last(PageFinishedEvent.EVENT_NAME).getString("url"));
        assertEquals("/page.html", StubServer.hits().get(StubServer.hits().size() - 1).path);

        // The controller the view registers under MdAppWebView.JS_BRIDGE_NAME, which page scripts
        // call.
        WebViewNativeMethodController bridge = (WebViewNativeMethodController) shadowOf(web)
                .getJavascriptInterface(MdAppWebView.JS_BRIDGE_NAME);
        // Calls posted in one frame each reach JS.
        bridge.postMessage("{\"a\":0}");
        bridge.postMessage("{\"a\":1}");
        bridge.setShare("{}");
        bridge.setTitle("Title");
        host.flush();
        // Two postMessage calls give two PostMessage events; setShare and setTitle give one
        // Javascript event each, the last carrying setTitle's name and argument.
        assertEquals(2, host.events(PostMessageEvent.EVENT_NAME).size());
        assertEquals(2, host.events(JavascriptEvent.EVENT_NAME).size());
        assertEquals("{\"a\":1}", last(PostMessageEvent.EVENT_NAME).getString("params"));
        assertEquals("setTitle", last(JavascriptEvent.EVENT_NAME).getString("methodName"));
        assertEquals("Title", last(JavascriptEvent.EVENT_NAME).getString("params"));

        // With the server down, reload followed by load takes the failure path and sends one
        // page-failed event.
        StubServer.stop();
        host.command(web, "reload");
        load(web);
        host.flush();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals(1, host.events(PageFailedEvent.EVENT_NAME).size());

        // The view follows the host's pause and resume until JS drops it.
        host.context().onHostPause();
        host.flush();
        assertEquals("onPause", last(WebViewLifecycleEvent.EVENT_NAME).getString("lifeCycle"));
        // Once dropped, the view is destroyed and reports onDestroy, and the later resume sends no
        // lifecycle event after it.
        host.viewManager("AndroidWebView").onDropViewInstance(web);
        host.context().onHostResume(activity);
        host.flush();
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertEquals("onDestroy", last(WebViewLifecycleEvent.EVENT_NAME).getString("lifeCycle"));
    }

    @Test
    public void settingsPropsAndCommands() {
        RNWebView web = host.createView("AndroidWebView", activity, "javaScriptEnabled", false,
                "scalesPageToFit", true, "userAgent", "LoanApp/1", "mixedContentMode", "compatibility");
        WebSettings settings = web.getSettings();
        assertFalse(settings.getJavaScriptEnabled());
        // scalesPageToFit set to true still leaves the wide viewport off.
        assertFalse(settings.getUseWideViewPort());
        assertEquals("LoanApp/1", settings.getUserAgentString());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, settings.getMixedContentMode());
        // A null userAgent and an unknown mixedContentMode keep the earlier values.
        host.setProps(web, "userAgent", null, "mixedContentMode", "sometimes");
        assertEquals("LoanApp/1", settings.getUserAgentString());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, settings.getMixedContentMode());

        // callJsMethod loads its argument as a javascript: URL; an empty argument loads nothing
        // new.
        host.command(web, "callJsMethod", "refresh()");
        assertEquals("javascript:refresh()", shadowOf(web).getLastLoadedUrl());
        host.command(web, "callJsMethod", "");
        assertEquals("javascript:refresh()", shadowOf(web).getLastLoadedUrl());
        // The page is loaded twice before the history commands, and each command then reaches the
        // web view exactly once.
        for (int i = 0; i < 2; i++) {
            host.setProps(web, "url", PAGE);
            load(web);
        }
        host.command(web, "goBack");
        host.command(web, "goForward");
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
    }

    @Test
    public void appLinksOpenNativelyAndWebLinksGoToJs() {
        RNWebView web = host.createView("AndroidWebView", activity);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A link in the app's own scheme is consumed by the client, starts BaseWebViewActivity and
        // sends no event to JS.
        assertTrue(client.shouldOverrideUrlLoading(web, "dkwapp://web?url=http%3A%2F%2Fm.loanhub.example%2Fa&title=A"));
        host.flush();
        assertTrue(host.events(ShouldOverrideUrlLoadingEvent.EVENT_NAME).isEmpty());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), started.getComponent().getClassName());

        // An ordinary page URL is not consumed: JS gets a ShouldOverrideUrlLoading event with it,
        // and no activity starts.
        assertFalse(client.shouldOverrideUrlLoading(web, PAGE));
        host.flush();
        assertEquals(PAGE, last(ShouldOverrideUrlLoadingEvent.EVENT_NAME).getString("url"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
