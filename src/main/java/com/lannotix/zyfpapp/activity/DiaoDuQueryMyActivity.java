/*
 * Shows the current user's records from zhiling/mylist.do in a pull-to-refresh list, ten rows per
 * request, and closes when the back button is pressed. onCreate finds the views, and addevent
 * binds the adapter to the shared listdata and posts SET_NEWSLIST so the handler resets the list
 * and loads page 1. Pulling down waits one second, then clears the list and reloads page 1.
 * Reaching the last item appends the next page to listdata. The page counter is shared by these
 * paths and the response callbacks, which lower it when a page returns nothing or fails.
 */
package com.lannotix.zyfpapp.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.adapter.DiaoDuMyAdapter;
import com.lannotix.zyfpapp.popupwindow.SpinerPopWindow;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.JSONHelper;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DiaoDuQueryMyActivity extends Activity implements View.OnClickListener {

	 public static final int SET_NEWSLIST = 0x0000;
	 public static final int query_dq = 0x0001;
	private DiaoDuMyAdapter adt;
	private Button fanhui;

	private SpinerPopWindow<String> mSpinerPopWindow;
	/**
	 * page is 1-based and is changed by the handler, the refresh task, the scroll listener and
	 * both response callbacks; rows is the page size sent with every request.
	 */
	int page=1;
	int rows=10;
	/**
	 * Created as a field of the activity, this handler runs on the main looper, so the list reset
	 * and the first request happen on the UI thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_NEWSLIST:
				T_CREATE_DATE = "";
				listdata.clear();
				page = 1;
				listzpzw(page, rows);
				break;
			}
			super.handleMessage(msg);
		}
	};
	String T_CREATE_DATE = "";
	String T_YPT_LM_WZ_ID="";
	String sj_num="";

	Context content = this;
	/**
	 * The adapter holds this same list object, so it is only cleared or added to in place and then
	 * followed by notifyDataSetChanged; assigning a new list would leave the adapter showing the
	 * old one.
	 */
	List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();
	private PullToRefreshListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diaodu_query_my);
		System.out.println("************getmyview***********");
		T_YPT_LM_WZ_ID=getIntent().getStringExtra("T_YPT_LM_WZ_ID");
		initView();
	}

	private void initView()
	{
		fanhui = (Button) findViewById(R.id.fanhui);
		lv=(PullToRefreshListView) findViewById(R.id.mylv);
		addevent();
	}

	private void addevent() {
		fanhui.setOnClickListener(this);
		adt=new DiaoDuMyAdapter(content, listdata);
		lv.setAdapter(adt);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The background step only sleeps one second; the reload runs in onPostExecute, on
				// the main thread where listdata and the view may be touched.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						// 延时1秒
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// Emptying and redrawing before the request makes the old rows vanish at
						// once, so page 1 is not appended after them.
						listdata.clear();
						adt.notifyDataSetChanged();
						T_CREATE_DATE = "";
						page = 1;
						listzpzw(page, rows);
					}
				}.execute();
			}
		});
		lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// page is raised before the request. If that page comes back empty or fails, it is
				// lowered again. For example, an empty page 3 sets page back to 2, so the next
				// scroll asks for 3 again.
				page++;
				listzpzw(page, rows);
			}
		});
		changetxt();
	}

	private void changetxt() {
		// Posting the message instead of calling listzpzw directly delays the first load until
		// onCreate has returned.
		handler.obtainMessage(SET_NEWSLIST).sendToTarget();
	}

	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {


		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		}
	};

	public void listzpzw(int pagedata,int rows) {
		RequestParams param = new RequestParams();
		param.put("rows", rows+"");
		// The page sent is read from the field, so callers set page before calling.
		param.put("page", page+"");
		param.put("usid", App.userid);
		RequstClient.post(HttpUrl.httpurl + "zhiling/mylist.do", param,
				new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						System.out.println(data);
						// The body must be a JSON object whose rows member is an array; each
						// element becomes a Map through JSONHelper.reflect and is appended in
						// server order.
						JSONArray jsonArray = JSON.parseArray(JSON.parseObject(data).getString("rows"));
						Log.e("", data);
						List<Map<String, Object>> list = (List<Map<String, Object>>) JSONHelper.reflect(jsonArray);
						for (int i = 0; i < list.size(); i++) {
							listdata.add(list.get(i));
						}
						// After a refresh that returns nothing, page drops from 1 to 0, so the
						// next scroll raises it to 1 and asks for the first page again.
						if(list.size()==0){
							page--;
						}
						adt.notifyDataSetChanged();
						// The refresh is ended on both success and failure so the pull header does
						// not keep spinning.
						lv.onRefreshComplete();
					}
					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						page--;
						lv.onRefreshComplete();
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
		default:
			break;

		}
	}
}
