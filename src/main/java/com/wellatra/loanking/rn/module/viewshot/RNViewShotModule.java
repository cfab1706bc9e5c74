/*
 * Exposes captureRef to JavaScript as module RNViewShot. Options are read on the calling thread
 * and the capture is queued as a UI block. The view is then drawn to a bitmap and compressed into
 * a new temp file, and the file's absolute path is resolved. A failure along the way, including a
 * view with no size, rejects the promise with E_UNABLE_TO_SNAPSHOT.
 */
package com.wellatra.loanking.rn.module.viewshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Draws a view, found by its tag, into an image file in the cache folder and resolves the file's
 * path. Options: "format" ("png", the default, "jpg" or "webp") and "quality" (0 to 1, default 1).
 */
public class RNViewShotModule extends ReactContextBaseJavaModule {

    public RNViewShotModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNViewShot";
    }

    @ReactMethod
    public void captureRef(final int tag, ReadableMap options, final Promise promise) {
        // A null options map or a missing key falls back to the default.
        final String format = options != null && options.hasKey("format") ? options.getString("format") : "png";
        final double quality = options != null && options.hasKey("quality") ? options.getDouble("quality") : 1.0;
        // The block runs on the UI thread after the pending view operations, so the tag resolves
        // to a mounted view.
        getReactApplicationContext().getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                try {
                    View view = nativeViewHierarchyManager.resolveView(tag);
                    promise.resolve(capture(view, format, quality).getAbsolutePath());
                } catch (Exception e) {
                    // A failed tag lookup, draw or write rejects here instead of leaving the
                    // promise pending.
                    promise.reject("E_UNABLE_TO_SNAPSHOT", "Failed to snapshot view tag " + tag, e);
                }
            }
        });
    }

    private File capture(View view, String format, double quality) throws Exception {
        // A bitmap cannot have zero width or height, so such a view is rejected before anything is
        // allocated.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            throw new IllegalStateException("Impossible to snapshot the view: view is invalid");
        }
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
        String extension = ".png";
        // Any other format string, including null, keeps PNG and the .png suffix.
        if ("jpg".equals(format) || "jpeg".equals(format)) {
            compressFormat = Bitmap.CompressFormat.JPEG;
            extension = ".jpg";
        } else if ("webp".equals(format)) {
            compressFormat = Bitmap.CompressFormat.WEBP;
            extension = ".webp";
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // createTempFile adds a unique part to the name, so repeated captures get separate files.
        File file = File.createTempFile("ReactNative-snapshot-image", extension, getReactApplicationContext().getCacheDir());
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality 0.8 becomes 80; PNG is lossless and ignores this value.
            bitmap.compress(compressFormat, (int) (quality * 100), out);
        } finally {
            // Closing and recycling sit in finally so the stream and the bitmap memory are
            // released even if compress throws.
            out.close();
            bitmap.recycle();
        }
        return file;
    }
}
