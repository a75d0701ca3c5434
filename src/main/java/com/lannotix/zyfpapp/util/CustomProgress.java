/*
 * Builds, shows and returns a loading dialog in one static call; the caller keeps the returned
 * dialog to change its text or dismiss it.
 */
package com.lannotix.zyfpapp.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.lannotix.zyfpapp.R;

/**
 * Modal loading dialog: a spinner and a message.
 */
public class CustomProgress extends Dialog {

    public CustomProgress(Context context, int theme) {
        super(context, theme);
    }

    /**
     * This works only after setContentView has loaded custom_progress, since it looks up
     * R.id.message there.
     */
    public void setMessage(CharSequence message) {
        ((TextView) findViewById(R.id.message)).setText(message);
    }

    public static CustomProgress show(Context context, CharSequence message, boolean cancelable,
            OnCancelListener cancelListener) {
        CustomProgress dialog = new CustomProgress(context, R.style.Custom_Progress);
        dialog.setContentView(R.layout.custom_progress);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        // Touches outside never cancel, so when cancelable is true only the back key cancels and
        // calls cancelListener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
