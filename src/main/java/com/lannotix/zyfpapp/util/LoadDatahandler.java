package com.lannotix.zyfpapp.util;

/**
 * Callback of a request. Screens override both methods; both are called on the main thread.
 */
public class LoadDatahandler {

    /** data: the response body. */
    public void onSuccess(String data) {
    }

    /** error: what went wrong, for the log; message: the text to show the user. */
    public void onFailure(String error, String message) {
    }
}
