/*
 * Extracts the text of a QR code or other barcode from a Bitmap, or from an image behind a content
 * Uri. decodeWithUri loads the image downsampled, hands it to decodeWithBitmap and recycles it.
 * decodeWithBitmap converts the pixels to a luminance source and tries zxing first with a
 * HybridBinarizer, then with a GlobalHistogramBinarizer. The mode chosen at construction either
 * limits decoding to QR codes or leaves every format open, while tryHarder is chosen per call. A
 * missing image or an unreadable code gives null.
 */
package com.wellatra.loanking.share_sdk.qrcode.decoding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 从图片解析二维码/条码
 */
public class DecodeUtils {

    /** 只解析二维码 */
    public static final int DECODE_DATA_MODE_QRCODE = 10004;

    /** 从Uri读取图片时的最大边长, 大图按2的倍数缩小 */
    private static final int MAX_SIDE = 1024;

    /**
     * Fixed per instance; only DECODE_DATA_MODE_QRCODE has a special meaning.
     */
    private final int decodeMode;

    /**
     * @param decodeMode DECODE_DATA_MODE_QRCODE 只解析二维码, 其他值解析所有zxing支持的格式
     */
    public DecodeUtils(int decodeMode) {
        this.decodeMode = decodeMode;
    }

    /**
     * @return 解析出的文本, 失败时为null
     */
    public String decodeWithBitmap(Bitmap bitmap, boolean tryHarder) {
        // A recycled bitmap can no longer give its pixels, so it counts as nothing to decode.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Stride equals width, so the rows are packed back to back in pixels.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        MultiFormatReader reader = new MultiFormatReader();
        // Hints set once here apply to both decodeWithState attempts below.
        reader.setHints(getHints(tryHarder));
        try {
            // HybridBinarizer thresholds by local blocks; when it finds nothing, the
            // global-histogram binarizer is tried on the same source and can succeed on images the
            // first rejects.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (NotFoundException e) {
            try {
                return reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source))).getText();
            } catch (NotFoundException ignored) {
                return null;
            }
        } finally {
            // Runs after either attempt or the null return, clearing the reader's state.
            reader.reset();
        }
    }

    /**
     * @return 解析出的文本, 图片读取或解析失败时为null
     */
    public String decodeWithUri(Context context, Uri uri, boolean tryHarder) {
        // null when the Uri cannot be opened or read, or its data is not a decodable image.
        Bitmap bitmap = loadBitmap(context, uri);
        if (bitmap == null) {
            return null;
        }
        try {
            return decodeWithBitmap(bitmap, tryHarder);
        } finally {
            // This method created the bitmap, so it frees it after decoding; callers of
            // decodeWithBitmap keep ownership of theirs.
            bitmap.recycle();
        }
    }

    private Map<DecodeHintType, Object> getHints(boolean tryHarder) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        // Without this entry no format restriction is set, so every format zxing supports is
        // tried.
        if (decodeMode == DECODE_DATA_MODE_QRCODE) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        }
        if (tryHarder) {
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }
        return hints;
    }

    private static Bitmap loadBitmap(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only pass: decodeStream fills outWidth and outHeight without allocating
            // pixels.
            options.inJustDecodeBounds = true;
            decode(context, uri, options);
            int sampleSize = 1;
            // Doubles until the longer side divided by the sample fits MAX_SIDE: 4000x3000 gives
            // 4000, 2000, then 1000, so sampleSize is 4. If the bounds are unknown the outputs are
            // negative and the loop stays at 1.
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            // A fresh Options resets inJustDecodeBounds, so this pass returns pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            return decode(context, uri, options);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        // Opened anew on each call because the bounds pass consumes its stream; a null stream from
        // the resolver is returned as no bitmap.
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
