/*
 * Lets JavaScript pick one contact from the device address book and get back its display name and
 * one phone number. addContact stores the JS callback and starts a permission check. On API 23 and
 * above the check goes through BqsDFPermissionUtils, with permissionGrant receiving the outcome;
 * below that, PackageManager is asked directly. Once READ_CONTACTS is held, selectContact launches
 * the system picker with request code 101. The constructor registers this module for activity
 * results, so onActivityResult then queries the picked contact and its phone rows and invokes the
 * stored callback. A missing permission sends the user to the settings screen with the tip text
 * instead.
 */
package com.wellatra.loanking.rn.module;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;

import androidx.core.content.PermissionChecker;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.wellatra.loanking.thirdsdk.bqs.BqsDFPermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class RNContactModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    /**
     * Tags the picker launch so onActivityResult can tell its result apart from other activities'
     * results.
     */
    private final int GET_CONTACT_CODE = 101;
    /**
     * Overwritten by each addContact call; onActivityResult answers whichever callback is stored
     * when the pick returns.
     */
    private Callback contactCallback;
    /**
     * Cleared and refilled on every check, so repeated addContact calls don't pile up duplicate
     * entries.
     */
    List<String> requestPermissions = new ArrayList<>();
    /**
     * Guidance text passed to openSettingActivity whenever the permission is missing or, on API 23
     * and above, the contact query yields nothing usable.
     */
    private String tip = "打开联系人失败，请尝试按以下路径打开联系人权限：\n安全中心→授权管理→应用权限管理→应用管理→向钱贷→联系人→允许";

    public RNContactModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Without this registration the picker's result would never reach onActivityResult.
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.contact.
        return "contact";
    }


    @ReactMethod
    public void addContact(Callback callback) {
        // With no foreground activity there is nothing to launch the picker from, so the call
        // returns and the callback is never invoked.
        if (getCurrentActivity() == null) {
            return;
        }
        // Stored before the permission flow starts because the answer arrives later and
        // asynchronously in onActivityResult.
        this.contactCallback = callback;
        checkPermission();
    }


    /**
     * ACTION_PICK over Contacts.CONTENT_URI returns the chosen contact's URI as the result
     * intent's data, which onActivityResult then queries.
     */
    private void selectContact() {
        if (getCurrentActivity() != null) {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI);
            getCurrentActivity().startActivityForResult(intent, GET_CONTACT_CODE);
        }
    }

    private void checkPermission() {
        // API 23 and above use runtime permissions, so the request goes through the helper and
        // continues in permissionGrant. Older versions grant at install time, so a direct check is
        // enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions.clear();
            requestPermissions.add(Manifest.permission.READ_CONTACTS);
            BqsDFPermissionUtils.requestMultiPermissions(getCurrentActivity(), requestPermissions.toArray(new String[requestPermissions.size()]), permissionGrant);
        } else {
            PackageManager pm = getCurrentActivity().getPackageManager();

            // A null PackageManager counts as not granted.
            boolean permission = (pm != null) && (pm.checkPermission(Manifest.permission.READ_CONTACTS,
                    getCurrentActivity().getPackageName()) == PackageManager.PERMISSION_GRANTED);
            if (permission) {
                selectContact();
            } else {
                BqsDFPermissionUtils.openSettingActivity(getCurrentActivity(), tip);
            }
        }
    }

    /**
     * Callback for the runtime request. Every entry in grantResults must be granted. The code then
     * checks READ_CONTACTS once more with PermissionChecker, which also consults app ops, before
     * the picker is opened.
     */
    BqsDFPermissionUtils.PermissionGrant permissionGrant = new BqsDFPermissionUtils.PermissionGrant() {

        @Override
        public void onPermissionGranted(int requestCode, String permissionsName[], int[] grantResults, String deniedPermissions[]) {
            // An empty grantResults skips the loop and falls through to the PermissionChecker
            // check.
            int size = grantResults.length;
            for (int i = 0; i < size; i++) {
                // Any denial sends the user to settings.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    BqsDFPermissionUtils.openSettingActivity(getCurrentActivity(), tip);
                    return;
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // If there is no activity, this check is skipped, and selectContact then does
                // nothing because it tests for the activity too.
                if (getCurrentActivity() != null && PermissionChecker.checkSelfPermission(getCurrentActivity(), Manifest.permission.READ_CONTACTS) != PermissionChecker.PERMISSION_GRANTED) {
                    BqsDFPermissionUtils.openSettingActivity(getCurrentActivity(), tip);
                    return;
                }
            }
            selectContact();
        }
    };

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results from other request codes are ignored here.
        if (requestCode == GET_CONTACT_CODE) {
            // A cancelled pick is ignored.
            if (resultCode == Activity.RESULT_OK) {
                // Without an activity or a returned contact URI there is nothing to query, and the
                // callback is not invoked.
                if (getCurrentActivity() != null && data != null && data.getData() != null) {
                    Cursor cursor = null;
                    try {
                        ContentResolver contentResolver = getCurrentActivity().getContentResolver();
                        // A null projection asks for every column of the picked contact's row.
                        cursor = contentResolver.query(data.getData(), null, null, null, null);
                        String fullName = null;
                        // Defaults to "" so a contact with no phone rows still reports an empty
                        // phone, while fullName can come back null from the cursor.
                        String phoneNum = "";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // On API 23 and above, a null cursor is treated as a missing
                            // permission.
                            if (cursor == null) {
                                BqsDFPermissionUtils.openSettingActivity(getCurrentActivity(), tip);
                                return;
                            }
                        }
                        if (cursor.moveToFirst()) {
                            int nameFieldColumnIndex = cursor.getColumnIndex(
                                    ContactsContract.PhoneLookup.DISPLAY_NAME);
                            fullName = cursor.getString(nameFieldColumnIndex);
                            // The contact _ID is the key that links the contact to its Phone data
                            // rows through CONTACT_ID.
                            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                            // The selection "contact_id=?" binds contactId as its only argument.
                            Cursor phonesCur = contentResolver.query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                                    new String[]{contactId}, null);
                            // Only the first phone row is used: a contact with a mobile and a work
                            // number reports whichever row the provider returns first.
                            if (phonesCur.moveToFirst()) {
                                int numberFieldColumnIndex = phonesCur.getColumnIndex(
                                        ContactsContract.CommonDataKinds.Phone.NUMBER);
                                phoneNum = phonesCur.getString(numberFieldColumnIndex);
                            }
                            phonesCur.close();
                            if (contactCallback != null) {
                                // JS receives {success: "1", contact: {fullName, phone}}.
                                WritableMap success = Arguments.createMap();
                                success.putString("success", "1");
                                WritableMap map = Arguments.createMap();
                                map.putString("fullName", fullName);
                                map.putString("phone", phoneNum);
                                success.putMap("contact", map);
                                contactCallback.invoke(success);
                            }
                        } else {
                            // On API 23 and above, an empty cursor is also treated as a permission
                            // problem; below that, nothing is reported.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                BqsDFPermissionUtils.openSettingActivity(getCurrentActivity(), tip);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception is only logged, and the callback is not invoked for this
                        // pick.
                        e.printStackTrace();
                    } finally {
                        // Closing here covers both the normal path and the exception path.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        }
    }

    /**
     * Required by ActivityEventListener; new intents are not handled.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }
}
