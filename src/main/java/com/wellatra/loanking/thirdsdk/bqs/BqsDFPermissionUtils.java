/*
 * Wraps AndPermission requests into a single PermissionGrant callback shaped like
 * onRequestPermissionsResult, always with request code CODE_MULTI_PERMISSION. It also offers a
 * dialog that leads to the app's settings and a shortcut to its notification settings. Both the
 * granted and the denied outcome go through callback, which rebuilds a result array in the same
 * order as the requested permissions.
 */
package com.wellatra.loanking.thirdsdk.bqs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.wellatra.loanking.utils.L;
import com.wellatra.loanking.utils.Util;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * 权限申请工具：多权限申请、权限说明弹框、应用设置与通知设置页
 */
public class BqsDFPermissionUtils {

    /**
     * Request code passed on every PermissionGrant call.
     */
    public static final int CODE_MULTI_PERMISSION = 100;

    /**
     * Called once per request with every requested permission: grantResults holds
     * PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED for each, deniedPermissions the
     * denied ones.
     */
    public interface PermissionGrant {
        void onPermissionGranted(int requestCode, String permissionsName[], int[] grantResults, String deniedPermissions[]);
    }

    public static void requestMultiPermissions(final Activity activity, final String[] permissions, final PermissionGrant grant) {
        // Null input returns without starting a request, so grant is never called.
        if (activity == null || permissions == null) {
            return;
        }
        AndPermission.with(activity)
                .permission(permissions)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> granted) {
                        // The granted list is not read; an empty denied array marks every
                        // requested permission as granted.
                        callback(permissions, new String[0], grant);
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> denied) {
                        L.d("requestMultiPermissions denied==> " + denied);
                        // denied is turned into an array and matched by name against the requested
                        // list.
                        callback(permissions, denied.toArray(new String[denied.size()]), grant);
                    }
                })
                .start();
    }

    private static void callback(String[] permissions, String[] denied, PermissionGrant grant) {
        // Example: requesting {CAMERA, READ_PHONE_STATE} with READ_PHONE_STATE denied gives
        // {PERMISSION_GRANTED, PERMISSION_DENIED}; a permission listed twice gets the same result
        // in both slots.
        int[] grantResults = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            grantResults[i] = PackageManager.PERMISSION_GRANTED;
            for (String d : denied) {
                if (d.equals(permissions[i])) {
                    grantResults[i] = PackageManager.PERMISSION_DENIED;
                }
            }
        }
        // grant may be null; the results are then computed and discarded.
        if (grant != null) {
            grant.onPermissionGranted(CODE_MULTI_PERMISSION, permissions, grantResults, denied);
        }
    }

    /**
     * 提示后跳转应用设置页
     */
    public static void openSettingActivity(Activity activity, String message) {
        // Only shows the dialog; the settings page opens when the user taps its positive button.
        showPermissionDialog(activity, message);
    }

    /**
     * 权限说明弹框，"去设置"打开应用设置页
     */
    public static void showPermissionDialog(final Activity activity, final String message) {
        // A finishing activity can no longer show a dialog, so the call is dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Posting to the UI thread lets callers on other threads use this method.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage(message)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Util.goAppSetting(activity);
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * 打开本应用的通知设置页（8.0以下为应用设置页）
     */
    public static void openNotificationSettingActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // ACTION_APP_NOTIFICATION_SETTINGS exists only from Android 8.0 (API 26).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                activity.startActivity(intent);
                return;
            } catch (Exception e) {
                L.e("openNotificationSettingActivity " + e);
            }
        }
        // Reached below Android 8.0, or after the notification-settings attempt threw.
        Util.goAppSetting(activity);
    }
}
