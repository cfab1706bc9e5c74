/*
 * Runs an APK download as an AsyncTask. Call initialDialog before execute, so onPreExecute has a
 * dialog and an activity to show it on. doInBackground streams the first URL into a ".part" file
 * and publishes percentages to onProgressUpdate. onPostExecute closes the dialog, then either
 * starts the install or shows a failure toast.
 */
package com.wellatra.loanking.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.wellatra.loanking.application.VkerApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an APK from a URL into FileHelper.getInstallFile with a progress dialog, then starts
 * the install. Update level 0 (forced) keeps the dialog up until the download ends; level 2 lets
 * the user dismiss it while the download goes on.
 */
public class DownloadFileFromURL extends AsyncTask<String, Integer, File> {

    private Activity activity;
    private ProgressDialog progressDialog;

    public void initialDialog(Activity activity, int update) {
        // Kept for showing the dialog and starting the install. If initialDialog is never called,
        // it stays null and getContext falls back to the application instance.
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("正在下载...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCanceledOnTouchOutside(false);
        // Any nonzero level, not only 2, makes the dialog cancelable.
        progressDialog.setCancelable(update != 0);
    }

    private Context getContext() {
        return activity != null ? activity.getApplicationContext() : VkerApplication.getInstance();
    }

    @Override
    protected void onPreExecute() {
        // Skipped while the activity is finishing, because showing a window on a finishing
        // activity can throw.
        if (progressDialog != null && activity != null && !activity.isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * The file is written beside its target and renamed when complete, so a broken download
     * never leaves a partial APK in place. Null on any failure.
     */
    @Override
    protected File doInBackground(String... urls) {
        if (urls == null || urls.length == 0 || Util.isEmpty(urls[0])) {
            return null;
        }
        File target = FileHelper.getInstallFile(getContext());
        File part = new File(target.getAbsolutePath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.connect();
            // Any status outside 200 to 299, such as 404, ends the download with null before any
            // file is written.
            if (connection.getResponseCode() / 100 != 2) {
                L.e("download failed, http " + connection.getResponseCode() + " " + urls[0]);
                return null;
            }
            // This is -1 when the server sends no length. Then no progress is published and the
            // bar stays at 0.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // Multiplying before dividing keeps the percentage exact in whole steps:
                        // 4,096 of 10,000 bytes gives 409,600 / 10,000 = 40.
                        publishProgress((int) (done * 100 / total));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // An APK left by an earlier download is removed first. If it cannot be deleted, the
            // download counts as failed.
            if (target.exists() && !target.delete()) {
                return null;
            }
            return part.renameTo(target) ? target : null;
        } catch (Exception e) {
            L.e("download failed: " + e);
            // Only the .part file is removed here, so a complete APK from before is left in place.
            part.delete();
            return null;
        } finally {
            // Runs on every exit, including the early returns for a bad status or a failed rename.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (progressDialog != null && values != null && values.length > 0) {
            progressDialog.setProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(File file) {
        // isShowing covers a dialog that was never shown or that the user already dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (file != null) {
            // Uses the activity for the install when one was given; otherwise it uses the
            // application context.
            Util.installApp(activity != null ? activity : getContext());
        } else {
            ToastUtil.show(getContext(), "下载失败");
        }
    }
}
