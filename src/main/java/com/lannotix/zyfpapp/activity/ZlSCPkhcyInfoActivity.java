/*
 * Shows a paged list of member records for one household id taken from the launching intent, with
 * pull-to-refresh and load-more when the user scrolls to the end. Every onResume posts
 * SET_NEWSLIST, whose handler clears listdata, resets page to 1 and calls listzpzw. listzpzw posts
 * rows, page, user id and household id, then appends the returned rows to listdata, which the
 * adapter shows. The button opens the photo screen with a fixed module name.
 */
package com.lannotix.zyfpapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.adapter.PkhcyAdapter;
import com.lannotix.zyfpapp.popupwindow.SpinerZiLiaoScTypeWindow;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.JSONHelper;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZlSCPkhcyInfoActivity extends Activity implements View.OnClickListener{

	TextView button1;
	TextView fanhui;
	
	PullToRefreshListView mylv;
	int page=1;
	int rows=10;
	int listlength;
	List< Map<String, Object> > listtype=new ArrayList< Map<String, Object> >();
	ZlSCPkhcyInfoActivity  content=this;
	List< Map<String, Object> > listdata=new ArrayList< Map<String, Object> >();
	List< Map<String, Object> > list=new ArrayList< Map<String, Object> >();
	private PkhcyAdapter adt;
	private SpinerZiLiaoScTypeWindow<String> mSpinerPopWindow;
	
	String t_pkhcy_pkhid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zlsc_pkhcy_headimg_query);
		// The household id arrives under the key t_pkh_id but is sent to the server as
		// t_pkhcy_pkhid.
		t_pkhcy_pkhid=getIntent().getStringExtra("t_pkh_id");
		getmyview();
		
	}

	public void getmyview() {
		fanhui=(TextView) findViewById(R.id.fanhui);
		button1=(TextView) findViewById(R.id.button1);
		mylv=(PullToRefreshListView) findViewById(R.id.mylv);
		addevent();
	}
	public void addevent()
	{
		fanhui.setOnClickListener(this);
		button1.setOnClickListener(this);
		
		adt=new PkhcyAdapter(content, listdata);
		mylv.setAdapter(adt);
		mylv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// Waits one second off the UI thread; onPostExecute then clears the rows and
				// reloads page 1 on the UI thread.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						listdata.clear();
						list.clear();
						page=1;
						listzpzw();
						
					}
				}.execute();
			}
		});
		mylv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Page advances before the request; an empty page steps it back in onSuccess, so
				// scrolling again asks for the same page number.
				page++;
				listzpzw();
			}
		});
		
	}
	
	private void changetxt() {
		// Clears the list and reloads from page 1.
		handler.obtainMessage(SET_NEWSLIST).sendToTarget();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate makes the first load happen on entry. It also
		// reloads from page 1 each time the user comes back, for example from the photo screen.
		changetxt();
	}
	public void listzpzw()
	{
		RequestParams param=new RequestParams();
		System.out.println("page:"+page);
		param.put("rows", rows+"");
		param.put("page", page+"");
		param.put("usid", App.userid);
		param.put("t_pkhcy_pkhid", t_pkhcy_pkhid);
		RequstClient.post(HttpUrl.httpurl
				+"t_pkhcy/queryfenye.do", param, new LoadCacheResponseLoginouthandler(ZlSCPkhcyInfoActivity.this, new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						System.out.println("data:"+data);
						// This endpoint returns an object, and the row array is read from its rows
						// field; with rows=10, a second page holding 3 items brings listdata from
						// 10 to 13 rows.
						JSONArray jsonArray = JSON.parseArray(JSON.parseObject(data).getString("rows"));
						Log.e("", data);
						List<Map<String, Object>> list = (List) JSONHelper.reflect(jsonArray);
						for (int i = 0; i < list.size(); i++) {
							listdata.add(list.get(i));
						}
						if (list.size() == 0) {
							page--;
						}
						// Refresh and load-more both end here, so the indicator stops after every
						// successful page.
						adt.notifyDataSetChanged();
						mylv.onRefreshComplete();
						
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						Toast.makeText(content, message, Toast.LENGTH_SHORT).show();
					}
				}));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.button1:
			Intent intent	=new Intent(ZlSCPkhcyInfoActivity.this,PhotoMainActivity.class);
			// Passes only a fixed module name; no record id is sent to the photo screen.
			intent.putExtra("t_imagemk_name", "贫困户数据采集");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	public static final int SET_NEWSLIST = 0;
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_NEWSLIST:
				// Clears without notifying the adapter; the view updates when the next page
				// arrives and onSuccess calls notifyDataSetChanged.
				listdata.clear();
				page=1;
				listzpzw();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
}
