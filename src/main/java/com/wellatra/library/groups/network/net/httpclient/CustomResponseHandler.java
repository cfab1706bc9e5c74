package com.wellatra.library.groups.network.net.httpclient;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Raw reply handler. Its callbacks run on the HTTP thread: a 2xx reply goes to onSuccess with the
 * body bytes, anything else (or no reply at all, statusCode 0) to onFailure.
 */
public abstract class CustomResponseHandler implements Callback {

    public void onSuccess(int statusCode, Map<String, List<String>> headers, byte[] responseBody) {
    }

    public void onFailure(int statusCode, Map<String, List<String>> headers, String responseString, Throwable throwable) {
    }

    @Override
    public void onFailure(Call call, IOException e) {
        onFailure(0, null, e.getMessage(), e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            Map<String, List<String>> headers = response.headers().toMultimap();
            if (response.isSuccessful()) {
                onSuccess(response.code(), headers, response.body().bytes());
            } else {
                onFailure(response.code(), headers, response.body().string(), null);
            }
        } finally {
            response.close();
        }
    }
}
