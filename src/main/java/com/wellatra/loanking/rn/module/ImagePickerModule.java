/*
 * Lets JavaScript pick a photo from the album or camera through the "imagePicker" module and get
 * the file back. showImagePicker stores the crop flag and callback and launches the album or
 * camera after a permission request; onActivityResult then sends the picture to a crop screen or
 * straight to handleImage. delayCallBack shows progress and polls each second for up to ten
 * seconds until the file has content, then callBack reports name, size and file URI, first
 * compressing with Luban and adding a Base64 copy when cropping is skipped. These steps share the
 * crop flag, callback, watched file and timer fields.
 */
package com.wellatra.loanking.rn.module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.wellatra.loanking.thirdsdk.bqs.BqsDFPermissionUtils;
import com.wellatra.loanking.utils.CountDownTimerUtil;
import com.wellatra.loanking.utils.D;
import com.wellatra.loanking.utils.FileHelper;
import com.wellatra.loanking.utils.FileUtil;
import com.wellatra.loanking.utils.ImageUtils;
import com.wellatra.loanking.utils.L;
import com.wellatra.loanking.utils.PermissionCallback;
import com.wellatra.loanking.utils.ToastUtil;
import com.wellatra.loanking.utils.Util;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 功能描述：选择图片module
 */
public class ImagePickerModule extends ReactContextBaseJavaModule implements ActivityEventListener, Rationale {

    /**
     * Request code passed by permissionsCheck to requestPermissions.
     */
    private final int CAMERA_CODE = 1001;
    /**
     * Set only when the user chooses album or camera, so cancelling the chooser keeps the previous
     * callback; it is not cleared after use.
     */
    private Callback imageCallback;
    private ReactApplicationContext context;
    /**
     * Null when no wait is running; success and timeout both cancel and null it, so the next
     * delayCallBack builds a fresh timer.
     */
    private CountDownTimerUtil countDownTimerUtil;
    private File countDownFile;//the file the timer watches: the latest given to delayCallBack

    /**
     * Overwritten by every showImagePicker call and read later in onActivityResult and callBack,
     * so it applies to whichever result arrives next.
     */
    private boolean noCrop;

    public ImagePickerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
        // This registration is what routes the camera, album and crop results launched through
        // ImageUtils into onActivityResult.
        reactContext.addActivityEventListener(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 拍照结果
            case ImageUtils.REQUEST_CODE_CAMERA:
                // A camera result is used only when ImageUtils.imageUriFromCamera is set; on
                // cancel or failure that shared URI is cleared so a later result does not reuse
                // it.
                if (resultCode == Activity.RESULT_OK && ImageUtils.imageUriFromCamera != null && getCurrentActivity() != null) {
                    if (!noCrop) {
                        // 裁剪图片
                        ImageUtils.cropImage(getCurrentActivity(), ImageUtils.imageUriFromCamera,
                                "crop.jpg");
                    } else {
                        // With cropping skipped, the path from ImageUtils.getTakephotoPath goes
                        // straight to handleImage.
                        handleImage(ImageUtils.getTakephotoPath(activity));
                    }
                } else {
                    ImageUtils.imageUriFromCamera = null;
                }
                break;
            // 打开相册结果
            case ImageUtils.REQUEST_CODE_ALBUM:
                // An album result must carry a data URI; a cancelled pick has none, nothing
                // happens and JS gets no callback.
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null && getCurrentActivity() != null) {
                    if (!noCrop) {
                        // 裁剪图片
                        ImageUtils.cropImage(getCurrentActivity(), data.getData(),
                                "crop.jpg");
                    } else {
                        handleImage(ImageUtils.getUri(activity, data.getData()));
                    }
                }
                break;
            // 裁剪结果
            case ImageUtils.REQUEST_CODE_CROP:
                // The cropped output URI is shared state in ImageUtils; a cancelled crop clears it
                // and JS receives nothing.
                if (resultCode == Activity.RESULT_OK && ImageUtils.cropImageUri != null) {
                    // 返回给JS图片文件路径
                    handleImage(ImageUtils.cropImageUri);
                } else {
                    ImageUtils.cropImageUri = null;
                }
                break;
        }
    }

    private void handleImage(String path) {
        // Returns quietly on an empty path, so no progress dialog or timer starts.
        if (Util.isEmpty(path)) {
            return; // 直接返回防止下面空指针
        }
        L.d("== handleImage imagePathString： " + path);
        delayCallBack(new File(path));
    }

    private void handleImage(Uri uri) {
        if (Util.isEmpty(uri)) {
            return; // 直接返回防止下面空指针
        }
        // Every pick on this branch reuses the fixed name q.jpg in the image dir, overwriting the
        // previous copy.
        String dirPath = FileHelper.getImageDir(getReactApplicationContext()) + "/q.jpg";
        // When Util.isVersionQ holds, the picture is copied from the URI into q.jpg and
        // delayCallBack starts only when saveBitmapToCache runs the Runnable; otherwise the URI's
        // own path is treated as a file.
        if (Util.isVersionQ(getReactApplicationContext())) {
            try {
                FileHelper.saveBitmapToCache(getCurrentActivity(), uri, dirPath, new Runnable() {
                    @Override
                    public void run() {
                        delayCallBack(new File(dirPath));
                    }
                });
            } catch (IOException e) {
                ToastUtil.show(context, "上传失败");
            }
        } else {
            // If this path names no readable file, the polling in delayCallBack never succeeds and
            // ends with the failure toast after ten seconds.
            String path = uri.getPath();
            L.d("== handleImage imagePathString： " + path);
            if (!TextUtils.isEmpty(path)) {
                delayCallBack(new File(path));
            }
        }
    }

    /**
     * Waits for the file to be written before reporting it; the timer reads countDownFile on every
     * tick, so repointing it here redirects a running wait to the new file.
     */
    private void delayCallBack(File file) {
        countDownFile = file;
        D.showProgress(getCurrentActivity(), "上传中...");
        if (countDownTimerUtil == null) {
            // Ten seconds in one-second steps gives roughly ten checks before onFinish reports
            // failure.
            countDownTimerUtil = new CountDownTimerUtil(10000L, 1000L) {
                @Override
                public void onTick(long l) {
                    // A file that exists but is still empty counts as not ready; the first tick
                    // that sees content reports it once and stops the timer.
                    if (countDownFile.exists() && countDownFile.length() > 0) {
                        D.dismissProgress();
                        callBack(countDownFile);
                        if (countDownTimerUtil != null) {
                            countDownTimerUtil.cancel();
                            countDownTimerUtil = null;
                        }
                    }
                }

                @Override
                public void onFinish() {
                    D.dismissProgress();
                    // Timing out only shows a toast; the JS callback is not invoked.
                    ToastUtil.showCenter(getCurrentActivity(), "上传失败");
                    if (countDownTimerUtil != null) {
                        countDownTimerUtil.cancel();
                        countDownTimerUtil = null;
                    }
                }
            };
        } else {
            // An existing timer is cancelled and restarted, now watching this file, rather than a
            // second one being created.
            countDownTimerUtil.cancel();
        }
        // Starting after a cancel restarts the full ten-second window for the latest file.
        countDownTimerUtil.start();
    }

    private void callBack(File file) {
        L.d(" == callBack  noCrop:" + file.length());
        if (imageCallback != null) {
            final WritableMap params = Arguments.createMap();
            params.putString("fileName", file.getName());
            params.putString("fileSize", String.valueOf(file.length()));
            params.putString("uri", "file://" + file.getAbsolutePath());
            // With cropping used the result is reported at once; with noCrop the callback waits
            // for Luban to finish.
            if (noCrop) {
                Luban.Builder builder = Luban.with(context);
                // Compressed copies land in the same image dir that deleteLubanCache empties.
                builder.setTargetDir(FileHelper.getImageDir(context));
                builder.load(new File(file.getAbsolutePath()));
                builder.setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        L.d(" == onsuccess " + file.getAbsolutePath() + "  " + file.length());
                        FileInputStream inputStream = null;
                        try {
                            inputStream = new FileInputStream(file);

                            // The compressed file is loaded into one array sized from its length
                            // so it can be Base64-encoded whole.
                            int length = (int) file.length();
                            byte[] buffer = new byte[length];
                            inputStream.read(buffer);
                            inputStream.close();

                            params.putString("thumbFilePath", file.getAbsolutePath());
                            // Base64.DEFAULT wraps output lines with newlines, so the string JS
                            // gets contains line breaks.
                            params.putString("image", Base64.encodeToString(buffer, Base64.DEFAULT));
                            // params already holds fileName, fileSize and uri of the uncompressed
                            // file; the compressed one adds only thumbFilePath and image.
                            imageCallback.invoke(params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On compression failure only a toast appears and the JS callback is never
                        // invoked.
                        L.e(" onError == " + e.toString());
                        ToastUtil.show(context, "上传失败");
                    }
                });
                builder.launch();
            } else {
                imageCallback.invoke(params);
            }
        }
    }

    @Override
    public String getName() {
        return "imagePicker";
    }

    @ReactMethod
    public void showImagePicker(final boolean noCrop, final Callback callback) {
        L.d(" ==   showImagePicker:" + noCrop);
        if (getCurrentActivity() == null) {
            return;
        }
        this.noCrop = noCrop;
        // The chooser dialog is built on the UI thread because React methods are called off it.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String items[] = new String[]{"从手机相册选择", "拍照", "取消"};
                D.show(getCurrentActivity(), null, items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the item index: 0 album, 1 camera, 2 cancel; only the first two
                        // store the callback.
                        switch (which) {
                            case 0:
                                imageCallback = callback;
                                launchAlbumLibrary();
                                break;
                            case 1:
                                // 拍照
                                imageCallback = callback;
                                launchCamera();
                                break;
                            case 2:
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 打开手机相册
     */
    private void launchAlbumLibrary() {
        // Returns silently with no activity; otherwise storage permission is requested only from
        // API 23 up to, not including, API 29, and other versions open the album at once.
        if (getCurrentActivity() == null) {
            return;
        }
        // Android 6.0 到 10 之间需要申请读存储权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // 权限校验
            Util.requestPermission(getReactApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void onGranted() {
                    L.i("onGranted ==   ");
                    ImageUtils.openLocalImage(getCurrentActivity());
                }

                @Override
                public void onDenied() {
                    L.i("onDenied ==  showRationale");
                    // The denial passes a one-message list to showRationale, whose dialog uses
                    // only that first message.
                    showRationale(null, Arrays.asList("为了给您更好的用户体验，请允许打开存储权限"), null);
                }
            });
        } else {
            ImageUtils.openLocalImage(getCurrentActivity());
        }
    }

    /**
     * 拍照
     */
    private void launchCamera() {
        // Camera permission is requested on every version; a denial shows the rationale dialog and
        // JS gets no callback.
        if (getCurrentActivity() == null) {
            return;
        }
        // 权限校验
        Util.requestPermission(getReactApplicationContext(), Manifest.permission.CAMERA, new PermissionCallback() {
            @Override
            public void onGranted() {
                L.i("onGranted ==   ");
                ImageUtils.openCameraImage(getCurrentActivity());
            }

            @Override
            public void onDenied() {
                L.i("onDenied ==  showRationale");
                showRationale(null, Arrays.asList("为了给您更好的用户体验，请允许打开相机权限"), null);
            }
        });
    }

    // 相机是否可用
    private boolean isCameraAvailable() {
        return getReactApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) ||
                getReactApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    // 相机权限校验
    private boolean permissionsCheck(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_CODE);
                return false;
            }
            return true;
        } else {
            // Android 6.0以下直接检查清单中的权限
            return checkPermission(activity, Manifest.permission.CAMERA);
        }
    }

    private boolean checkPermission(Context context, String permission) {
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            int result = pm.checkPermission(permission, context.getPackageName());
            return result == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    @Override
    public void showRationale(Context context, List<String> list, RequestExecutor requestExecutor) {
        // The context and executor arguments are ignored; only the first message is shown, over
        // the current activity.
        if (list != null && !list.isEmpty()) {
            BqsDFPermissionUtils.showPermissionDialog(getCurrentActivity(), list.get(0));
        }
    }

    /**
     * 清理luban缓存
     */
    @ReactMethod
    public void deleteLubanCache() {
        // Empties the whole image dir, removing both Luban output and the q.jpg copy made on the
        // isVersionQ path.
        FileUtil.deleteDirectory(FileHelper.getImageDir(getReactApplicationContext()));
    }

}
