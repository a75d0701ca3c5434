/*
 * Shows a paged list of records fetched from the server for the current user in a pull-to-refresh
 * list. onCreate binds the views and wires the back button, the adapter and the refresh and
 * end-of-list listeners, then posts SET_NEWSLIST to its own handler, which clears listdata, resets
 * page to 1 and calls listzpzw. listzpzw posts rows, page and the user id, and appends each
 * returned row to listdata, the list the adapter reads. A refresh clears the list before
 * reloading, while scrolling to the end adds the next page. page is the only paging state, and
 * both request callbacks adjust it.
 */
package com.lannotix.zyfpapp.activity;

import android.app.Activity;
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
import com.lannotix.zyfpapp.adapter.ZyfpZzAdapter;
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

public class ZytpZaZhi2Activity extends Activity implements View.OnClickListener{
	PullToRefreshListView mylv;
	/**
	 * 1-based page number sent with each request; raised when the end of the list is reached,
	 * reset to 1 on refresh or SET_NEWSLIST, and lowered again after an empty or failed response.
	 */
	int page=1;
	/**
	 * Page size sent as rows; with rows 10, page 3 asks for the third block of ten.
	 */
	int rows=10;
	List<Map<String, Object>> listtype=new ArrayList<>();
	private SpinerZiLiaoScTypeWindow<String> mSpinerPopWindow;
	TextView fanhui;
	ZytpZaZhi2Activity content=this;
	/**
	 * The adapter holds this same list object, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	List<Map<String, Object>> listdata=new ArrayList<>();
	List<Map<String, Object>> list=new ArrayList<>();
	private ZyfpZzAdapter adt;
	public static final int SET_NEWSLIST= 0;
	/**
	 * SET_NEWSLIST reloads from page 1; any other message code is ignored.
	 */
	public  Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_NEWSLIST:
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
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zytp_zazhi);
		getmyview();
	}

	public void getmyview(){
		fanhui=(TextView) findViewById(R.id.fanhui);
		mylv=(PullToRefreshListView) findViewById(R.id.mylv);
		addevent();
	}
	public void addevent(){
		fanhui.setOnClickListener(this);
		adt=new ZyfpZzAdapter(content, listdata);
		mylv.setAdapter(adt);
		mylv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Waits one second off the main thread, then reloads in onPostExecute, which runs
				// on the main thread, so listdata and the adapter are only touched there.
				new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... p) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return null;
					}

				@Override
				protected void onPostExecute(Void result) {
					// Clearing and notifying first empties the visible list at once; page 1 is
					// then requested and appended.
					listdata.clear();
					adt.notifyDataSetChanged();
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
				// The page is raised before the request. If that page comes back empty or fails, it
				// is lowered again, e.g. page 3 empty brings it back to 2, so the next scroll
				// retries page 3.
				page++;
				listzpzw();
			}
		});
		changetxt();
	}
	  //重新加载第一页数据
    private void changetxt() {		
        // Going through the handler runs the first load after the current setup code has returned,
        // instead of inside it.
        handler.obtainMessage(SET_NEWSLIST).sendToTarget();
	}
 
	/**
	 * 分页加载列表数据
	 */
	public void listzpzw(){
		 // All parameters are sent as strings; usid ties the page to the logged-in user held in
		 // App.userid.
		 RequestParams param = new RequestParams();
		 param.put("rows",rows+"");
		 param.put("page",page+"");
		 param.put("usid", App.userid);
		RequstClient.post(HttpUrl.httpurl+"android_zyfp/fenye.do", param,
				new LoadCacheResponseLoginouthandler(this,new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						// The reply is parsed as a JSON array and turned by JSONHelper.reflect
						// into one map per row, appended in reply order.
						JSONArray jsonArray = JSON.parseArray(data);
						Log.e("", data);
						List<Map<String,Object>> list= (List<Map<String, Object>>) JSONHelper.reflect(jsonArray);
						for (int i = 0; i < list.size(); i++) {
							listdata.add(list.get(i));
						}
						if(list.size()==0){
							page--;
								}
						adt.notifyDataSetChanged();
						// The refresh indicator is ended on both the success and the failure path.
						mylv.onRefreshComplete();
					};
					
					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						page--;
						mylv.onRefreshComplete();
						Toast.makeText(content, message, Toast.LENGTH_SHORT).show();
					};
				}));
		
	}
	
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		default:
			break;
		}
	}
	
}
