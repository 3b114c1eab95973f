/*
 * Every GET goes through one okhttp client, built once with 10-second connect and read timeouts.
 */
package com.smart.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 网络请求: one shared okhttp client; callbacks run on okhttp's worker thread.
 */
public final class HttpUtil {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * GET {@code url}; the answer or the failure goes to {@code callback}.
     */
    public static void requestWithOkHttp(String url, Callback callback) {
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once; a url that okhttp cannot parse makes Request.Builder.url throw
        // IllegalArgumentException here, on the caller's thread, before anything is queued.
        client.newCall(request).enqueue(callback);
    }
}
