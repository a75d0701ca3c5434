package com.lannotix.zyfpapp.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * Form-encoded POSTs to the backend; the answer reaches the handler on the thread that built it.
 */
public class RequstClient {

    private static AsyncHttpClient mClient = new AsyncHttpClient();

    public static void post(String url, RequestParams params,
            LoadCacheResponseLoginouthandler handler) {
        mClient.post(url, params, handler);
    }

    /** Same, with its own connect and response timeout in milliseconds. */
    public static void post(String url, RequestParams params,
            LoadCacheResponseLoginouthandler handler, int timeout) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(timeout);
        client.post(url, params, handler);
    }
}
