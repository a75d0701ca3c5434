/*
 * Shows the detail of one article: on each resume it reads the article id from the launching
 * intent, fetches the article's record by POST, shows its title, loads the rendered page into the
 * WebView with a form POST, and then posts the click count back. The T_YPT_ID taken from the
 * response is stored and handed back to FpyptActivity when the user leaves by the back button or
 * the back key. The comments button opens the comment list when App.isLogin is set, otherwise the
 * login screen.
 */
package com.lannotix.zyfpapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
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
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.JSONHelper;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class FuPinYunXingXiXQActivity extends Activity implements
		View.OnClickListener {



	private WebView content;
	private Button fanhui;
	private Handler handler;
	private Button query_pinglun;
	String html = "";
	private TextView title;
	List<Map<String, Object>> listdate = new ArrayList<Map<String, Object>>();
	/**
	 * T_YPT_LM_WZ_ID is overwritten from the intent in onResume; T_YPT_ID stays empty until a
	 * detail response with at least one row arrives, so leaving before then passes an empty
	 * string.
	 */
	String T_YPT_LM_WZ_ID = "";String T_YPT_ID="";

	/**
	 * Only the layout is set here; views, listeners and data are set up by init in onResume, so
	 * every return to this screen re-reads the extra, reloads the page and sends the click count
	 * again.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.out
				.println("**************FuPinYunXingXiXQActivity********************");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fpypt_xingxi_xq);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
		    Intent i= new Intent(FuPinYunXingXiXQActivity.this,
		    		FpyptActivity.class);
			// REORDER_TO_FRONT brings an existing FpyptActivity in the task forward instead of
			// stacking a new one, and finish removes this screen.
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			i.putExtra("T_YPT_ID", T_YPT_ID);
			FuPinYunXingXiXQActivity.this.startActivity(i);
			FuPinYunXingXiXQActivity.this.finish();
			break;
		case R.id.query_pinglun:
			Intent intent;
			if (App.isLogin) {
				intent = new Intent(FuPinYunXingXiXQActivity.this,
						FpyptQueryWzPlActivity.class);
				intent.putExtra("T_YPT_LM_WZ_ID", T_YPT_LM_WZ_ID);
			} else {
				intent = new Intent(FuPinYunXingXiXQActivity.this,
						LoginActivity.class);
				intent.putExtra("IFQIEHUAN", "1");
			}
			FuPinYunXingXiXQActivity.this.startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first back event (repeat count 0) is handled here, the same way as the fanhui
		// button; held-key repeats and all other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			 Intent i= new Intent(FuPinYunXingXiXQActivity.this,
			 FpyptActivity.class);
			 i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			 i.putExtra("T_YPT_ID", T_YPT_ID);
			 FuPinYunXingXiXQActivity.this.startActivity(i);
			 FuPinYunXingXiXQActivity.this.finish();
			 handled = true;

		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Views must be bound before listeners are attached and before the request callback touches
	 * title and content.
	 */
	private void init() {
		getview();
		addevnt();
		getdate();

	}

	private void getview() {
		content = (WebView) findViewById(R.id.content);
		fanhui = (Button) findViewById(R.id.fanhui);
		title = (TextView) findViewById(R.id.title);
		query_pinglun = (Button) findViewById(R.id.query_pinglun);

	}

	private void addevnt() {
		fanhui.setOnClickListener(this);
		query_pinglun.setOnClickListener(this);
	}

	private void getdate() {
		RequestParams param = new RequestParams();
		param.put("T_YPT_LM_WZ_ID", T_YPT_LM_WZ_ID);
		System.out.println("T_YPT_LM_WZ_ID:" + T_YPT_LM_WZ_ID);
		RequstClient.post(HttpUrl.httpurl
				+ "android_zyfp/returnYpt_lm_wz_detail.do", param,
				new LoadCacheResponseLoginouthandler(
						FuPinYunXingXiXQActivity.this, new LoadDatahandler() {
							@Override
							public void onSuccess(String data) {
								System.out.println(data);
								// The reply must be a JSON array; JSONHelper.reflect turns it into
								// a list of maps, and only the first row is read.
								JSONArray jsonArray = JSON.parseArray(data);
								Log.e("", data);
								listdate = (List<Map<String, Object>>) JSONHelper
										.reflect(jsonArray);
								// The title is set only when the first row has a non-null
								// T_YPT_LM_WZ_NR.
								if (listdate.size() > 0
										&& listdate.get(0).get("T_YPT_LM_WZ_NR") != null) {
									System.out
											.println("isoStrContent:"
													+ listdate.get(0)
															.get("T_YPT_LM_WZ_NR")
															.toString());
									html = listdate.get(0).get("T_YPT_LM_WZ_NR")
											.toString();
									title.setText(listdate.get(0)
											.get("T_YPT_LM_WZ_TITLE").toString());
								}

								// The WebView load runs even when no rows came back, because it
								// only needs T_YPT_LM_WZ_ID and App.userid.
								getwebviewdate();
								if (listdate.size() > 0) {
									T_YPT_ID = listdate.get(0).get("T_YPT_ID").toString();
									adddjl(listdate.get(0).get("T_YPT_LM_WZ_ID")
											.toString(), listdate.get(0)
											.get("T_YPT_LM_WZ_DJL").toString());
								}

							}

							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								Toast.makeText(FuPinYunXingXiXQActivity.this,
										message, Toast.LENGTH_SHORT).show();
							}
						}));

	}

	/**
	 * Sends the article id together with the click-count value exactly as read from the detail
	 * response; any reply whose code is not "200" shows a failure toast.
	 */
	private void adddjl(String T_YPT_LM_WZ_ID, String T_YPT_LM_WZ_DJL) {
		RequestParams param = new RequestParams();
		param.put("T_YPT_LM_WZ_ID", T_YPT_LM_WZ_ID);
		param.put("T_YPT_LM_WZ_DJL", T_YPT_LM_WZ_DJL);
		RequstClient.post(HttpUrl.httpurl
				+ "fpy/editWz_Djl_ZxfwsjByT_Ypt_Lm_Wz_id.do", param,
				new LoadCacheResponseLoginouthandler(
						FuPinYunXingXiXQActivity.this, new LoadDatahandler() {
							@Override
							public void onSuccess(String data) {
								System.out.println(data);
								JSONObject jsonObject = JSON.parseObject(data);
								Log.e("", data);
								// The code is compared as a string, so a numeric 200 and a string
								// "200" both pass.
								if (!"200".equals(jsonObject.get("code")
										.toString())) {
									Toast.makeText(
											FuPinYunXingXiXQActivity.this,
											"点击量修改失败！",
											Toast.LENGTH_SHORT).show();
								}

							}

							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								Toast.makeText(FuPinYunXingXiXQActivity.this,
										message, Toast.LENGTH_SHORT).show();
							}
						}));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	private void getwebviewdate() {
		WebSettings ws = content.getSettings();
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
		content.getSettings().setUseWideViewPort(true);
		String url = HttpUrl.httpurl + "android_zyfp/ypt_lm_wz_detail.do";
		// For id 12 and user 5 the body is "T_YPT_LM_WZ_ID=12&T_USER_ID=5", sent as UTF-8 bytes.
		String postDate = "T_YPT_LM_WZ_ID=" + T_YPT_LM_WZ_ID + "&T_USER_ID="
				+ App.userid;
		System.out.println("postDate:" + postDate);
		content.postUrl(url, EncodingUtils.getBytes(postDate, "utf-8"));
		WebSettings settings = content.getSettings();
		settings.setJavaScriptEnabled(true);
		// Links that are null or not under HttpUrl.httpurl return false, so the WebView loads them
		// itself; links under the base URL are re-posted with the same id and user id instead of
		// being fetched by GET.
		content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url == null || !url.startsWith(HttpUrl.httpurl)) {
					return false;
				}
				String postDate = "T_YPT_LM_WZ_ID=" + T_YPT_LM_WZ_ID
						+ "&T_USER_ID=" + App.userid;
				content.postUrl(url,
						EncodingUtils.getBytes(postDate, "utf-8"));
				return true;
			}

		});

	}

	@Override
	protected void onResume() {

		super.onResume();
		// getStringExtra gives null when the extra is absent, and that null is what later goes
		// into the requests.
		T_YPT_LM_WZ_ID = FuPinYunXingXiXQActivity.this.getIntent()
				.getStringExtra("T_YPT_LM_WZ_ID");
		init();
	}
}
