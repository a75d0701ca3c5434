/*
 * Shows a score page in a WebView by posting an empty body to page_cj_qtxmzjm_app.do on the
 * configured server. getwebviewdate turns on zoom, wide viewport and JavaScript, and installs a
 * client that keeps every link inside the same view. The back button only closes the screen.
 */
package com.lannotix.zyfpapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.util.HttpUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

/**
 * Collects its views in getview, then wires the back button and starts the page load in addevnt.
 */
public class ChengJiDanActivity extends Activity implements View.OnClickListener {
    String html = "";
    private Button fanhui;
    private TextView title;
    private WebView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chengjidan);
        init();
    }

    List<Map<String, Object>> listdate = new ArrayList<Map<String, Object>>();

    String T_YPT_LM_WZ_ID = "";
    String T_YPT_ID = "";

    /**
     * 点击事件
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui:
                finish();
                break;

        }

    }

    /**
     * getview must run first, because addevnt uses the WebView and button it looks up.
     */
    private void init() {
        getview();
        addevnt();
    }

    private void getview() {
        content = (WebView) findViewById(R.id.content);
        fanhui = (Button) findViewById(R.id.fanhui);
        title = (TextView) findViewById(R.id.title);
        title.setText("成绩单");
    }

    private void addevnt() {
        fanhui.setOnClickListener(this);
        this.getwebviewdate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * 获取web数据
     */
    private void getwebviewdate() {
        WebSettings ws = content.getSettings();
        // 设置WebView属性
        ws.setSupportZoom(true); // 设置支持缩放
        ws.setBuiltInZoomControls(true);
        content.getSettings().setUseWideViewPort(true);
        // The server base comes from HttpUrl; the request body is the UTF-8 bytes of an empty
        // string.
        String url = HttpUrl.httpurl + "page_cj_qtxmzjm_app.do";
        System.out.println("url:" + url);
        content.postUrl(url, EncodingUtils.getBytes("", "utf-8"));
        WebSettings settings = content.getSettings();
        // 能够执行Javascript脚本
        settings.setJavaScriptEnabled(true);
        // 在当前程序调用网页
        content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                content.postUrl(url, EncodingUtils.getBytes("", "utf-8"));
                return true;
            }

        });
    }


}
