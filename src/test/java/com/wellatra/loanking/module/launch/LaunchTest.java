/*
 * Robolectric tests of the app start: the splash screen, the location fix, the React Native mount,
 * and the guide pages. A shadow replaces the AMap client, so a test captures the listener and
 * pushes location fixes by hand instead of asking for real ones. A typical test optionally stores
 * the current version to mark a later start, grants permissions, builds the splash activity,
 * mounts the JS app, delivers fixes, and then reads which activity was started next. Statics are
 * reset before each test so every test starts from a fresh location setup.
 */
package com.wellatra.loanking.module.launch;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.facebook.react.ReactApplication;
import com.wellatra.loanking.R;
import com.wellatra.loanking.application.VkerApplication;
import com.wellatra.loanking.database.BaseSimpleDB;
import com.wellatra.loanking.module.home.MDLMainActivity;
import com.wellatra.loanking.testhost.RNHost;
import com.wellatra.loanking.utils.LocationUtil;
import com.wellatra.loanking.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;


import static com.wellatra.loanking.testhost.RNHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LaunchTest.ShadowLocationClient.class)
public class LaunchTest {

    /** The AMap client as far as LocationUtil meets it: it takes the listener and later delivers fixes to it. */
    @Implements(AMapLocationClient.class)
    public static class ShadowLocationClient {
        /**
         * Static so the test can reach what the shadowed client received; it stays null when no
         * client ever set a listener, and the tests use that to mean "no location request".
         */
        static AMapLocationListener listener;

        @Implementation
        protected void setLocationListener(AMapLocationListener l) {
            listener = l;
        }

        /**
         * A no-op, so no real request is made and fixes arrive only through deliver.
         */
        @Implementation
        protected void startLocation() {
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** Statics outlive a test in Robolectric's sandbox; a new start of the app begins without the location singleton. */
    @Before
    public void newProcess() {
        // Clearing the singleton makes the next getInstance build a new LocationUtil, whose client
        // registers a fresh listener in the shadow.
        ReflectionHelpers.setStaticField(LocationUtil.class, "util", null);
        ShadowLocationClient.listener = null;
    }

    private void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void laterStart() {
        // Storing the current version code under local_version marks this as a later start; tests
        // that skip this see a first start and get the guide.
        BaseSimpleDB.store(app, "local_version", Util.getVersionCode(app));
    }

    private MDLSplashActivity splash(Intent intent) {
        MDLSplashActivity splash = Robolectric.buildActivity(MDLSplashActivity.class, intent).setup().get();
        // The splash needs this 10 ms to run its posted work; with mount's 10 ms, that is the 20
        // ms counted in the timeout test.
        idle(10);
        return splash;
    }

    /** What the JS app does once its root component has mounted. */
    private void mount() throws Exception {
        RNHost.of((ReactApplication) app).call("LifeCycleManager", "componentDidMount");
        idle(10);
    }

    /**
     * A null city also nulls province and city code, which is the shape of a failed fix. The fixed
     * latitude is what the first-start test reads back from tude[0].
     */
    private static void deliver(int errorCode, String city) {
        AMapLocation fix = new AMapLocation("lbs");
        fix.setErrorCode(errorCode);
        fix.setProvince(city == null ? null : "广东");
        fix.setCity(city);
        fix.setCityCode(city == null ? null : "020");
        fix.setLatitude(23.13);
        fix.setLongitude(113.26);
        // Throws NullPointerException unless the splash has already started a location request, so
        // call this only after permissions were granted and the splash was built.
        ShadowLocationClient.listener.onLocationChanged(fix);
        idle(10);
    }

    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so a second call yields the
        // following start or null; guideLastPageClosesItOnce relies on this.
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Reads the manifest from a path relative to the working directory. The parent element of each
     * intent-filter must carry android:exported, and a failure names that component.
     */
    @Test
    public void componentsWithIntentFiltersSayExported() throws Exception {
        // At target SDK 34 an APK whose filtered components leave exported unset does not install.
        NodeList filters = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("intent-filter");
        for (int i = 0; i < filters.getLength(); i++) {
            Element component = (Element) filters.item(i).getParentNode();
            assertTrue(component.getAttribute("android:name"), component.hasAttribute("android:exported"));
        }
    }

    @Test
    public void firstStartOpensGuideOnceLocatedAndMounted() throws Exception {
        grantLocation();
        MDLSplashActivity splash = splash(null);

        deliver(AMapLocation.LOCATION_SUCCESS, "广州市");
        // The fix has already reached LocationUtil, but navigation also waits for the RN app to
        // mount, so nothing has started yet.
        assertEquals(23.13, LocationUtil.getInstance(app).tude[0], 0);
        assertNull("waits for the RN app", started(splash));
        mount();
        assertEquals(MDLGuideActivity.class.getName(), started(splash));
    }

    @Test
    public void laterStartFromLinkStoresSmsLabelAndOpensMainWithoutLocation() throws Exception {
        laterStart();
        // The smsLabel query parameter is stored on the application, and both the full link and
        // the extra are passed on unchanged to the main activity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dkwapp://home?smsLabel=sms01&x=1"))
                .putExtra("globalMessageData", "{\"msgId\":\"7\"}");
        MDLSplashActivity splash = splash(link);
        mount();

        // No permissions were granted here, so the splash never set a listener.
        assertNull("no location permission: no request", ShadowLocationClient.listener);
        assertEquals("sms01", VkerApplication.getInstance().getSmsLabel());
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MDLMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("dkwapp://home?smsLabel=sms01&x=1", main.getStringExtra("uriStr"));
        assertEquals("{\"msgId\":\"7\"}", main.getStringExtra("globalMessageData"));
    }

    @Test
    public void unansweredLocationTimesOutAfter1500ms() throws Exception {
        laterStart();
        grantLocation();
        MDLSplashActivity splash = splash(null);
        mount();
        assertNotNull(ShadowLocationClient.listener);

        // The clock now stands at 10 + 10 + 1470 = 1490 ms, under the 1500 ms limit; the next 20
        // ms bring it to 1510 ms, past the limit.
        idle(1470);
        assertNull("20 ms spent above, 1490 ms in all", started(splash));
        idle(20);
        assertEquals(MDLMainActivity.class.getName(), started(splash));
    }

    @Test
    public void failedFixIsRetriedUnlessCode12() throws Exception {
        laterStart();
        grantLocation();
        MDLSplashActivity splash = splash(null);
        mount();

        // A connection failure keeps the splash waiting, while the permission failure that follows
        // ends the wait and opens main.
        deliver(AMapLocation.ERROR_CODE_FAILURE_CONNECTION, null);
        assertNull("a network failure waits for the next fix", started(splash));
        deliver(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, null);
        assertEquals(MDLMainActivity.class.getName(), started(splash));
    }

    private MDLGuideActivity guide(Intent intent) {
        return Robolectric.buildActivity(MDLGuideActivity.class, intent).setup().get();
    }

    @Test
    public void guideStartButtonStoresFlagsAndOpensMain() {
        MDLGuideActivity guide = guide(null);
        // The guide shows three pages.
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.pager)).getAdapter().getCount());

        guide.findViewById(R.id.start_experience).performClick();
        assertEquals(MDLMainActivity.class.getName(), started(guide));
        assertFalse(BaseSimpleDB.getBoolean(app, "FIRST_LOGIN"));
        assertFalse(BaseSimpleDB.getBoolean(app, "FIRST_LAUNCH"));
        assertFalse("the next start is a later one", Util.isFirstStartApp(app));
        // The guide finishes itself some time after opening main; 2000 ms covers that delay.
        idle(2000);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void guideLastPageClosesItOnce() {
        MDLGuideActivity guide = guide(null);
        ViewPager pager = guide.findViewById(R.id.pager);
        // Jumping without smooth scrolling, then idling, lays out the last page so lastPage can
        // find it as the only child with a click listener.
        pager.setCurrentItem(2, false);
        idle(0);
        lastPage(pager).performClick();
        assertEquals(MDLMainActivity.class.getName(), started(guide));

        // After the click has opened main, a back press starts nothing more.
        guide.onBackPressed();
        assertNull(started(guide));
    }

    private static View lastPage(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no clickable last page");
    }

    @Test
    public void guideFromAboutFinishesWithoutMainUnlessUpdated() {
        // With FIRST_LOGIN false and no local_version stored, the first guide counts as opened
        // after an update, so its back press opens main. Once the version is stored, a back press
        // only finishes the guide.
        BaseSimpleDB.store(app, "FIRST_LOGIN", false);
        Intent fromAbout = new Intent(app, MDLGuideActivity.class).putExtra("isFromAboutUs", true);

        MDLGuideActivity updated = guide(fromAbout);
        updated.onBackPressed();
        assertEquals("an update wins over About", MDLMainActivity.class.getName(), started(updated));

        BaseSimpleDB.store(app, "local_version", Util.getVersionCode(app));
        MDLGuideActivity about = guide(fromAbout);
        about.onBackPressed();
        assertNull(started(about));
        assertTrue(about.isFinishing());
    }
}
