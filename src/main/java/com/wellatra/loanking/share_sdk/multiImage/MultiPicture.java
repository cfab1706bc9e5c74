/*
 * Acts as a ShareSDK platform that sends nothing anywhere: it decodes the image at the share's
 * imagePath and stores a PNG copy in the app's pictures directory. It then reports the stored path
 * to ShareSDK through complete, or the failure through error. The static savePicture does the
 * writing and is also called by QRCode, so both platforms store files the same way.
 */
package com.wellatra.loanking.share_sdk.multiImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import cn.sharesdk.framework.CustomPlatform;

import com.wellatra.loanking.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 多图分享: 把分享的图片保存到相册目录, 由用户自行发布.
 */
public class MultiPicture extends CustomPlatform {

    public static final String NAME = "MultiPicture";

    public MultiPicture() {
        super(NAME);
    }

    @Override
    protected void doShare(ShareParams params) {
        String imagePath = params.getImagePath();
        // An empty path skips decoding, and decodeFile gives null for a missing or unreadable
        // file; both cases end in error without writing anything.
        Bitmap bitmap = TextUtils.isEmpty(imagePath) ? null : BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            error(new IllegalArgumentException("no image to save"));
            return;
        }
        try {
            // With prefix NAME the file is named like MultiPicture_<millis>.png.
            String path = savePicture(getContext(), bitmap, NAME);
            ToastUtil.show(getContext(), "图片已保存到 " + path);
            HashMap<String, Object> res = new HashMap<>();
            res.put("imagePath", path);
            complete(res);
        } catch (IOException e) {
            error(e);
        } finally {
            // Runs after both complete and error, since the decoded bitmap is only needed for the
            // write.
            bitmap.recycle();
        }
    }

    /**
     * 以PNG保存到应用的图片目录(无外部存储时为内部目录)
     *
     * @return 保存的文件路径
     */
    public static String savePicture(Context context, Bitmap bitmap, String prefix) throws IOException {
        // getExternalFilesDir returns null when shared storage is unavailable, so the app's
        // internal files directory is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
        File file = new File(dir, prefix + "_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            // compress reports failure through its return value rather than an exception; PNG
            // ignores the quality argument.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("can't write " + file);
            }
        } finally {
            // The stream is closed whether compress succeeded, returned false or threw.
            out.close();
        }
        return file.getAbsolutePath();
    }
}
