/*
 * Personal center screen: loads the current user's profile and organisation rows by App.userid,
 * fills the profile text fields and avatar, and lists the rows through GrzxZwAdapter in a
 * MyListView. Loading runs through handler. addevnt posts GETUSERINFO during onCreate and onResume
 * posts it again, so every return to the screen refetches and the first launch sends two requests.
 * getuserinfo refills the shared listdate in place and passes the first staff row to
 * userinfofuzhi. The buttons open the edit screen, switch user, or log out by clearing the App
 * login fields before opening LoginActivity.
 */
package com.lannotix.zyfpapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tianditu.android.maps.MapView;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.adapter.GrzxZwAdapter;
import com.lannotix.zyfpapp.myview.MyListView;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.AsyncBitmapLoader;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.JSONHelper;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class GrzxActivity extends Activity implements View.OnClickListener{

	private Button fanhui;

	String pdfurl;
	
	MapView mMapView;
	public static final String SAMPLE_FILE = "sample.pdf";
	public static final String ABOUT_FILE = "about.pdf";
	
	private TextView title;
	private TextView qita,changeUser,tuichuUser;
    String pdfimgurl="";
	int page = 1;
	int allpage = 1;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Message codes for handler: GETUSERINFO runs getuserinfo and GETZWINFO runs getzwinfo, both
	 * on the main thread, where handler was created.
	 */
	public static final int GETUSERINFO = 0;
	public static final int GETZWINFO = 1;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETUSERINFO:// 获取用户信息
				getuserinfo();
				break;
			case GETZWINFO:
				getzwinfo();
				break;

			}
			super.handleMessage(msg);
		}
	};
	
	GrzxZwAdapter adapter;
	MyListView gzdw;
	TextView name, sex, age, email, QQnum,telephone_num;
	ImageView images;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.out.println("**************ZyfpZaZhiXqActivity********************");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grzx);
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			this.finish();
			break;
		// button1 is the title-bar text labelled 修改 in addevnt; this activity stays open, so
		// onResume refetches when the user returns.
		case R.id.button1:
			Intent intent = new Intent(GrzxActivity.this,GrzxUpdateActivity.class);
			startActivity(intent);
			break;
		// Opens login in switch mode and finishes, leaving the App login fields unchanged.
		case R.id.changeUser:
			intent = new Intent(this,LoginActivity.class);
			intent.putExtra("IFQIEHUAN", "1");
			startActivity(intent);
			GrzxActivity.this.finish();
			break;
		// Log out: App.anychat is logged out only when logged in with a non-zero shipingstata,
		// which is then reset to 0; the login fields are cleared in every case before moving to
		// the login screen.
		case R.id.tuichuUser:
			if(App.isLogin){
				if (App.shipingstata != 0) {
					App.anychat.Logout();
				}
				App.shipingstata = 0;
			}
			App.isLogin = false;
			App.userid = null;
			App.username = null;
			intent = new Intent(GrzxActivity.this, LoginActivity.class);
			intent.putExtra("IFQIEHUAN", "1");
			startActivity(intent);
			GrzxActivity.this.finish();
			break;
		default:
			break;
		}
	}

	private void init() {
		getview();
		addevnt();
	}

	private void getview() {
		fanhui = (Button) findViewById(R.id.fanhui);
		qita=(TextView) findViewById(R.id.button1);
		changeUser=(TextView) findViewById(R.id.changeUser);
		 tuichuUser=(TextView) findViewById(R.id.tuichuUser);
		title=(TextView) findViewById(R.id.title);
		gzdw=(MyListView) findViewById(R.id.gzdw);
		name = (TextView) findViewById(R.id.name);
		images = (ImageView) findViewById(R.id.images);
		sex = (TextView) findViewById(R.id.sex);
		age = (TextView) findViewById(R.id.age);
		email = (TextView) findViewById(R.id.email);
		QQnum = (TextView) findViewById(R.id.QQnum);
		telephone_num = (TextView) findViewById(R.id.telephone_num);
	}

	private void addevnt() {
		tuichuUser.setOnClickListener(this);
		changeUser.setOnClickListener(this);
		fanhui.setOnClickListener(this);
		qita.setOnClickListener(this);
		title.setText("个人中心");
		qita.setText("修改");
		// The adapter is built on listdate, so getuserinfo changes that list in place and then
		// calls notifyDataSetChanged.
		adapter = new GrzxZwAdapter(this, listdate);
		gzdw.setAdapter(adapter);

		// First load; onResume posts the same message right after onCreate, so two requests go out
		// at launch.
		handler.obtainMessage(GETUSERINFO).sendToTarget();
	}
	
	
    /**
     * Posts App.userid; the reply object carries lst_staff and lst_dbzr as JSON strings, each
     * parsed only when present, so a missing key yields an empty list.
     */
    private void getuserinfo() {
		// 获取个人信息
    	
		RequestParams param = new RequestParams();
		param.put("userid", App.userid);

		RequstClient.post(HttpUrl.httpurl + "staff/get_userinfoanddbzr_byuserid.do", param,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {

							@Override
							public void onSuccess(String data) {
								System.out.println(data);
								Log.e("", data);
								JSONObject jsonObject = JSON.parseObject(data);
								JSONArray staff = new JSONArray();
								JSONArray branch = new JSONArray();
								if (jsonObject.getString("lst_staff") != null) {
									staff = JSON.parseArray(jsonObject
											.getString("lst_staff"));
								}
								if (jsonObject.getString("lst_dbzr") != null) {
									branch = JSON.parseArray(jsonObject
											.getString("lst_dbzr"));
								}
								// 获取用户信息
								List<Map<String, Object>> liststaff = (List) JSONHelper
										.reflect(staff);
								// 获取用户组织
								List<Map<String, Object>> listbranch = (List) JSONHelper
										.reflect(branch);
								System.out.println(listbranch.size());
								// Cleared and refilled rather than reassigned, keeping the list
								// object the adapter was given; an empty lst_dbzr leaves the list
								// empty.
								listdate.clear();
								if (listbranch.size() > 0) {
									for (int i = 0; i < listbranch.size(); i++) {
										listdate.add(listbranch.get(i));
									}
								}
								adapter.notifyDataSetChanged();

								// Only the first staff row is shown; with no rows the fields keep
								// their previous text.
								if (liststaff.size() > 0) {
									userinfofuzhi(liststaff.get(0));
								}
							}

							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								Toast.makeText(GrzxActivity.this, message,
										Toast.LENGTH_SHORT).show();
							}
						}));
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	List<Map<String, Object>> listdate = new ArrayList<Map<String, Object>>();
	String T_ZYTP_ID = "";

	String html = "";
	/**
	 * Posts App.userid to the same get_ht_xq.do endpoint that GqgstpsHtXQActivity queries by htid,
	 * and assigns the parsed rows to listdate as a new list.
	 */
	private void getzwinfo() {
		RequestParams param = new RequestParams();
		param.put("userid", App.userid);

		RequstClient.post(HttpUrl.httpurl + "android_gqgstps/get_ht_xq.do", param , new LoadCacheResponseLoginouthandler(
				this, new LoadDatahandler() {

					@Override
					public void onSuccess(String data) {
						System.out.println(data);
						JSONArray jsonArray = JSON.parseArray(data);
						Log.e("", data);
						listdate = (List) JSONHelper.reflect(jsonArray);
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						Toast.makeText(GrzxActivity.this, message,
								Toast.LENGTH_SHORT).show();
					}
				}));
	}
	
	/**
	 * 将用户信息显示到界面
	 */
	public void userinfofuzhi(Map<String, Object> map) {
		// Each field starts as 未知 and is replaced only by a value that is neither null nor the
		// empty string.
		String namestr = "未知";
	    String sexstr = "未知";
	    String agestr = "未知";
	    String emailstr = "未知";
	    String QQnumstr = "未知";
	    String telephone_numstr = "未知";
		if(map.get("sname")!=null&&!"".equals(map.get("sname"))){
			namestr = map.get("sname").toString();
		}
		if(map.get("sex")!=null&&!"".equals(map.get("sex"))){
			// 男 or "1" shows 男, and any other non-empty value shows 女: "0" and "F" both show 女,
			// and a missing value stays 未知.
			if ("男".equals(map.get("sex").toString())||"1".equals(map.get("sex").toString())) {
				sexstr = "男";
			} else {
				sexstr = "女";
			}
		}
		if(map.get("age")!=null&&!"".equals(map.get("age"))){
			agestr = map.get("age").toString();
		}
		if(map.get("email")!=null&&!"".equals(map.get("email"))){
			emailstr = map.get("email").toString();
		}
		if(map.get("qq")!=null&&!"".equals(map.get("qq"))){
			QQnumstr = map.get("qq").toString();
		}
		if(map.get("phone")!=null&&!"".equals(map.get("phone"))){
			telephone_numstr = map.get("phone").toString();
		}
		String imagesstr;
		AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader();
		// face_src is a path appended to HttpUrl.httpurl; without one no load is started and the
		// ImageView keeps its current image.
		if(map.get("face_src")!=null&&!"".equals(map.get("face_src"))){
			imagesstr = map.get("face_src").toString();
			asyncBitmapLoader.loadBitmap(images, HttpUrl.httpurl + imagesstr);
		}
		
		name.setText(namestr);
		sex.setText(sexstr);
		age.setText(agestr);
		email.setText(emailstr);
		QQnum.setText(QQnumstr);
		telephone_num.setText(telephone_numstr);
	}



	@Override
	protected void onResume() {
		super.onResume();
		handler.obtainMessage(GETUSERINFO).sendToTarget();
	}
}
