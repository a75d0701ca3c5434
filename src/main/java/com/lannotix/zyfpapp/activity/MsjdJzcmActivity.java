/*
 * Shows a paged, pull-to-refresh list of records fetched from page_Msqt_jzalarm.do. onCreate
 * inflates the layout and initView binds the views, then addevent attaches the adapter and
 * listeners and queues SET_NEWSLIST, whose handler clears the list and loads page 1. Every request
 * posts page, rows and sj_num as T_DW_DQNUM. Each successful page is appended to listdata, the
 * list the adapter reads, and the adapter is then notified. Pull-to-refresh waits one second off
 * the UI thread, then clears the list and reloads page 1, while reaching the last row requests the
 * next page.
 */
package com.lannotix.zyfpapp.activity;

import android.annotation.SuppressLint;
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
import com.lannotix.zyfpapp.adapter.JzcmNewsAdapter;
import com.lannotix.zyfpapp.popupwindow.SpinerPopWindow;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.JSONHelper;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MsjdJzcmActivity extends Activity implements View.OnClickListener {
	/**
	 * 1-based page last requested. It is stepped back when a page comes back empty or fails, so the next
	 * scroll asks for the same page again. Example: page 3 is empty, page drops to 2, and the next
	 * scroll requests 3 once more.
	 */
	int page=1;//页码
	/**
	 * Page size for the first load and for refresh; the scroll-to-end path passes 10 directly
	 * instead.
	 */
	int rows=10;
	int sp_pan=0;//spinner标记用来判断乡镇村
	String spinner_di_num="";//地市级spinner的num值
	String spinner_xiang_num="";//县级spinner的num值
	String spinner_cun_num="";//村spinner的num值
	/**
	 * Area filter sent as T_DW_DQNUM with every list request; it stays empty until onClick sets
	 * it.
	 */
	String sj_num="";//num
	Context content=this;
	private JzcmNewsAdapter adt ;
	List<Map<String, Object>> list_spinner_di=new ArrayList<>();
	public static final int SET_NEWSLIST=0;//初始化newslist 
	public static final int query_dq=1;//查询地区 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msjd_jzcmqeury);
		System.out.println("************getmyview***********");
		initView();
	}
	private PullToRefreshListView lv;
	private Button fanhui;
	private void initView() {
		fanhui=(Button) findViewById(R.id.fanhui);
		lv=(PullToRefreshListView) findViewById(R.id.mylv);
		addevent();
	}
	private void addevent() {
		fanhui.setOnClickListener(this);
		// The adapter shares listdata with the request callbacks. listdata is declared further
		// down, but as a field initializer it already exists before onCreate runs.
		adt = new JzcmNewsAdapter
				  (content, listdata);
				lv.setAdapter(adt);
				lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						    // The one-second sleep runs on a background thread, and onPostExecute
						    // runs on the UI thread, so clearing the list and notifying the
						    // adapter there is allowed.
						    new AsyncTask<Void, Void, Void>(){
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
						    		adt.notifyDataSetChanged();
									// Reset to 1 so the reload starts from the top instead of
									// continuing from the last scrolled page.
									page=1;
									listzpzw(page,rows);
						    		
						    	}
						    }.execute();
					}
				});
				lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Incremented before the request, so listzpzw is called with the new page
						// number and the callbacks can roll it back.
						page++;
						listzpzw(page,10);
					}
					
				});
				  
				  changetxt();	
	}
	/**
	 * Created on the main thread, so messages are handled there; only SET_NEWSLIST triggers any
	 * work.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case SET_NEWSLIST:
				listdata.clear();
				page=1;
				listzpzw(page,rows);
				break; 	
			}
			super.handleMessage(msg);
		};
	};

	private void changetxt() {
		// Posting the message instead of calling listzpzw directly queues the first load until the
		// current main-thread work, here onCreate, has finished.
		handler.obtainMessage(SET_NEWSLIST).sendToTarget();
	}
	List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();
	public void listzpzw(int pagedata,int rows){
		RequestParams param = new RequestParams();
		param.put("page",pagedata+"");
		param.put("rows",rows+"");
		param.put("T_DW_DQNUM", sj_num);
		System.out.println("***********listzpzw**********");
		RequstClient.post(HttpUrl.httpurl+"android_msjd/page_Msqt_jzalarm.do", param, new LoadCacheResponseLoginouthandler(this,new LoadDatahandler(){
			@Override
			public void onSuccess(String data) {
				System.out.println(data);
				JSONArray jsonArray = JSON.parseArray(data);
				Log.e("",data);
				// JSONHelper.reflect turns the parsed array into a list of maps, one per record;
				// the response body must be a JSON array for parseArray to succeed.
				List<Map<String, Object>> list=(List<Map<String, Object>>) JSONHelper.reflect(jsonArray);
				for(int i =0;i<list.size();i++){
					listdata.add(list.get(i));
				}
				if(list.size()==0){
					page--;
				}
				adt.notifyDataSetChanged();
				// Called in both callbacks, so the refresh indicator stops whether the request
				// succeeds or fails.
				lv.onRefreshComplete();
			}

			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				System.out.println("**************");
				System.out.println("error:"+error);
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

		// The top level always queries with the fixed number "01". The two lower levels send only
		// when the level above has a number that is neither null nor empty; otherwise only sp_pan
		// changes.
		case R.id.spinner_di:
			sp_pan=1;sj_num="01";
			handler.obtainMessage(query_dq).sendToTarget();
			break;
		case R.id.spinner_xiang:
			sp_pan=2;
			if(!"".equals(spinner_di_num)&&spinner_di_num!=null){
				sj_num=spinner_di_num;
				handler.obtainMessage(query_dq).sendToTarget();
			}
			break;
		case R.id.spinner_cun:
			sp_pan=3;
			if(!"".equals(spinner_xiang_num)&&spinner_xiang_num!=null){
				sj_num=spinner_xiang_num;
				handler.obtainMessage(query_dq).sendToTarget();
			}
			break;
		default:
			break;
		}
	}
	
	private SpinerPopWindow<String> mSpinerPopWindow;
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {  
        @Override  
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	
        }  
    };  
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {  
        @Override  
        public void onDismiss() {
        	
        }  
    };
    
    
    
}
