/*
 * One static instance holds one OkHttpClient, so every request shares its connection pool and
 * dispatcher. get and post only prepare a Request.Builder. send attaches the url, builds the
 * request and enqueues it, and the handler's callbacks then run on OkHttp's threads.
 */
package com.wellatra.library.groups.network.net.httpclient.httputil;

import com.wellatra.library.groups.network.net.httpclient.CustomResponseHandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous HTTP over one shared OkHttp client. A null handler discards the reply.
 */
public class HttpUtil {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final HttpUtil INSTANCE = new HttpUtil();
    private final OkHttpClient client = new OkHttpClient();

    public static HttpUtil getInstance() {
        return INSTANCE;
    }

    public void get(String url, CustomResponseHandler handler) {
        send(new Request.Builder().get(), url, handler);
    }

    public void post(String url, String data, CustomResponseHandler handler) {
        // A null data is sent as an empty JSON body.
        send(new Request.Builder().post(RequestBody.create(JSON, data == null ? "" : data)), url, handler);
    }

    /**
     * Sends the request to url; a url OkHttp can't take fails through the handler at once.
     */
    public void send(Request.Builder builder, String url, CustomResponseHandler handler) {
        // When there is no handler, the reply is closed so its connection is released.
        Callback callback = handler != null ? handler : new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        };
        Request request;
        try {
            // A malformed or null url throws here, before anything is sent.
            request = builder.url(url).build();
        } catch (Exception e) {
            if (handler != null) {
                // This failure is reported on the caller's thread, not on an OkHttp thread.
                handler.onFailure(0, null, e.getMessage(), e);
            }
            return;
        }
        client.newCall(request).enqueue(callback);
    }
}
