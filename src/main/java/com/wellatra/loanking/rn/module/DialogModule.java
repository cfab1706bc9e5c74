package com.wellatra.loanking.rn.module;

import android.app.Dialog;
import android.view.View;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.wellatra.loanking.R;
import com.wellatra.loanking.utils.L;
import com.wellatra.loanking.utils.PrivacyDialog;
import com.wellatra.loanking.utils.RNDialog;

/**
 * Exposes loading, one-button, two-button and privacy dialogs to JS as "dialog". One loading
 * dialog and one RNDialog are reused across calls, bound to the activity current when each was
 * created.
 */
public class DialogModule extends ReactContextBaseJavaModule {

    private Dialog mLoadingDialog;
    private RNDialog mDialog;

    private Callback mCallback;
    private Callback mOnlyOneButtonCallback;

    /**
     * Button tags map to JS result codes: 1 sends 0 and 2 sends 1 to the normal callback. 3 sends
     * 1 to the one-button callback. 4 sends 2 to the one-button callback while a one-button dialog
     * is the latest shown, otherwise to the normal one. Views without a tag are ignored.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) {
                return;
            }
            int type = (int) v.getTag();
            if (type == 3 && null != mOnlyOneButtonCallback) {
                mOnlyOneButtonCallback.invoke(1);
            } else if (type == 4) {
                Callback callback = null;
                if (null != mOnlyOneButtonCallback) {
                    callback = mOnlyOneButtonCallback;
                } else {
                    callback = mCallback;
                }
                if (callback != null) {
                    callback.invoke(2);
                }
            } else if (type == 2 && null != mCallback) {
                mCallback.invoke(1);
            } else if (type == 1 && null != mCallback) {
                mCallback.invoke(0);
            }
        }
    };

    DialogModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "dialog";
    }

    /**
     * Leaves mLoadingDialog unchanged when no activity is attached, so a following show() can
     * throw and land in the caller's catch.
     */
    private void createLoadingDialog() {
        if (getCurrentActivity() == null) {
            return;
        }
        mLoadingDialog = new Dialog(getCurrentActivity(), R.style.loading_dialog);
        // Touches outside the dialog do not dismiss it; hide() is the way JS closes it.
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setContentView(R.layout.loading_layout);
    }

    private void createDialog() {
        if (getCurrentActivity() == null) {
            return;
        }
        mDialog = new RNDialog(getCurrentActivity());
        mDialog.setOwnerActivity(getCurrentActivity());
        mDialog.setmListener(mListener);
    }

    @ReactMethod
    public void showLoadingDialog() {
        try {
            if (mLoadingDialog == null) {
                createLoadingDialog();
            }
            mLoadingDialog.show();
        } catch (Exception e) {
            L.e("== show " + e.toString());

            // 防止为null
            try {
                // Rebuilds the dialog for the current activity and tries once more; a second
                // failure is only logged.
                createLoadingDialog();
                mLoadingDialog.show();
            } catch (Exception e2) {
                L.e("== show2 " + e2.toString());
            }

        }
    }

    @ReactMethod
    public void showOnlyOneButtonDialog(ReadableMap readableMap, Callback onlyOneButtonCallback) {
        try {
            // A dialog built for another, perhaps destroyed, activity is built again for this one.
            if (mDialog == null || mDialog.getOwnerActivity() != getCurrentActivity()) {
                createDialog();
            }
            // The callback is stored before showing and replaces any earlier one-button callback.
            mOnlyOneButtonCallback = onlyOneButtonCallback;
            mDialog.showonlyOneButtonView(readableMap.getString("title"), readableMap.getString("content"),
                    readableMap.getString("btnText"));
        } catch (Exception e) {
            L.e("== show " + e.toString());
        }
    }

    @ReactMethod
    public void showPricacyDialog() {
        if (getCurrentActivity() == null) {
            return;
        }
        PrivacyDialog.showPricacy(getCurrentActivity());
    }

    @ReactMethod
    public void showNormalDialog(ReadableMap readableMap, Callback normalCallback) {
        try {
            // A dialog built for another, perhaps destroyed, activity is built again for this one.
            if (mDialog == null || mDialog.getOwnerActivity() != getCurrentActivity()) {
                createDialog();
            }
            // Replaces the previous normal-dialog callback, so only the latest caller receives the
            // result, and drops the one-button callback, which belongs to an earlier dialog.
            mCallback = normalCallback;
            mOnlyOneButtonCallback = null;
            mDialog.showNormalView(readableMap.getString("title"), readableMap.getString("content"),
                    readableMap.getString("cancleText"), readableMap.getString("sureText"));
        } catch (Exception e) {
            L.e("== show " + e.toString());
        }
    }

    @ReactMethod
    public void hide() {
        try {
            // Only the loading dialog is dismissed; if it was never created, the exception is
            // caught and logged.
            mLoadingDialog.dismiss();
        } catch (Exception e) {
            L.e("== hide " + e.toString());
        }
    }
}
