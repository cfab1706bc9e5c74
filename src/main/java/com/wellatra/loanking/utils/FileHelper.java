package com.wellatra.loanking.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the app keeps its files: the cache folders, picked images and the downloaded APK.
 */
public class FileHelper {

    private static final String INSTALL_FILE_NAME = "loanking.apk";

    /**
     * Creates the cache folders named in VKConstants.
     */
    public static void create_default_file() {
        new File(VKConstants.CACHE_ROOT).mkdirs();
        new File(VKConstants.CACHE_IMG).mkdirs();
    }

    /**
     * The file an APK download is saved to and installed from.
     */
    public static File getInstallFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        dir.mkdirs();
        return new File(dir, INSTALL_FILE_NAME);
    }

    /**
     * The folder for picked, photographed, cropped and compressed images; created if missing.
     */
    public static String getImageDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "images");
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Decodes the image behind uri, writes it to destPath as JPEG, then runs onSaved.
     */
    public static void saveBitmapToCache(Activity activity, Uri uri, String destPath, Runnable onSaved) throws IOException {
        if (activity == null || uri == null) {
            throw new IOException("no image to save");
        }
        Bitmap bitmap;
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("not an image: " + uri);
        }
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        OutputStream out = new FileOutputStream(dest);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        if (onSaved != null) {
            onSaved.run();
        }
    }
}
