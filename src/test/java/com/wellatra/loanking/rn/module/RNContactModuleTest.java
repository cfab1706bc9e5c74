/*
 * Runs the "contact" module's addContact against a fake contacts ContentProvider registered under
 * the contacts authority. A test calls addContact with a callback, idles the main looper and takes
 * the picker intent the activity started for result. It then feeds a result back through the React
 * context's onActivityResult, as happens when the picker closes. Cases: a granted permission with
 * a contact that has numbers, a denied permission with the settings dialog, cancel, an unknown id,
 * and a contact without numbers. The single Reply field records whether the callback fired and
 * with what.
 */
package com.wellatra.loanking.rn.module;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReadableMap;
import com.wellatra.loanking.testhost.RNHost;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contact module returns the picked contact's name and first number, or shows the settings tip. */
@RunWith(RobolectricTestRunner.class)
public class RNContactModuleTest {

    /** The phone's contacts: 张三 (id 7) with two numbers, 李四 (id 8) with none. */
    public static class Contacts extends ContentProvider {
        /**
         * Answers two kinds of query. Phone content URI: number rows for the contact id given as
         * the first selection argument, two in order for id 7 and none otherwise. Any other URI:
         * one id-and-name row when the URI's last segment is 7 or 8, else an empty cursor.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                // Reads the contact id from the first selection argument.
                if ("7".equals(selectionArgs[0])) {
                    phones.addRow(new Object[]{"138 0013 8000"});
                    phones.addRow(new Object[]{"139 0013 9000"});
                }
                return phones;
            }
            // Only the _ID and DISPLAY_NAME columns are provided.
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            String id = uri.getLastPathSegment();
            if ("7".equals(id) || "8".equals(id)) {
                contact.addRow(new Object[]{id, "7".equals(id) ? "张三" : "李四"});
            }
            return contact;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private Application app;
    private RNHost host;
    private Activity activity;
    /**
     * JUnit creates a new test instance for each test, so every test starts with an empty Reply.
     */
    private final RNHost.Reply reply = new RNHost.Reply();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Routes content-resolver queries on the contacts authority to Contacts for this test.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        host = RNHost.of((ReactApplication) app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The resumed activity is the one the module starts the picker from.
        host.context().onHostResume(activity);
    }

    private static void idle() {
        // 300 ms of looper time lets posted work, permission screens and dialogs run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** JS asks for a contact; returns the picker started (null when none was). */
    private ShadowActivity.IntentForResult addContact() throws Exception {
        // Returns null when addContact started no picker.
        host.call("contact", "addContact", reply.callback());
        idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void picked(ShadowActivity.IntentForResult picker, int resultCode, String id) {
        // The result URI is the contacts URI with the id appended, the form the module reads the
        // id from.
        Intent data = new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id));
        // The picker's own request code is passed back, since the module uses it to recognise the
        // result.
        host.context().onActivityResult(activity, picker.requestCode, resultCode, data);
        idle();
    }

    @Test
    public void pickedContactNameAndFirstNumberGoToJs() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ShadowActivity.IntentForResult picker = addContact();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.intent.getData());
        picked(picker, Activity.RESULT_OK, "7");
        ReadableMap result = (ReadableMap) reply.value();
        // success is the string "1", and phone is the first of contact 7's two numbers.
        assertEquals("1", result.getString("success"));
        assertEquals("张三", result.getMap("contact").getString("fullName"));
        assertEquals("138 0013 8000", result.getMap("contact").getString("phone"));
    }

    @Test
    public void deniedPermissionShowsTheSettingsTip() throws Exception {
        // With the permission denied, the module goes through the permission library's screen,
        // which the test then drives.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        host.call("contact", "addContact", reply.callback());
        idle();
        // AndPermission's screen asks Android, and the user declines.
        Robolectric.buildActivity(PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get()
                .onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        // The denial leads to the tip dialog whose message the next lines check.
        idle();
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(tip).getMessage().toString().startsWith("打开联系人失败"));
        // Clears intents started so far so the settings intent is the next one read.
        shadowOf(app).clearNextStartedActivities();
        // The positive button opens this app's details page in system settings.
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // On this path the callback never fires.
        assertNull(reply.method);
    }

    @Test
    public void contactWithoutNumberCancelAndUnknownContact() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ShadowActivity.IntentForResult picker = addContact();
        // A cancelled pick fires no callback.
        picked(picker, Activity.RESULT_CANCELED, "7");
        assertNull(reply.method);
        // Id 9 is not in the provider, so the lookup finds nothing: no callback fires and the tip
        // dialog is shown.
        picked(picker, Activity.RESULT_OK, "9");
        assertNull(reply.method);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("打开联系人失败"));

        // The same request code is reused; contact 8 has no numbers, so phone is an empty string.
        picked(picker, Activity.RESULT_OK, "8");
        ReadableMap contact = ((ReadableMap) reply.value()).getMap("contact");
        assertEquals("李四", contact.getString("fullName"));
        assertEquals("", contact.getString("phone"));
    }
}
