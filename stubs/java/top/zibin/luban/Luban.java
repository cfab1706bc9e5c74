package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the Luban image-compression library: on a background thread it decodes the image
 * with Android's Bitmap API, scaled down by a power of two until its longer side is at most
 * {@link #MAX_SIDE}, and writes it as a JPEG into the target folder (the cache folder when none is
 * set), then reports to the listener on the main thread.
 */
public class Luban {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context context;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private String targetDir;
        private File source;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        /**
         * A second call replaces the first file, unlike Luban, whose load adds each file to a list
         * and reports every one to onSuccess.
         */
        public Builder load(File file) {
            this.source = file;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            if (listener != null) {
                listener.onStart();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final File out = compress();
                        post(out, null);
                    } catch (final Exception e) {
                        post(null, e);
                    }
                }
            }, "luban").start();
        }

        private void post(final File out, final Throwable error) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    if (error != null) {
                        listener.onError(error);
                    } else {
                        listener.onSuccess(out);
                    }
                }
            });
        }

        /**
         * Every image is decoded and rewritten as a JPEG here, whatever its size and without EXIF
         * rotation. Luban itself returns files under its ignoreBy size (100 KB by default)
         * unchanged, and chooses its sample size by its own rule.
         */
        private File compress() throws IOException {
            if (source == null || !source.isFile()) {
                throw new IOException("no image to compress: " + source);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getAbsolutePath(), options);
            int longer = Math.max(options.outWidth, options.outHeight);
            int sample = 1;
            while (longer / sample > MAX_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
            if (bitmap == null) {
                throw new IOException("not an image: " + source);
            }
            File dir = targetDir != null ? new File(targetDir) : new File(context.getCacheDir(), "luban_disk_cache");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
            OutputStream os = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
            } finally {
                os.close();
                bitmap.recycle();
            }
            return out;
        }
    }
}
