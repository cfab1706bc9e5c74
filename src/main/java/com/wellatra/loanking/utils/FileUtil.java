package com.wellatra.loanking.utils;

import android.content.Context;
import android.os.Environment;

import com.wellatra.loanking.application.VkerApplication;

import java.io.File;

public class FileUtil {

    /**
     * Root of the shared external storage.
     */
    public static final String SDCard = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * The app's own data folder, ending with "/": external files when mounted, else internal.
     */
    public static String getDataPath() {
        Context context = VkerApplication.getInstance();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + "/";
    }

    /**
     * Deletes the folder and everything in it. False when something could not be deleted.
     */
    public static boolean deleteDirectory(String path) {
        if (Util.isEmpty(path)) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            return true;
        }
        boolean ok = true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                ok &= delete(child);
            }
        }
        return file.delete() && ok;
    }
}
