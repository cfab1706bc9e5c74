/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework.Platform). No social network can be
 * reached here, so a social platform shares the way a plain client hand-off would: when its
 * client app is not installed it reports onError; when it is, the content is handed to that app
 * with an ACTION_SEND intent and onComplete is reported once the app was started (an error
 * starting it is reported as onError). Results go to the listener set with
 * setPlatformActionListener, on the calling thread.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

public class Platform {

    public static final int ACTION_SHARE = 9;

    private final String name;
    private final String clientPackage;
    private PlatformActionListener listener;

    Platform(String name, String clientPackage) {
        this.name = name;
        this.clientPackage = clientPackage;
    }

    public String getName() {
        return name;
    }

    protected Context getContext() {
        return ShareSDK.getContext();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isClientValid() {
        Context context = getContext();
        if (context == null || clientPackage == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void share(ShareParams params) {
        if (getContext() == null) {
            error(new IllegalStateException("ShareSDK.initSDK was not called"));
            return;
        }
        doShare(params);
    }

    protected void doShare(ShareParams params) {
        if (!isClientValid()) {
            error(new IllegalStateException(name + " client is not installed"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(clientPackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{params.getTitle(), params.getText(), params.getUrl()}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (!TextUtils.isEmpty(params.getImagePath())) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(params.getImagePath())));
        } else {
            intent.setType("text/plain");
        }
        try {
            getContext().startActivity(intent);
        } catch (RuntimeException e) {
            error(e);
            return;
        }
        complete(params.toMap());
    }

    protected final void complete(HashMap<String, Object> res) {
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, res);
        }
    }

    protected final void error(Throwable t) {
        if (listener != null) {
            listener.onError(this, ACTION_SHARE, t);
        }
    }

    /** The share content, over ShareSDK's parameter names (title, text, url, imageUrl, imagePath). */
    public static class ShareParams {
        private final HashMap<String, Object> params;

        public ShareParams(HashMap<String, Object> params) {
            this.params = params == null ? new HashMap<String, Object>() : params;
        }

        private String get(String key) {
            Object value = params.get(key);
            return value == null ? null : String.valueOf(value);
        }

        public String getTitle() {
            return get("title");
        }

        public String getText() {
            return get("text");
        }

        public String getUrl() {
            return get("url");
        }

        public String getImagePath() {
            return get("imagePath");
        }

        public HashMap<String, Object> toMap() {
            return new HashMap<>(params);
        }
    }
}
