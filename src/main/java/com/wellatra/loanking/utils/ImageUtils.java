package com.wellatra.loanking.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Starts the album (5002), the camera (5001) and the crop screen (5003); their results come back
 * to the caller's onActivityResult, which reads the camera and crop targets kept here.
 */
public class ImageUtils {

    public static final int REQUEST_CODE_CAMERA = 5001;
    public static final int REQUEST_CODE_ALBUM = 5002;
    public static final int REQUEST_CODE_CROP = 5003;

    private static final String CAMERA_FILE_NAME = "camera.jpg";

    /**
     * Where the camera writes its photo; null when no photo is pending.
     */
    public static Uri imageUriFromCamera;
    /**
     * The file path the crop screen writes to; null when no crop is pending.
     */
    public static String cropImageUri;

    public static void openLocalImage(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    public static void openCameraImage(Activity activity) {
        if (activity == null) {
            return;
        }
        File photo = new File(getTakephotoPath(activity));
        photo.delete();
        imageUriFromCamera = toUri(activity, photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * The path of the photo openCameraImage asks the camera for.
     */
    public static String getTakephotoPath(Activity activity) {
        return new File(FileHelper.getImageDir(activity), CAMERA_FILE_NAME).getAbsolutePath();
    }

    /**
     * Asks the system crop screen for a square crop of source, saved as fileName in the image
     * folder.
     */
    public static void cropImage(Activity activity, Uri source, String fileName) {
        if (activity == null || source == null) {
            return;
        }
        File output = new File(FileHelper.getImageDir(activity), fileName);
        output.delete();
        cropImageUri = output.getAbsolutePath();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        intent.putExtra("outputFormat", "JPEG");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /**
     * The picked image's Uri. Below Android Q a content Uri is turned into a file Uri of the
     * image's path, so its getPath() names the file; otherwise it is returned as it is.
     */
    public static Uri getUri(Activity activity, Uri uri) {
        if (uri == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || !"content".equals(uri.getScheme())) {
            return uri;
        }
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (!Util.isEmpty(path)) {
                    return Uri.fromFile(new File(path));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri;
    }

    private static Uri toUri(Activity activity, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(activity, activity.getPackageName(), file);
        }
        return Uri.fromFile(file);
    }
}
