/*
 * Wraps one call to UploadUtil.uploadFile in an AsyncTask. The worker thread sends the file and
 * turns its percent callbacks into publishProgress, and the UI-thread callbacks route results by
 * the type of the context. Only PhotoMainActivity and WaittingZlSCActivity get handlerfile
 * messages, and only the two comment screens get a reload. Any other context gets just the bar
 * updates or the toast.
 */
package com.lannotix.zyfpapp.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lannotix.zyfpapp.activity.GqgstpsHtPlActivity;
import com.lannotix.zyfpapp.activity.GqgstpsHtPlhfActivity;
import com.lannotix.zyfpapp.activity.PhotoMainActivity;
import com.lannotix.zyfpapp.activity.WaittingZlSCActivity;

import java.io.File;
import java.util.Map;

/**
 * Uploads one file (multipart, see UploadUtil) off the UI thread.
 * Picture uploads report to the screen's handlerfile: what=2 / arg1=percent while sending, then
 * what=1 / arg1=index / obj=the server's reply ("" on failure).
 * Voice comments (no index, no bar) expect a {code,msg} reply: msg is shown, and code 200 reloads
 * the screen's list (SET_NEWSLIST to its handler).
 */
public class HttpMultipartPost extends AsyncTask<Void, Integer, String> {

    private Context context;
    /**
     * Null when built with the six-argument constructor; it is handed to uploadFile as given.
     */
    private Map<String, String> params;
    /**
     * -1 for voice uploads; otherwise it is returned as arg1 so the screen knows which picture
     * finished.
     */
    private int index;
    private String filePath;
    private String fileName;
    private String url;
    private ProgressBar bar;
    private boolean voice;

    /** 语音评论 */
    public HttpMultipartPost(Context context, Map<String, String> params, String filePath, String fileName,
            String url) {
        this(context, params, -1, filePath, fileName, url, null);
        // Set after delegating, because the seven-argument constructor leaves voice false.
        this.voice = true;
    }

    public HttpMultipartPost(Context context, Map<String, String> params, int index, String filePath,
            String fileName, String url, ProgressBar bar) {
        this.context = context;
        this.params = params;
        this.index = index;
        this.filePath = filePath;
        this.fileName = fileName;
        this.url = url;
        this.bar = bar;
    }

    public HttpMultipartPost(Context context, int index, String filePath, String fileName, String url,
            ProgressBar bar) {
        this(context, null, index, filePath, fileName, url, bar);
    }

    @Override
    protected String doInBackground(Void... args) {
        // Runs on the worker thread; progress goes through publishProgress so the views are
        // touched only in onProgressUpdate.
        return UploadUtil.uploadFile(new File(filePath), url, fileName, params, new UploadUtil.Progress() {
            @Override
            public void onProgress(int percent) {
                publishProgress(percent);
            }
        });
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (bar != null) {
            bar.setProgress(values[0]);
        }
        // Progress messages go out whether or not a bar was given.
        Handler handlerfile = getHandlerfile();
        if (handlerfile != null) {
            handlerfile.obtainMessage(2, values[0], 0).sendToTarget();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (voice) {
            // These defaults stay when parsing throws, for example on a failed upload's empty
            // reply.
            String msg = "语音评论失败！";
            boolean ok = false;
            try {
                JSONObject json = JSON.parseObject(result);
                msg = json.getString("msg");
                // getString turns a numeric code into text, so both 200 and "200" count as
                // success.
                ok = "200".equals(json.getString("code"));
            } catch (Exception e) {
                // "" (upload failed) or not a {code,msg} reply
            }
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            // A reload is sent only on success, and only to the two comment screens.
            if (ok && context instanceof GqgstpsHtPlActivity) {
                ((GqgstpsHtPlActivity) context).handler.obtainMessage(GqgstpsHtPlActivity.SET_NEWSLIST)
                        .sendToTarget();
            } else if (ok && context instanceof GqgstpsHtPlhfActivity) {
                ((GqgstpsHtPlhfActivity) context).handler.obtainMessage(GqgstpsHtPlhfActivity.SET_NEWSLIST)
                        .sendToTarget();
            }
            return;
        }
        Handler handlerfile = getHandlerfile();
        if (handlerfile != null) {
            // The reply is passed through whatever it holds; the screen decides from it whether
            // picture index succeeded.
            handlerfile.obtainMessage(1, index, 0, result).sendToTarget();
        }
    }

    /**
     * Returns null for any other screen, and the messages are then dropped.
     */
    private Handler getHandlerfile() {
        if (context instanceof PhotoMainActivity) {
            return ((PhotoMainActivity) context).handlerfile;
        }
        if (context instanceof WaittingZlSCActivity) {
            return ((WaittingZlSCActivity) context).handlerfile;
        }
        return null;
    }
}
