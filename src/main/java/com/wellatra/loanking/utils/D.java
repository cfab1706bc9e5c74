package com.wellatra.loanking.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Plain dialogs: a two-button message, a list of items and one progress dialog at a time.
 */
public class D {

    private static ProgressDialog progressDialog;

    /**
     * The negative button carries negativeText and the positive one positiveText; both report to
     * the same listener, which tells them apart by DialogInterface.BUTTON_NEGATIVE/POSITIVE.
     */
    public static AlertDialog show(Context context, String title, String message, String negativeText,
                                   String positiveText, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negativeText, listener)
                .setPositiveButton(positiveText, listener)
                .setCancelable(false)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * The listener gets the index of the tapped item.
     */
    public static AlertDialog show(Context context, String title, String[] items, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, listener)
                .create();
        dialog.show();
        return dialog;
    }

    public static void showProgress(Context context, String message) {
        dismissProgress();
        if (context == null) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }
}
