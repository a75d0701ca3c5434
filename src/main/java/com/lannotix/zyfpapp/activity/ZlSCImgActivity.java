/*
 * Shows a paged list of image records attached to one record id, filtered by an image type the
 * user picks from a drop-down. Startup posts message 1 to the handler, which calls list_DQ to
 * fetch the type list for the module name. Its success selects the first type and posts
 * SET_NEWSLIST, which clears the list and calls listzpzw for page 1. listzpzw appends each fetched
 * page to listdata, which the adapter shows. Pull-to-refresh, end-of-list scrolling and picking a
 * type in the popup all lead back into that same call, and the selected type id in shuoming_di_num
 * goes with every page request.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.adapter.ZLImgAdapter;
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

public class ZlSCImgActivity extends Activity implements View.OnClickListener{

	TextView button1;
	TextView shuoming;
	TextView fanhui;
	TextView title;
	
	PullToRefreshListView mylv;
	int page=1;
	int rows=10;
	int listlength;
	/**
	 * Image types from list_DQ; the popup shows these in order, so a clicked position indexes
	 * straight into this list.
	 */
	List< Map<String, Object> > listtype=new ArrayList< Map<String, Object> >();
	ZlSCImgActivity  content=this;
	/**
	 * Rows shown by the adapter, which holds this same list, so any change needs
	 * notifyDataSetChanged before it appears on screen.
	 */
	List< Map<String, Object> > listdata=new ArrayList< Map<String, Object> >();
	List< Map<String, Object> > list=new ArrayList< Map<String, Object> >();
	private ZLImgAdapter adt;
	
	String t_imagemk_name;
	String t_image_type;
	String URL;
	String duixiang;
	String query_img_byglid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zlsc_imgquery);
		// These extras are passed on unchanged to PhotoMainActivity by the button1 click;
		// t_image_glid is also sent with every page query.
		duixiang=getIntent().getStringExtra("duixiang");
		t_imagemk_name=getIntent().getStringExtra("t_imagemk_name");
		query_img_byglid=getIntent().getStringExtra("t_image_glid");
		getmyview();
		
	}

	public void getmyview() {
		fanhui=(TextView) findViewById(R.id.fanhui);
		title=(TextView) findViewById(R.id.title);
		title.setText(t_imagemk_name);
		button1=(TextView) findViewById(R.id.button1);
		mylv=(PullToRefreshListView) findViewById(R.id.mylv);
		shuoming=(TextView) findViewById(R.id.shuoming);
		addevent();
	}
	public void addevent()
	{
		fanhui.setOnClickListener(this);
		button1.setOnClickListener(this);
		shuoming.setOnClickListener(this);
		
		adt=new ZLImgAdapter(content, listdata);
		mylv.setAdapter(adt);
		mylv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// The background task only waits one second; onPostExecute then runs on the UI
				// thread, where it empties the lists, resets to page 1 and reloads.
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
						// Notifying right after clearing shows an empty list while the new page
						// loads.
						adt.notifyDataSetChanged();
						page=1;
						listzpzw();
						
					}
				}.execute();
			}
		});
		mylv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// page is advanced before the request. If that page comes back empty or the request
				// fails, it is stepped back, so the next scroll asks for the same page again.
				page++;
				listzpzw();
			}
		});
		// Starts the first load through the handler rather than by a direct call.
		changetxt();
		
	}
	
	private void changetxt() {
		// Message 1 makes the handler call list_DQ on a later turn of the main looper, after the
		// current call has returned.
		handler.obtainMessage(1).sendToTarget();
	}
	public void listzpzw()
	{
		RequestParams param=new RequestParams();
		param.put("rows", rows+"");
		param.put("page", page+"");
		param.put("usid", App.userid);
		param.put("t_image_glid", query_img_byglid);
		// Null until list_DQ succeeds with at least one type or the user picks one from the popup.
		param.put("t_image_type", shuoming_di_num);
		RequstClient.post(HttpUrl.httpurl
				+"t_image/query_img_byglid.do", param, new LoadCacheResponseLoginouthandler(ZlSCImgActivity.this, new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						// The response body is a bare JSON array; each element becomes one map row
						// appended after the rows already loaded, so with rows=10, pages 1 and 2
						// returning 10 and 4 items leave 14 rows in listdata.
						JSONArray jsonArray = JSON.parseArray(data);
						Log.e("", data);
						List<Map<String, Object>> list = (List) JSONHelper.reflect(jsonArray);
						for (int i = 0; i < list.size(); i++) {
							listdata.add(list.get(i));
						}
						if (list.size() == 0) {
							page--;
						}
						adt.notifyDataSetChanged();
						// Ends the pull indicator for both refresh and end-of-list loads.
						mylv.onRefreshComplete();
						
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						// Failure steps page back the same way an empty page does, and also ends
						// the refresh indicator.
						page--;
						mylv.onRefreshComplete();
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
			// Opens the capture screen with the same record id, module name and duixiang this
			// screen was started with.
			Intent intent	=new Intent(ZlSCImgActivity.this,PhotoMainActivity.class);
			intent.putExtra("duixiang", duixiang);
			intent.putExtra("t_image_glid", query_img_byglid);
			intent.putExtra("t_imagemk_name", t_imagemk_name);
			startActivity(intent);
			break;
		case R.id.shuoming:
			showwind();
			break;
		default:
			break;
		}
	}
	
	public void list_DQ() {
		RequestParams param=new RequestParams();
		param.put("t_imagemk_name", t_imagemk_name);
		RequstClient.post(HttpUrl.httpurl
				+"t_image/list_t_imagemktype.do",
				param,
				new LoadCacheResponseLoginouthandler(ZlSCImgActivity.this, new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						JSONArray jsonArray = JSON.parseArray(data);
						Log.e("", data);
						 // Replaces the whole type list. Only the first type is selected here, and
						 // SET_NEWSLIST is posted even when the list is empty, so images still
						 // load with whatever type id was set before.
						 listtype = (List) JSONHelper.reflect(jsonArray);
						if(listtype.size()>0){
							shuoming.setText(listtype.get(0).get("t_imagemktype_name").toString());
							shuoming_di_num=listtype.get(0).get("t_imagemktype_id").toString();
						}
						handler.obtainMessage(SET_NEWSLIST).sendToTarget();
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						Toast.makeText(content, message, Toast.LENGTH_SHORT)
								.show();
					}
				}));
	}
	String shuoming_di_num;
	/**
	 * Handler code 0; code 1 is used literally by changetxt.
	 */
	public static final int SET_NEWSLIST = 0;
	public Handler handler = new Handler() {

		// The handler binds to the looper of the thread that builds the activity, the main thread,
		// so list updates requested through it run on the UI thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_NEWSLIST:
				listdata.clear();
				adt.notifyDataSetChanged();
				page=1;
				listzpzw();
				break;
			case 1:
				list_DQ();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	 private SpinerZiLiaoScTypeWindow<String> mSpinerPopWindow;
	 private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
	 
	        @Override
	        public void onDismiss() {
	        }
	    };
	    
	    public void showwind()
	    {
	    	// A new popup is built on every click from the current listtype. Its width follows the
	    	// type label, its height is fixed at 600 pixels, and it drops 5 pixels below the
	    	// label.
	    	mSpinerPopWindow = new SpinerZiLiaoScTypeWindow<String>(this, listtype, itemClickListener);
	         mSpinerPopWindow.setOnDismissListener(dismissListener);  
	         mSpinerPopWindow.setWidth(shuoming.getWidth());  
	         mSpinerPopWindow.setHeight(600);
	         mSpinerPopWindow.showAsDropDown(shuoming, 0, 5);
	    }
	    
	    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
	 
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	// Position indexes listtype directly, matching the order the popup was built from;
	        	// the new type id then triggers a full reload from page 1.
	        	mSpinerPopWindow.dismiss();
	        	shuoming.setText(listtype.get(position).get("t_imagemktype_name").toString());
	        	shuoming_di_num=listtype.get(position).get("t_imagemktype_id").toString();
	    		handler.obtainMessage(SET_NEWSLIST).sendToTarget();
	        }
	    };

}
