package com.wellatra.library.groups.network.net.httpclient;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.wellatra.library.groups.network.net.httpclient.httputil.HttpInterceptor;
import com.wellatra.library.groups.network.net.httpclient.httputil.HttpUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A server client: paths are joined to the interceptor's base URL (a url starting with "http" is
 * taken as it is) and each request carries the interceptor's headers, token, wid and shop id.
 */
public abstract class BaseRestUsage {
    private static final Gson GSON = new Gson();

    protected abstract HttpInterceptor getHttpInterceptor();

    protected boolean isDebug() {
        return false;
    }

    /**
     * Posts body as JSON (a String body is sent as it is).
     */
    public void post(Context context, String url, Object body, CustomResponseHandler handler) {
        String json = body instanceof String ? (String) body : GSON.toJson(body);
        send(new Request.Builder().post(RequestBody.create(HttpUtil.JSON, json)), url, handler);
    }

    /**
     * Multipart upload: the form fields, then each file under fileKey ("file" when null).
     */
    public void upload(String url, String fileKey, List<File> files, Map<String, String> params, CustomResponseHandler handler) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    body.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }
        MediaType octet = MediaType.parse("application/octet-stream");
        for (File file : files) {
            body.addFormDataPart(TextUtils.isEmpty(fileKey) ? "file" : fileKey, file.getName(), RequestBody.create(octet, file));
        }
        send(new Request.Builder().post(body.build()), url, handler);
    }

    public void download(String url, DownloadResponseHandler handler) {
        send(new Request.Builder().get(), url, handler);
    }

    private void send(Request.Builder builder, String url, CustomResponseHandler handler) {
        HttpInterceptor interceptor = getHttpInterceptor();
        if (url != null && !url.startsWith("http")) {
            url = (interceptor.getBaseUrl() == null ? "" : interceptor.getBaseUrl()) + url;
        }
        try {
            Map<String, String> headers = interceptor.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        builder.header(entry.getKey(), entry.getValue());
                    }
                }
            }
            if (!TextUtils.isEmpty(interceptor.getToken())) {
                builder.header("token", interceptor.getToken());
            }
            if (!TextUtils.isEmpty(interceptor.getWid())) {
                builder.header("wid", interceptor.getWid());
            }
            if (!TextUtils.isEmpty(interceptor.getShopId())) {
                builder.header("shopId", interceptor.getShopId());
            }
        } catch (IllegalArgumentException e) {
            // OkHttp refuses header values it can't send; the request then fails like any other.
            if (handler != null) {
                handler.onFailure(0, null, e.getMessage(), e);
            }
            return;
        }
        if (isDebug()) {
            Log.d("BaseRestUsage", "request: " + url);
        }
        HttpUtil.getInstance().send(builder, url, handler);
    }
}
