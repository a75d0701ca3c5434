/*
 * Changes one household member's photo. The intent gives the member id t_pkhcy_id and, optionally,
 * the current photo's URL for a preview. bdscid opens the gallery with request code 0, and
 * onActivityResult keeps the picked file and its extension. submits uploads the file on a
 * background thread under a fresh random name, and handlerfile, on the main thread, either reports
 * an empty upload result or calls updateHeadimg to store the path for the member. The fields file,
 * extName, URL and dp carry state between these steps. The progress dialog is dismissed on upload
 * failure and on both outcomes of the save request.
 */
package com.lannotix.zyfpapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.tool.Options;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;
import com.lannotix.zyfpapp.util.UploadUtil;

import java.io.File;
import java.util.UUID;

/**
 * Changes a household member's photo: pick a picture, upload it like GrzxUpdateActivity does, then
 * store its path for the member with t_pkhcy/updateHeadimg.do.
 */
public class PkhcyHeadImgUpdateActivity extends Activity implements View.OnClickListener {
    private TextView fanhui;
    private TextView title;
    private TextView bdscid;
    private TextView submit;
    private ImageView images;
    String t_pkhcy_id;
    /**
     * Null until a pick resolves to a path; submits refuses to upload while it is null.
     */
    File file = null;
    /**
     * Extension including its dot, kept so the stored path matches the uploaded file, for example
     * ".jpg".
     */
    String extName = "";
    /**
     * Random file name shared by the upload and the saved path; set anew on each submit.
     */
    String URL;
    Dialog dp;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkhcy_headimg_update);
        fanhui = (TextView) findViewById(R.id.fanhui);
        title = (TextView) findViewById(R.id.title);
        bdscid = (TextView) findViewById(R.id.bdscid);
        submit = (TextView) findViewById(R.id.submit);
        images = (ImageView) findViewById(R.id.images);
        fanhui.setOnClickListener(this);
        bdscid.setOnClickListener(this);
        submit.setOnClickListener(this);
        title.setText("成员头像修改");
        t_pkhcy_id = getIntent().getStringExtra("t_pkhcy_id");
        // 当前头像（绝对地址）
        String headimg = getIntent().getStringExtra("t_pkhcy_headimg");
        // Without a URL the view keeps its layout image.
        if (headimg != null) {
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(this));
            }
            imageLoader.displayImage(headimg, images, Options.getListOptions());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.fanhui:
            finish();
            break;
        case R.id.bdscid:
            //从相册选择图片
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // Request code 0 is the one onActivityResult checks for.
            startActivityForResult(intent, 0);
            break;
        case R.id.submit:
            submits();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a URI leaves any earlier choice in place.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = getPath(data.getData());
            // If the URI cannot be resolved to a path, the earlier choice is kept.
            if (path != null) {
                file = new File(path);
                String name = file.getName();
                // Takes the text from the last dot, for example "IMG_01.jpg" gives ".jpg" and a
                // name with no dot gives "".
                extName = name.lastIndexOf(".") >= 0 ? name.substring(name.lastIndexOf(".")) : "";
                // The preview decodes the whole file at full size.
                images.setImageBitmap(BitmapFactory.decodeFile(path));
            }
        }
    }

    /**
     * The file path of a picked picture: a file uri's own path, or the DATA column of a media uri.
     */
    private String getPath(Uri uri) {
        // A file URI already carries the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // For a media URI the DATA column holds the file path; the result stays null when the
        // query returns no cursor or no row.
        Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    private void submits() {
        if (file == null) {
            Toast.makeText(this, "请选择图片！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Shown before the thread starts and kept open through the save request.
        dp = ProgressDialog.show(this, null, "正在上传图片，请稍候...");
        // The same uuid names the uploaded file and the stored path.
        URL = UUID.randomUUID().toString().replaceAll("-", "");
        // Android does not allow network access on the main thread, so the upload runs on its own
        // thread and posts its result to handlerfile.
        new Thread(new Runnable() {
            public void run() {
                String files = UploadUtil.uploadFile(file, HttpUrl.httpurl + "android_gqgstps/uploads_App.do", URL, null);
                // What 1 means is decided by handlerfile; the upload's returned string travels as
                // msg.obj.
                handlerfile.obtainMessage(1, files).sendToTarget();
            }
        }).start();
    }

    private Handler handlerfile = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // A null or empty upload result counts as failure and ends the flow.
                if (TextUtils.isEmpty((String) msg.obj)) {
                    dp.dismiss();
                    Toast.makeText(PkhcyHeadImgUpdateActivity.this, "头像上传失败！", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog stays open here; updateHeadimg dismisses it.
                    updateHeadimg();
                }
                break;
            default:
                break;
            }
        }
    };

    private void updateHeadimg() {
        RequestParams param = new RequestParams();
        param.put("t_pkhcy_id", t_pkhcy_id);
        // The stored path is built from the same URL and extension as the upload, for example
        // "upload/headimage/" + the 32-character name + ".jpg".
        param.put("t_pkhcy_headimg", "upload/headimage/" + URL + extName);
        RequstClient.post(HttpUrl.httpurl + "t_pkhcy/updateHeadimg.do", param,
                new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
                    @Override
                    public void onSuccess(String json) {
                        super.onSuccess(json);
                        dp.dismiss();
                        JSONObject jsonObject = JSON.parseObject(json);
                        // The server's msg is shown whatever the code is.
                        Toast.makeText(PkhcyHeadImgUpdateActivity.this, jsonObject.get("msg").toString(), Toast.LENGTH_SHORT).show();
                        // ZlSCPkhcyInfoActivity reloads its list in onResume
                        if ("200".equals(jsonObject.get("code").toString())) {
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String error, String message) {
                        super.onFailure(error, message);
                        dp.dismiss();
                        Toast.makeText(PkhcyHeadImgUpdateActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }));
    }
}
