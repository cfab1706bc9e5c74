/*
 * Robolectric tests that call the WebViewNativeMethodController registered on the page's
 * MdAppWebView as the page's script would, then check where each call lands: a script callback
 * loaded as a javascript: URL, a started activity, the clipboard, stored alarms or a toast. User
 * w1 is signed in before each activity is built and signed out after each test. Some tests switch
 * users midway to show that alarms belong to whoever is signed in. callbackArg reads a callback's
 * JSON argument back out of the last loaded URL.
 */
package com.wellatra.loanking.webview;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellatra.loanking.R;
import com.wellatra.loanking.application.VkerApplication;
import com.wellatra.loanking.base.BaseActivity;
import com.wellatra.loanking.database.GlobalDBController;
import com.wellatra.loanking.entities.UserInfo;
import com.wellatra.loanking.webview.Controller.NotificationCenterController;
import com.wellatra.loanking.webview.Controller.WebViewNativeMethodController;
import com.wellatra.loanking.webview.Model.Notification.MNotification;
import com.wellatra.loanking.webview.Model.Notification.NotificationCenter;
import com.wellatra.loanking.webview.Model.Segue.BaseSegueParams;
import com.wellatra.loanking.webview.View.MdAppWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.wellatra.loanking.testhost.RNHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's JS bridge "dkwapp" as a page calls it (toShare/toShareInvite: share_sdk.ShareTest). */
@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeTest {

    private BaseWebViewActivity activity;
    private MdAppWebView web;
    private WebViewNativeMethodController bridge;

    @Before
    public void openPage() {
        // Signing in before building the activity means the bridge sees w1 from its first call.
        signIn("w1");
        activity = Robolectric.buildActivity(BaseWebViewActivity.class,
                new Intent().putExtra("url", "https://m.loanhub.example/page.html")).setup().get();
        web = activity.findViewById(R.id.web_view);
        // The bridge is the object the activity registered under JS_BRIDGE_NAME; the tests call
        // its methods directly on the test thread.
        bridge = (WebViewNativeMethodController) shadowOf(web).getJavascriptInterface(MdAppWebView.JS_BRIDGE_NAME);
    }

    @After
    public void signOut() {
        // Saving a null user signs out, so no user carries over into the next test.
        GlobalDBController.forceSaveUserInfo(null);
    }

    @Test
    public void bridgeCallsReachTheirTargets() {
        bridge.getUserInfo();
        idle(100);
        // The user comes back as the argument of dkw.setUserInfo, as in
        // javascript:dkw.setUserInfo({..."wid":"w1"...}).
        JsonObject user = callbackArg("setUserInfo");
        assertEquals("w1", user.get("wid").getAsString());

        bridge.getEnvironment();
        idle(100);
        JsonObject env = callbackArg("setEnvironment");
        assertEquals("android", env.get("appType").getAsString());
        assertEquals(VkerApplication.getInstance().getServiceUUID(), env.get("serviceUUID").getAsString());

        bridge.clipBoard("{\"type\":\"invite\",\"data\":\"CODE42\"}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the data value, CODE42, ends up as the clip's first item.
        assertEquals("CODE42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        final String[] code = new String[1];
        web.setOnWebListener(data -> code[0] = data);
        bridge.webVerifyCode("1234");
        idle(100);
        // The code reaches the listener set on the web view.
        assertEquals("1234", code[0]);

        bridge.back();
        idle(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userInfoIsNullWhenSignedOut() {
        signOut();
        bridge.getUserInfo();
        idle(100);
        // Signed out, the callback gets the script literal null rather than an object.
        assertEquals("javascript:dkw.setUserInfo(null)", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void segueOpensNamedActivityWithButtonBitsUnlessLogOrUnknown() {
        // dest may list several names separated by |; the unknown first name is skipped and the
        // next one opens, with btn 3 when the segue's web part sets no buttons.
        bridge.segueAppSpecifiedPage("{\"dest\":\"NoSuchActivity|BaseWebViewActivity\",\"segue\":{\"web\":{\"url\":\"u\"}}}");
        idle(100);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, ((BaseSegueParams) started.getSerializableExtra(BaseActivity.EXTRA_SEGUE)).getWeb().getBtn());

        // destClassName works too, and the short name BaseWebView opens the same activity;
        // hideShareBtn takes btn from 3 down to 1.
        bridge.segueAppSpecifiedPage("{\"destClassName\":\"BaseWebView\",\"segue\":{\"web\":{\"url\":\"u\",\"hideShareBtn\":true}}}");
        idle(100);
        assertEquals(1, ((BaseSegueParams) shadowOf(activity).getNextStartedActivity().getSerializableExtra(BaseActivity.EXTRA_SEGUE)).getWeb().getBtn());

        bridge.segueAppSpecifiedPage("{\"dest\":\"BaseWebView\",\"segue\":{\"log\":1}}");
        bridge.segueAppSpecifiedPage("{\"dest\":\"NoSuchPage\"}");
        idle(100);
        // Both calls above ran before this check, so null shows that neither the log segue nor the
        // unknown page started anything.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pagesOfOtherSitesOpenNoPageAndGetNoAnswer() {
        // The host differs even though the path contains the site's host name, so the page counts
        // as another site's.
        web.loadUrl("https://offers.other.example/m.loanhub.example/page.html");
        bridge.segueAppSpecifiedPage("{\"dest\":\"BaseWebViewActivity\",\"segue\":{\"web\":{\"url\":\"u\"}}}");
        bridge.getUserInfo();
        idle(100);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The last load is still that page, so getUserInfo loaded no callback.
        assertEquals("https://offers.other.example/m.loanhub.example/page.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void alarmsAreAddedMatchedAndDeletedForTheSignedInUser() {
        NotificationCenterController alarms = new NotificationCenterController(activity);
        bridge.addAlarmList("{\"alarmday\":1203,\"notificationType\":1,\"voice\":true}");
        assertTrue(alarms.getNotification(1203).isVoice());
        bridge.getAlarmList("1203");
        idle(100);
        assertTrue(callbackArg("setAlarmList").get("voice").getAsBoolean());

        // Adding day 1203 type 1 again replaces the first entry, so three adds leave two entries:
        // type 1 with voice off first, then type 2.
        bridge.addAlarmList("{\"alarmday\":1203,\"notificationType\":1,\"voice\":false}");
        bridge.addAlarmList("{\"alarmday\":1203,\"notificationType\":2}");
        // The stored map is keyed by the day as a string.
        ArrayList<MNotification> day = NotificationCenter.restore(activity).getMapNotificationCenter().get("1203");
        assertEquals(2, day.size());
        assertFalse(day.get(0).isVoice());

        signIn("w2");
        // Alarms saved for w1 are not visible while w2 is signed in.
        assertNull(alarms.getNotification(1203));
        signIn("w1");

        bridge.deleteAlarmList("{\"alarmday\":1203,\"notificationType\":1}");
        // Deleting by day and type removes one entry; once the last one is gone, the day has no
        // notification.
        assertEquals(1, NotificationCenter.restore(activity).getMapNotificationCenter().get("1203").size());
        bridge.deleteAlarmList("{\"alarmday\":1203,\"notificationType\":2}");
        assertNull(alarms.getNotification(1203));

        signOut();
        // An add while signed out is not stored for w1, so w1 later finds nothing on day 1204.
        bridge.addAlarmList("{\"alarmday\":1204}");
        signIn("w1");
        assertNull(alarms.getNotification(1204));
    }

    @Test
    public void gotoWeiXinOpensWeChatOnlyWhenInstalled() {
        bridge.gotoWeiXin();
        // Without the com.tencent.mm package installed, the bridge shows a toast and starts
        // nothing.
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package of that name on the shadow package manager is enough for the bridge
        // to launch its LauncherUI activity.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        bridge.gotoWeiXin();
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the JSON object passed to dkw.method in the last loaded URL, after asserting the
     * javascript:dkw.method(...) form; a null or non-object argument fails the parse.
     */
    private JsonObject callbackArg(String method) {
        String url = shadowOf(web).getLastLoadedUrl();
        String prefix = "javascript:dkw." + method + "(";
        assertTrue(url, url.startsWith(prefix) && url.endsWith(")"));
        return JsonParser.parseString(url.substring(prefix.length(), url.length() - 1)).getAsJsonObject();
    }

    /**
     * Saves a user with the given wid and token t- plus wid as the signed-in user.
     */
    private static void signIn(String wid) {
        UserInfo user = new UserInfo();
        user.wid = wid;
        user.token = "t-" + wid;
        GlobalDBController.forceSaveUserInfo(user);
    }
}
