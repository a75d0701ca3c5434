/*
 * Shows one item's detail page, identified by the htid extra, in a WebView by POSTing htid and the
 * current user id to the detail endpoint, with a back button and a comment button. init finds the
 * views, attaches listeners and starts the WebView load. The WebViewClient re-POSTs the same form
 * body for every link under the app's base URL, so later pages keep receiving both parameters. The
 * comment button opens the comment screen when App.isLogin is set and LoginActivity otherwise.
 * getdate fetches the same item as JSON, renders its nr HTML on a worker thread and then calls
 * adddjl.
 */
package com.lannotix.zyfpapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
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
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.JSONHelper;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class GqgstpsHtXQActivity extends Activity implements View.OnClickListener {

	private Button fanhui;

	/**
	 * Holds the nr HTML set by getdate; the worker thread rewrites its image sources in place
	 * before parsing it.
	 */
	String html = "";

	List<Map<String, Object>> listdate = new ArrayList<Map<String, Object>>();
	/**
	 * htid, titleString and djl are read from the launching Intent in onCreate; htid keys the
	 * WebView POST and the comment screen, and djl is only forwarded to adddjl.
	 */
	String htid = "";
	String titleString = "";
	String djl = "";
	
	private TextView title;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.out.println("**************GqgstpsHtXQActivity********************");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fpypt_xingxi_xq);
		// getStringExtra returns null for a missing extra, and string concatenation then puts the
		// text "null" into the WebView POST body.
		htid = this.getIntent().getStringExtra("htid");
		titleString = this.getIntent().getStringExtra("title");
		djl = this.getIntent().getStringExtra("djl");
		
		// init must run after setContentView, because getview looks up views in that layout.
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			this.finish();
			break;
		// Opening comments needs a logged-in user; otherwise the user is sent to login in the
		// IFQIEHUAN "1" mode.
		case R.id.query_pinglun:
			Intent intent;
			//判断用户是否登陆
			if (App.isLogin) {
				intent = new Intent(GqgstpsHtXQActivity.this,
						GqgstpsHtPlActivity.class);
				intent.putExtra("htid", htid);
				
			} else {
				intent = new Intent(GqgstpsHtXQActivity.this, LoginActivity.class);
				intent.putExtra("IFQIEHUAN", "1");
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Order matters: views must be found before listeners are attached and before the WebView is
	 * configured and loaded.
	 */
	private void init() {
		getview();
		addevnt();
		getwebviewdate();
	}
	private WebView content;
	private void getview() {
		content=(WebView) findViewById(R.id.content);
		fanhui = (Button) findViewById(R.id.fanhui);
		title=(TextView) findViewById(R.id.title);
		// Shows the title extra at once; getdate may later replace it with the server row's title.
		title.setText(titleString);
		query_pinglun=(Button) findViewById(R.id.query_pinglun);
	}

	private void addevnt() {
		fanhui.setOnClickListener(this);
		query_pinglun.setOnClickListener(this);
	}
	
	/**
	 * Built once as a field and started from getdate, so it can run once per activity instance;
	 * starting the same Thread a second time throws IllegalThreadStateException.
	 */
	Thread thread = new Thread(new Runnable() {
		Message msg = Message.obtain();
		public void run() {
			// Html.fromHtml calls this for each img tag on the worker thread, so the blocking
			// openStream download stays off the UI thread; the image is scaled to the screen
			// width.
			Html.ImageGetter imageGetter = new Html.ImageGetter() {
				@Override
				public Drawable getDrawable(String source) {
					
					Drawable drawable = null;
					URL url;
					try {
						url = new URL(source);

						drawable = Drawable.createFromStream(url.openStream(), null);
						WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
				        int width = wm.getDefaultDisplay().getWidth();
						// Height uses integer division: a screen width of 1080 and a 400x300 image
						// give 1080 / 400 = 2, times 300 = 600, so the bounds are 1080x600 rather
						// than 810 high.
						drawable.setBounds(0, 0, width,
								width / drawable.getMinimumWidth()
										* drawable.getMinimumHeight());
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return drawable;
				}
			};
			// Prefixes every src=" with the base URL minus each "/ZYFP/" occurrence, so
			// server-relative image paths become absolute before ImageGetter opens them.
			html=html.replaceAll("src=\"", "src=\""+HttpUrl.httpurl.replaceAll("/ZYFP/", ""));
			CharSequence charSequence = Html.fromHtml(
					html, imageGetter, null);

			// The parsed text is passed to handler as what 0x101, because views may only be
			// updated on the UI thread.
			msg.what=0x101;
			msg.obj= charSequence;
			handler.sendMessage(msg);
		}
	});
	private Button query_pinglun;
	private void getdate() {
		RequestParams param = new RequestParams();
		param.put("htid", htid);
		RequstClient.post(HttpUrl.httpurl + "android_gqgstps/get_ht_xq.do", param , new LoadCacheResponseLoginouthandler(
				this, new LoadDatahandler() {

					@Override
					public void onSuccess(String data) {
						System.out.println(data);
						JSONArray jsonArray = JSON.parseArray(data);
						Log.e("", data);
						listdate = (List) JSONHelper.reflect(jsonArray);
						// Only the first row is used, and rendering starts only when its nr field
						// is present.
						if(listdate.size()>0&&listdate.get(0).get("nr")!=null){
							System.out.println("isoStrContent:"
									+ listdate.get(0).get("nr").toString());
							html = listdate.get(0).get("nr").toString();
							thread.start();
							title.setText(listdate.get(0).get("title").toString());
						}
						
						// Uses the htid echoed in the server row, not the Intent extra.
						adddjl(listdate.get(0).get("htid").toString());
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						Toast.makeText(GqgstpsHtXQActivity.this, message,
								Toast.LENGTH_SHORT).show();
					}
				}));
	}
	/**
	 * Sends the given htid with the djl value from the Intent; a reply whose code is not "200"
	 * shows a failure toast, and request failures show the handler's message.
	 */
	private void adddjl(String htid){
		RequestParams param = new RequestParams();
		param.put("htid", htid);
		param.put("djl", djl);

		RequstClient.post(HttpUrl.httpurl + "t_ht/update_Liv_djl.do", param,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {

							@Override
							public void onSuccess(String data) {
								System.out.println(data);
							
								JSONObject jsonObject = JSON.parseObject(data);
								Log.e("", data);
								if (!"200".equals(jsonObject.get("code")
										.toString())) {
									Toast.makeText(GqgstpsHtXQActivity.this,
											"点击量修改失败！", Toast.LENGTH_SHORT)
											.show();
								}
							}

							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								Toast.makeText(GqgstpsHtXQActivity.this,
										message, Toast.LENGTH_SHORT).show();
							}
						}));
	}
	
	private void getwebviewdate(){
		
		WebSettings ws = content.getSettings();
		// 设置支持手势缩放
		ws.setSupportZoom(true);
		// 设置显示显示放大缩小按钮
		ws.setBuiltInZoomControls(true);

		//设置图片随网页适应，不会越出网页
		 content.getSettings().setUseWideViewPort(true);
		
		String url = HttpUrl.httpurl + "android_gqgstps/get_ht_xq.do";
		// When no user is logged in, App.userid is null and the body carries T_USER_ID=null.
		String postDate = "htid="+htid+"&T_USER_ID="+App.userid;
		content.postUrl(url,
				EncodingUtils.getBytes(postDate, "utf-8"));
		content.getSettings().setJavaScriptEnabled(true);

		content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links outside the base URL return false, so the WebView loads them itself as
				// normal requests; links inside it are re-POSTed with the same htid and user id,
				// and true stops the default load.
				if (url == null || !url.startsWith(HttpUrl.httpurl)) {
					return false;
				}
				String postDate = "htid="+htid+"&T_USER_ID="+App.userid;
				content.postUrl(url,
						EncodingUtils.getBytes(postDate, "utf-8"));
			       return true;
			}
		});
	}

	/**
	 * Returns true without adding items, so this activity contributes no menu entries.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
