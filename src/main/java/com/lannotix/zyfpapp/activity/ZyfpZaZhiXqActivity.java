/*
 * Shows a server-paginated document one page at a time in a WebView. onCreate reads T_ZYTP_ID, and
 * getdate fetches that record. When the record's T_ZYTP_FJ attachment path is present, it is kept
 * in pdfurl. getallpage then asks the server for the page count, and getwebviewdate POSTs pdfurl
 * and the current page to the paging endpoint, loading the reply into the WebView. The previous
 * and next buttons move page within 1..allpage and reload, and dqy shows page/allpage after each
 * load.
 */
package com.lannotix.zyfpapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.tool.Options;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.JSONHelper;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

@SuppressLint("SetJavaScriptEnabled")
public class ZyfpZaZhiXqActivity extends Activity implements View.OnClickListener {

	private TextView syy;// 上一页
	private TextView xyy;// 下一页
	private TextView dqy;// 当前页码/总页

	private Button fanhui;
	private TextView qita;
	private TextView content;
	private TextView title;
	String pdfimgurl="";
	String pdfurl;
	/**
	 * Current 1-based page. allpage starts at 1 and stays there until getallpage replies, which
	 * keeps next from moving past page 1 until then.
	 */
	int page=1;
	int allpage=1;
	public static final String SAMPLE_FILE = "sample.pdf";
	public static final String ABOUT_FILE = "about.pdf";
	private Handler handler;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private WebView webView;
	String html="";
	List<Map<String, Object>> listdate = new ArrayList<Map<String, Object>>();
	String T_ZYTP_ID = "";
	protected void onCreate(Bundle savedInstanceState) {
		System.out.println("**************ZyfpZaZhiXqActivity********************");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tpzz);
		T_ZYTP_ID = this.getIntent().getStringExtra("T_ZYTP_ID");
		options = Options.getListOptions();
		init();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.syy:
			// Page is clamped to 1..allpage and the view is reposted even at a bound: on page 5 of
			// 5, next leaves page at 5 and reloads it.
			if(page>1){
				page--;
			}
			getwebviewdate();
			break;
		case R.id.xyy:
			if(page<allpage){
				page++;
			}
			getwebviewdate();
			break;

		default:
			break;
		}
	}


	private void init() {
		getview();
		addevnt();
		getdate();
	}

	private void getview() {
		 content = (TextView) findViewById(R.id.content);
		fanhui = (Button) findViewById(R.id.fanhui);
		qita = (TextView) findViewById(R.id.button1);
		title = (TextView) findViewById(R.id.title);
		syy = (TextView) findViewById(R.id.syy);
		xyy = (TextView) findViewById(R.id.xyy);
		dqy = (TextView) findViewById(R.id.dqy);
		webView = (WebView) findViewById(R.id.webview);
		
		// Only what 0x101 is handled; its obj is shown as text in content.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0x101) {
					content.setText((CharSequence) msg.obj);
				}
				super.handleMessage(msg);
			}
		};
	}

	private void addevnt() {
		fanhui.setOnClickListener(this);
		xyy.setOnClickListener(this);
		syy.setOnClickListener(this);
	}

	private void getdate() {
		RequestParams param = new RequestParams();
		param.put("T_ZYTP_ID", T_ZYTP_ID);
		System.out.println("T_ZYTP_ID:"+T_ZYTP_ID);
		RequstClient.post(HttpUrl.httpurl + "android_zyfp/query_by_id.do",
				param, new LoadCacheResponseLoginouthandler(
						ZyfpZaZhiXqActivity.this, new LoadDatahandler() {
							@Override
							public void onSuccess(String data) {
								System.out.println(data);
								JSONArray jsonArray = JSON.parseArray(data);
								Log.e("", data);
								listdate = (List) JSONHelper.reflect(jsonArray);
								// Nothing further happens, not even setting the title, when the
								// response is empty or the first record has no T_ZYTP_FJ.
								if (listdate.size() > 0 && listdate.get(0).get("T_ZYTP_FJ") != null) {
									pdfurl=listdate.get(0).get("T_ZYTP_FJ").toString();
									// getallpage is asynchronous, so getwebviewdate runs first
									// with allpage still 1, and dqy reads 1/1 until the count
									// arrives and getallpage rewrites it.
									getallpage();
									getwebviewdate();
									if (listdate.get(0).get("T_ZYTP_FJ") != null && listdate.get(0).get("T_ZYTP_TITLE") != null) {
										title.setText(listdate.get(0).get("T_ZYTP_TITLE").toString());
									}
									
								}

							}

							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								Toast.makeText(ZyfpZaZhiXqActivity.this, message,
										Toast.LENGTH_SHORT).show();
							}
						}));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the menu show, though no items are added to it.
		return true;
	}
	private void getwebviewdate() {
		webView = (WebView) findViewById(R.id.webView);  
		
		// Zoom plus wide viewport let the rendered page be pinched and scaled to fit the screen.
		WebSettings ws=webView.getSettings();
		//缩放支持
		ws.setSupportZoom(true);
		//设置支持缩放
		ws.setBuiltInZoomControls(true);
		//平铺方式显示
		webView.getSettings().setUseWideViewPort(true);
		
		String url=HttpUrl.httpurl + "android_zyfp/pdffenye.do";
		// The form body is built by plain concatenation and sent as UTF-8 bytes; for page 3 it
		// reads pdfurl=<path>&page=3.
		String postDate = "pdfurl="+pdfurl+"&page="+page;
		System.out.println("postDate:"+postDate);
		webView.postUrl(url,EncodingUtils.getBytes(postDate,"utf-8"));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);// 可以运行JS
		webView.setWebViewClient(new WebViewClient() {
			// 当需要从一个网页跳转到另一个网页时，目标网址如果仍然要在当前WebView中显示的话，重写此方法并返回值
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Link targets are POSTed into this same WebView with the current page number, and
				// returning true stops the WebView from loading the link by itself.
				String postDate = "pdfurl=&page="+page;
				webView.postUrl(url,EncodingUtils.getBytes(postDate,"utf-8"));
				return true;
			}
		});
		
		// Written at once, so it shows the page just requested against whatever allpage is known
		// at that moment.
		dqy.setText(page+"/"+allpage);
	}

	/**
	 * 为页码赋值
	 */

	private void getallpage() {
		System.out.println("*****************getallpage*******************");
		RequestParams param = new RequestParams();
		param.put("pdfurl", pdfurl);
		System.out.println("pdfurl"+pdfurl);
		System.out.println("T_ZYTP_ID:"+T_ZYTP_ID);
		RequstClient.post(HttpUrl.httpurl + "fpy/getallpage.do", param,
				new LoadCacheResponseLoginouthandler(ZyfpZaZhiXqActivity.this,
						new LoadDatahandler() {

							@Override
							public void onSuccess(String data) {
								System.out.println(data);
								JSONObject jsonObject = JSON.parseObject(data);
								Log.e("", data);
								// A missing allpage key leaves the count unchanged. Otherwise its
								// string form is parsed, so a reply of {"allpage":12} sets allpage
								// to 12 and dqy to 1/12 on the first page.
								if(jsonObject.get("allpage")!=null){
									allpage = Integer.parseInt(jsonObject.get("allpage").toString());
									dqy.setText(page+"/"+allpage);
								}

							}

							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								Toast.makeText(ZyfpZaZhiXqActivity.this,
										message, Toast.LENGTH_SHORT).show();
							}
						}));
	}
}
