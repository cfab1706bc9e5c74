/*
 * Static helpers shared across the app with no instance state: string emptiness checks, package
 * and manifest lookups, device identifiers, screen and unit conversions, permission requests, and
 * intents that open the browser, settings, home screen, installer or another app. Stored values go
 * through BaseSimpleDB: a generated device id under service_uuid, and first-launch flags that are
 * reset when the stored version code differs from the installed one. Many lookups catch exceptions
 * and fall back to an empty string, null, -1 or false instead of throwing.
 */
package com.wellatra.loanking.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import com.google.gson.Gson;
import com.wellatra.loanking.application.VkerApplication;
import com.wellatra.loanking.database.BaseSimpleDB;
import com.wellatra.loanking.thirdsdk.ThirdSDKManager;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Util {

    /**
     * True only for null or the empty string; whitespace such as " " counts as non-empty.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.equals("");
    }

    /**
     * Falls back to toString, so any object whose toString returns "" is empty; a String passed
     * with static type Object also lands here.
     */
    public static boolean isEmpty(Object value) {
        return value == null || isEmpty(value.toString());
    }

    /**
     *根据meta-data的name获取value
     */
    public static String getMetaData(Context context, String name) {
        // Stays "" when name is empty or when the lookup throws, for example when the application
        // has no meta-data bundle; a key that is absent from the bundle gives null from
        // Bundle.getString.
        String value = "";
        try {
            if (isEmpty(name))
                return "";
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA);
            value = ai.metaData.getString(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Copies obj into another type by writing it to JSON with Gson and parsing that JSON as cls,
     * so fields are matched by name; returns null for null input or when parsing throws.
     */
    public static <T> T getTransform(Object obj, Class<T> cls) {
        if (obj == null)
            return null;
        Gson gson = new Gson();
        String json = gson.toJson(obj);
        if (isEmpty(json))
            return null;

        T ret = null;
        try {
            ret = gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Creates a random UUID once and stores it under service_uuid; later calls return the stored
     * value, so the id stays the same across launches while that entry is kept.
     */
    public static String getServiceUUID(Context context) {
        String strUUID = BaseSimpleDB.getString(context, "service_uuid");
        if(isEmpty(strUUID)){
            strUUID = UUID.randomUUID().toString();
            BaseSimpleDB.store(context, "service_uuid", strUUID);
        }
        return strUUID;
    }

    @SuppressLint("MissingPermission")
    public static String getIMEI(Context context) {
        if (context == null)
            return "";
        String imei = null;
        // From Android 10 the device id is not read and the generated service UUID is returned
        // instead. Below that, null is returned when the read throws, for example without
        // phone-state permission.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            return getServiceUUID(context);
        }else{
            TelephonyManager telephonyManager = null;
            try {
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = telephonyManager.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return imei;
    }

    public static String getAndroid_RELEASE() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneMacAddr(Context context) {
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * 获取版本号
     *
     * @return 返回应用的版本名称
     */
    public static String getVersionName(Context context) {

        // Returns "" for a null context and keeps "" if the package lookup fails.
        String versionName = "";

        if (context != null) {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi;
            try {
                pi = pm.getPackageInfo(context.getPackageName(), 0);
                versionName = pi.versionName;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            return "";
        }
        return versionName;
    }

    /**
     * 获取版本号
     *
     * @return 返回应用的versionCode号
     */
    public static int getVersionCode(Context context) {
        // -1 means the package lookup failed; isFirstStartApp compares this value with the stored
        // one.
        int versionCode = -1;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getAppName(Context context) {
        if (context == null) {
            return null;
        }

        String applicationName = null;
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
            applicationName = (String) packageManager
                    .getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return applicationName;
    }


    public static int getScreenWidth(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's status_bar_height dimension by name; if the name is not found
        // the id is 0, and getDimensionPixelSize throws.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * @param dp 单位dip
     */
    public static int dpToPx(Resources resources, float dp) {
        // Truncates toward zero: 10dp at density 2.75 gives 27.5 and returns 27, while dp2px
        // rounds the same input to 28.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static ArrayList<String> getActivityNameList(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pInfo = null;
        try {
            pInfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        ArrayList<String> list = new ArrayList<String>();
        // Returns an empty list when the package lookup fails or the manifest declares no
        // activities.
        if (pInfo != null && pInfo.activities != null) {
            for (ActivityInfo info : pInfo.activities) {
                list.add(info.name);
            }
        }
        return list;
    }

    /**
     * Strips the package part and the Activity suffix: "com.app.LoginActivity" becomes
     * "LoginActivity" and then "Login". Text without a dot is returned unchanged. indexOf cuts at
     * the first "Activity", so "x.ActivityMain" becomes "".
     */
    public static String getSimpleName(String longTxt){
        if(!isEmpty(longTxt) && longTxt.contains(".")){
            longTxt = longTxt.substring(longTxt.lastIndexOf(".")+1, longTxt.length());
            if(!isEmpty(longTxt) && longTxt.contains("Activity")){
                longTxt = longTxt.substring(0, longTxt.indexOf("Activity"));
            }
        }
        return longTxt;
    }

    public static boolean isMainProcess(Context context) {
        // Reads this process's command line from /proc; trim removes the NUL bytes that end the
        // name. The name equals the package name only in the default process, so a process
        // declared with a suffix gives false, and any read error also gives false.
        File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
        try {
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
            return context.getPackageName().equals(processName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void routerBrowser(Context context, String link) {
        try {
            // Tries the stock browser activity by explicit class first; if starting it throws, the
            // catch retries with a plain view intent so the system picks a handler, and that
            // second attempt is not guarded.
            Intent oIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            oIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            oIntent.setClassName("com.android.browser",
                    "com.android.browser.BrowserActivity");
            context.startActivity(oIntent);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before the cast so the value rounds: 10dp at density 2.75 is 27.5 + 0.5 = 28.0,
        // returned as 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取屏幕宽度(dp)
     */
    public static int getScreenWidthDp(Context context) {
        // Divides pixels by density and truncates: 1080 px at density 2.75 is 392.7, returned as
        // 392.
        return (int) (context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().density);
    }


    public static String getAppIdentifier() {
        String appIdentifier = null;
        // Uses the application id from the app config when the config exists and the id is
        // non-empty, else the fixed package string.
        if(VkerApplication.getInstance().getConfig() != null){
            appIdentifier = VkerApplication.getInstance().getConfig().getApplicationId();
        }
        if(TextUtils.isEmpty(appIdentifier)){
            appIdentifier = "com.wellatra.loanking";
        }
        return appIdentifier;
    }

    /**
     * 权限申请
     */
    public static void requestAppPermission(Context context, boolean isEnterInApp, final PermissionCallback callback) {
        // On first entry asks for phone state and both location permissions. Both outcomes run
        // onPermissionCallback, so the callback reflects the actual grant state, not which handler
        // fired. Later entries skip the dialog and report the current state.
        if (isEnterInApp) {
            AndPermission.with(context)
                    .permission(Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                    .onGranted(new Action() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.M)
                        public void onAction(List<String> permissions) {
                            L.d("requestPermission  onGranted==> "
                                    + hasPermission(context, Manifest.permission.READ_PHONE_STATE)
                                    + " "
                                    + hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                            );
                            onPermissionCallback(context, callback);
                        }
                    })
                    .onDenied(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            L.d("requestPermission  onDenied==> "
                                    + hasPermission(context, Manifest.permission.READ_PHONE_STATE)
                                    + " "
                                    + hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                            );
                            onPermissionCallback(context, callback);
                        }
                    })
                    .start();
        } else {
            //如果不是首次进入，则不需要再次询问
            L.d("非首次进入，不询问授权===>");
            onPermissionCallback(context, callback);
        }
    }

    public static void requestPermission(Context context, String permissionTxt, final PermissionCallback callback) {
        // Unlike requestAppPermission, passes the outcome straight through and needs a non-null
        // callback.
        AndPermission.with(context)
                .permission(permissionTxt)
                .onGranted(new Action() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.M)
                    public void onAction(List<String> permissions) {
                        callback.onGranted();
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        callback.onDenied();
                    }
                })
                .start();
    }

    /**
     * Records the phone-state grant in ThirdSDKManager, then reports granted or denied based only
     * on coarse location, so a user who allows phone state but denies location gets onDenied.
     */
    private static void onPermissionCallback(Context context, PermissionCallback callback) {
        ThirdSDKManager.getInstance().setReadPhonePermission(hasPermission(context, Manifest.permission.READ_PHONE_STATE));
        if (null != callback) {
            if (hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
    }
    public static boolean hasPermission(Context context, String permission) {
        return  ContextCompat.checkSelfPermission(context  , permission) == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * 回退到手机Launcher
     */
    public static void backToLaucher(Activity mActivity) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // Sends the user to the home screen without finishing the activity; a failure to start
            // it is only printed.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 安装apk
     *
     * @param context 上下文
     */
    public static void installApp(Context context) {
        try {
            // The APK file comes from FileHelper. From Android 7 a file Uri cannot be passed to
            // another app, so a FileProvider content Uri is built with the package name as
            // authority and read permission is granted; the manifest provider must use that
            // authority. Older versions pass the file Uri directly.
            File apk = FileHelper.getInstallFile(context);
            Intent install = new Intent();
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setAction(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
                uri = FileProvider.getUriForFile(context,context.getPackageName(), apk);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apk);
            }
            install.setDataAndType(uri,"application/vnd.android.package-archive");
            context.startActivity(install);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void goAppSetting(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isFirstStartApp(Context cx) {
        boolean res = false;
        // Compares the version code stored under local_version with the installed one; any
        // difference counts as a first start and resets the flags in clearCache.
        int preVersionCode = BaseSimpleDB.getInt(cx, "local_version");
        int currVersionCode = getVersionCode(cx);
        L.d("==  本地版本 = " + preVersionCode + " 当前版本 = " + currVersionCode);

        if (preVersionCode != currVersionCode) {
            res = true;
            L.d("== 第一次启动APP");
            clearCache(cx);
        }
        return res;
    }

    /**
     * Restores the four first-launch flags to their initial values; the key strings must match
     * wherever these flags are read.
     */
    private static void clearCache(Context cx) {
        BaseSimpleDB.store(cx, "UPDATE_VIEWS", true);
        BaseSimpleDB.store(cx, "enter_onkeylogin", false);
        BaseSimpleDB.store(cx, "FIRST_LAUNCH", true);
        BaseSimpleDB.store(cx, "first_ask_onkeylogin", true);
    }

    public static int getApplogo(Context context) {
        return getResource(context, getApplogoString(context));
    }

    public static String getApplogoString(Context context) {
        // Builds a drawable name from the package: the environment suffix from meta-data is
        // removed, then the last segment gets an android_ prefix, so com.wellatra.loanking.dev
        // with environment dev gives android_loanking. If getMetaData returns "", replace removes
        // every dot, and the whole joined package name follows the prefix.
        String identity = context.getPackageName().replace("." + getMetaData(context, "environment"), "");
        return "android_" + identity.substring(identity.lastIndexOf(".") + 1);
    }

    /**
     * Repeats getApplogoString's derivation, but returns null instead of throwing when the lookup
     * fails.
     */
    public static Drawable getApplogoDrawable(Context context) {
        try{
            String identity = context.getPackageName().replace("." + getMetaData(context, "environment"), "");
            String logo = "android_" + identity.substring(identity.lastIndexOf(".") + 1);
            Drawable logoDrawable = getDrawableFromPath(context, logo);
            return logoDrawable;
        } catch (Exception e){
            return null;
        }
    }

    /**
     * An unknown name gives id 0, which makes getDrawable throw, so null is returned for a missing
     * drawable.
     */
    public static Drawable getDrawableFromPath(Context context, String textName) {
        try{
            Drawable logoDrawable = ResourcesCompat.getDrawable(context.getResources(),
                    context.getResources().getIdentifier(textName, "drawable", context.getPackageName()), null);
            return logoDrawable;
        } catch (Exception e){
            return null;
        }
    }

    public static int getResource(Context context, String logoString) {
        // Returns 0 when no drawable of that name exists in this package.
        return context.getResources().getIdentifier(logoString, "drawable", context.getPackageName());
    }

    public static void goWechat() {
        try {
            Intent intent = new Intent();
            // Opens another app's launcher activity by explicit component from the application
            // context, which needs FLAG_ACTIVITY_NEW_TASK; if that app is not installed, a toast
            // is shown instead.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            VkerApplication.getInstance().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(VkerApplication.getInstance().getApplicationContext(),"您暂时还没有安装微信");
        }
    }

    public static boolean isVersionQ(Context context){
        // True on Android 10 and later; the result depends only on the OS level.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            return true;
        }
        return false;
    }
}
