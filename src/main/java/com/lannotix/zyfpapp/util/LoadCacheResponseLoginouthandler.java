package com.lannotix.zyfpapp.util;

import android.content.Context;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Hands the body of a successful answer to LoadDatahandler.onSuccess, and every failure (no
 * network, timeout, error status) to onFailure with a message for the user.
 */
public class LoadCacheResponseLoginouthandler extends TextHttpResponseHandler {

    private LoadDatahandler mHandler;

    /** context: the calling screen; the callbacks run on the thread that built this handler. */
    public LoadCacheResponseLoginouthandler(Context context, LoadDatahandler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        mHandler.onSuccess(responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
            Throwable throwable) {
        String error = throwable != null ? throwable.toString() : "HTTP " + statusCode;
        if (statusCode == 0) {
            // no answer at all: no network, refused or timed out
            mHandler.onFailure(error, "网络连接失败，请检查网络");
        } else {
            mHandler.onFailure(error, "服务器异常（" + statusCode + "），请稍后再试");
        }
    }
}
