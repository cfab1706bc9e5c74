/*
 * A non-2xx reply goes to the parent handler, which reports it through onFailure with the body
 * text. A 2xx reply is streamed into the file at filePath in 8 KB chunks, after its parent
 * directories are created. If writing fails, the partial file is deleted and onFailure gets the
 * status code. Otherwise the four-argument onSuccess receives the finished file and the object
 * given to setTargetObj. This class never calls the inherited byte-array onSuccess.
 */
package com.wellatra.library.groups.network.net.httpclient;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Writes a 2xx reply's body to the given file and hands it to onSuccess with the target object.
 */
public class DownloadResponseHandler extends CustomResponseHandler {
    private final Context context;
    private final String filePath;
    private Object targetObj;

    public DownloadResponseHandler(Context context, String filePath) {
        this.context = context;
        this.filePath = filePath;
    }

    public DownloadResponseHandler setTargetObj(Object targetObj) {
        this.targetObj = targetObj;
        return this;
    }

    /**
     * Does nothing by default; a subclass overrides it to use the downloaded file.
     */
    public void onSuccess(int statusCode, Map<String, List<String>> headers, File file, Object data) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (!response.isSuccessful()) {
            super.onResponse(call, response);
            return;
        }
        File file = new File(filePath);
        try {
            if (file.getParentFile() != null) {
                // The result of mkdirs is not checked; if the directory is still missing,
                // FileOutputStream throws and the failure path below runs.
                file.getParentFile().mkdirs();
            }
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file.delete();
            // The finally block closes the response after this callback and before the return
            // takes effect.
            onFailure(response.code(), response.headers().toMultimap(), e.getMessage(), e);
            return;
        } finally {
            response.close();
        }
        // Reached only after the copy loop has finished and the response has been closed.
        onSuccess(response.code(), response.headers().toMultimap(), file, targetObj);
    }
}
