/*
 * Decodes QR code text from an image as a background task. It reads a usable bitmap first and
 * falls back to the uri, and wraps the result in a MSG whose success flag only says whether an
 * image source existed.
 */
package com.wellatra.loanking.share_sdk.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.wellatra.library.groups.network.enity.MSG;
import com.wellatra.library.groups.network.task.ITask;
import com.wellatra.loanking.share_sdk.qrcode.decoding.DecodeUtils;
import com.wellatra.loanking.utils.L;

public class DecodeImageTask extends ITask {

    private Uri uri;
    private Bitmap bitmap;
    private Context context;

    public DecodeImageTask(Context context, int what, Uri uri) {
        super(what);
        this.uri = uri;
        this.context = context;

    }

    @Override
    public MSG doTask() {
        String qrCodeStr;
        // A recycled bitmap can no longer be read, so it is treated as absent and the uri path is
        // tried.
        if (!(bitmap == null || bitmap.isRecycled())) {
            qrCodeStr = new DecodeUtils(DecodeUtils.DECODE_DATA_MODE_QRCODE).decodeWithBitmap(bitmap, false);
        } else if (uri != null) {
            qrCodeStr = new DecodeUtils(DecodeUtils.DECODE_DATA_MODE_QRCODE).decodeWithUri(context, uri, true);
        } else {
            // With neither source, it fails and also turns off the refresh flag.
            return new MSG(false, "图片解析异常").setIsCallSuperRefreshUI(false);
        }
        L.v("qrCodeStr===========>  " + qrCodeStr);
        // The decoded text is passed as the result object, not as a message
        return new MSG(true, (Object) qrCodeStr);
    }
}
