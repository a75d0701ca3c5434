package com.lannotix.zyfpapp.util;

import android.os.Handler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Object storage here is the backend's oss/put.do: multipart POST (see UploadUtil) with form field "key" = object key and the file as part "file"; the reply is the stored file's absolute URL as plain text.
 * Sends exactly one message per file to the handler: what=11000, arg1=position,
 * arg2=Config.Upload_Status id, obj=the URL ("" when the upload failed).
 */
public class OssRunable implements Runnable {

    private String localPath;
    private Handler handler;
    private UploadUtil.Progress progress;
    private String objectKeyPrefix;
    private int position;

    public OssRunable(String localPath, Handler handler, UploadUtil.Progress progress, String objectKeyPrefix,
            int position) {
        this.localPath = localPath;
        this.handler = handler;
        this.progress = progress;
        this.objectKeyPrefix = objectKeyPrefix;
        this.position = position;
    }

    @Override
    public void run() {
        File file = new File(localPath);
        String name = file.getName();
        String extName = name.lastIndexOf(".") >= 0 ? name.substring(name.lastIndexOf(".")) : "";
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", objectKeyPrefix + uuid + extName);
        String url = UploadUtil.uploadFile(file, HttpUrl.httpurl + "oss/put.do", uuid, params, progress);
        int status = "".equals(url) ? Config.Upload_Status.UploadFail.getId()
                : Config.Upload_Status.UploadFinish.getId();
        if (handler != null) {
            handler.obtainMessage(11000, position, status, url).sendToTarget();
        }
    }
}
