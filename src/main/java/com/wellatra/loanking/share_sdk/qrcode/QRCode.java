/*
 * Acts as a ShareSDK platform that turns the share's link into a QR-code image and saves it as a
 * PNG through MultiPicture.savePicture. It reports the file path and the encoded text through
 * complete. Subclasses pick a different platform name and module color through the protected
 * constructor, and that name also becomes the saved file's prefix.
 */
package com.wellatra.loanking.share_sdk.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import cn.sharesdk.framework.CustomPlatform;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.wellatra.loanking.share_sdk.multiImage.MultiPicture;
import com.wellatra.loanking.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码分享: 把分享链接生成二维码图片并保存到相册目录.
 */
public class QRCode extends CustomPlatform {

    public static final String NAME = "QRCode";

    /**
     * Requested width and height in pixels for the encoded image.
     */
    private static final int SIZE = 480;

    /**
     * ARGB color of the dark modules; light modules are always white.
     */
    private final int color;

    public QRCode() {
        this(NAME, Color.BLACK);
    }

    protected QRCode(String name, int color) {
        super(name);
        this.color = color;
    }

    @Override
    protected void doShare(ShareParams params) {
        // The url wins when present; otherwise the text is encoded, and if both are empty the
        // share fails without writing a file.
        String content = TextUtils.isEmpty(params.getUrl()) ? params.getText() : params.getUrl();
        if (TextUtils.isEmpty(content)) {
            error(new IllegalArgumentException("no link to encode"));
            return;
        }
        try {
            Bitmap bitmap = encode(content, SIZE, color);
            // getName() rather than NAME, so a file saved by GreenQRCode starts with
            // "GreenQRCode_".
            String path = MultiPicture.savePicture(getContext(), bitmap, getName());
            // Recycled once the PNG is written, since only the file path is reported.
            bitmap.recycle();
            ToastUtil.show(getContext(), "二维码已保存到 " + path);
            HashMap<String, Object> res = new HashMap<>();
            res.put("imagePath", path);
            res.put("content", content);
            complete(res);
        } catch (WriterException | IOException e) {
            error(e);
        }
    }

    /**
     * 生成二维码图片: color的码点, 白色背景
     */
    public static Bitmap encode(String content, int size, int color) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets non-ASCII links and text round-trip; a margin of 1 keeps a one-module quiet
        // zone, narrower than zxing's default border.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        // Dimensions are read back from the matrix instead of assuming size, as zxing returns a
        // larger matrix when the code needs more pixels than requested.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major layout: pixel (x, y) sits at y * width + x, the order createBitmap
                // expects.
                pixels[y * width + x] = matrix.get(x, y) ? color : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
