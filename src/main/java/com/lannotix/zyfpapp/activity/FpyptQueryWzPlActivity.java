/*
 * Shows the comment list for one article, whose id comes from the launching intent, and lets the
 * user post an ordinary comment or a leader comment to it. Loading is cursor based: each request
 * sends the T_CREATE_DATE of the last row already shown, and the server's rows are appended to
 * listdata, which the adapter displays. Initial load, pull-to-refresh and the delayed reload after
 * a successful post all reset the cursor and clear the list before fetching again. Scrolling to
 * the bottom fetches more rows with the current cursor. Everything runs on the main thread apart
 * from the refresh delay.
 */
package com.lannotix.zyfpapp.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.adapter.FpyPtWzPLAdapter;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.JSONHelper;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FpyptQueryWzPlActivity extends Activity implements View.OnClickListener {
	private Button fanhui,pinglunaddbutton,leader_command;
	private EditText pinglunadd;
	/**
	 * Delay in milliseconds between a successful post and the SET_NEWSLIST reload it schedules.
	 */
	private int timeWait = 1000;
	private PullToRefreshListView lv;
	private FpyPtWzPLAdapter adt;
	private CheckBox publicButton;
	private TextView anonymous;
	/**
	 * page is raised when more rows are requested and lowered again when a fetch returns nothing;
	 * listzpzw does not put it into the request, because paging goes by the date cursor.
	 */
	int page = 1; int rows = 10; int sp_pan=0;
	public static final int SET_NEWSLIST = 0,query_dq=1;
	/**
	 * Handler on the main thread. SET_NEWSLIST rebuilds the list from scratch: clear the cursor
	 * and the rows, then fetch the first batch. It is used for the first load and for the reload
	 * after a post.
	 */
	public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SET_NEWSLIST: 	        	
                	// The cursor is cleared before the list is emptied, so the next request starts
                	// from the top and not from the last row of the old list.
                	T_CREATE_DATE = "";
        			listdata.clear();
        			adt.notifyDataSetChanged();
        			page = 1 ;
        			listzpzw(page, rows);

                    break;
            }
            super.handleMessage(msg);

        }
    };
	 String spinner_di_num = "", spinner_xiang_num = "",spinner_cun_num = ""; 
	 /**
	  * T_CREATE_DATE is the paging cursor, taken from the last row of the latest non-empty
	  * response. An empty string asks for the first batch.
	  */
	 String T_CREATE_DATE = ""  ; String pl_content = ""; 
	 String T_PL_TYPE = "1"; String T_YPT_LM_WZ_ID = "";
	 String sj_num = "";
	Context content = this;
	List<Map<String, Object>> listdata = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_pinglun);
		System.out.println("************getmyview***********");
		// The article id is sent with every list and add request in this screen.
		T_YPT_LM_WZ_ID = getIntent().getStringExtra("T_YPT_LM_WZ_ID");
		initView(); 
	}

	private void initView() {
		fanhui = (Button) findViewById(R.id.fanhui);
		pinglunaddbutton = (Button) findViewById(R.id.pinglunaddbutton);
		pinglunadd = (EditText) findViewById(R.id.pinglunadd);
		leader_command = (Button) findViewById(R.id.leader_command);
		publicButton = (CheckBox)findViewById(R.id.publicButton);
		anonymous = (TextView)findViewById(R.id.anonymous);
		// The box starts unchecked, so ordinary comments go out with isnm "0" until the user
		// toggles it.
		publicButton.setChecked(false);
		// 列表
		lv = (PullToRefreshListView) findViewById(R.id.mylv);
		addevent();
	}

	private void addevent() {
		fanhui.setOnClickListener(this);
		pinglunaddbutton.setOnClickListener(this);
		leader_command.setOnClickListener(this);
		anonymous.setOnClickListener(this);
		// The adapter holds this same listdata list, so the code changes it in place and calls
		// notifyDataSetChanged rather than swapping the list.
		adt = new FpyPtWzPLAdapter(content, listdata);
		lv.setAdapter(adt);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				// 下拉执行的内容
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
						// Clearing the rows and the cursor before the fetch keeps the old rows
						// from being shown twice after a refresh.
						listdata.clear();
						adt.notifyDataSetChanged();
						T_CREATE_DATE = "";
						page = 1;
						listzpzw(page, rows);
					}
				}.execute();
			}

		});
		lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() { // 上拉最后一条数据的时候自动加载页数数据

					@Override
					public void onLastItemVisible() {
						// This uses the cursor left by the previous response. When the last fetch
						// was empty, the cursor is unchanged and the same request is sent again.
						page = page + 1;
						listzpzw(page, rows);

					}
				});
		// Posts SET_NEWSLIST instead of calling listzpzw directly, so the first load runs once
		// onCreate has returned.
		changetxt();
	}

	private void changetxt() {
		handler.obtainMessage(SET_NEWSLIST).sendToTarget();
	}
	/**
	 * 查询文章评论列表
	 */
	public void listzpzw(int pagedata, int rows) {
		// The pagedata argument is not used. The request carries only the row count, the user, the
		// article and the date cursor.
		RequestParams param = new RequestParams();
		param.put("rownum", rows + "");
		param.put("T_USER_ID", App.userid);
		param.put("T_YPT_LM_WZ_ID", T_YPT_LM_WZ_ID);
		param.put("T_CREATE_DATE", T_CREATE_DATE);
		
		System.out.println("***********listzpzw**********");
		RequstClient
				.post(HttpUrl.httpurl+"app_wzpl/query_wz_pl.do",
						param,
						new LoadCacheResponseLoginouthandler(this,
								new LoadDatahandler() {
									@Override
									public void onSuccess(String data) {
										System.out.println(data);
										JSONArray jsonArray = JSON
												.parseArray(data);
										//把jsonarray转换为 list
										Log.e("", data);
										// The parsed JSON array becomes a list of maps, one per
										// comment, whose keys are the server's field names.
										List<Map<String, Object>> list =(List<Map<String, Object>>) JSONHelper.reflect(jsonArray);
										for(int i=0;i<list.size();i++){
											
											// Comments with T_PL_TYPE "2" are shown only to user
											// id "1" or to their own author. Every other comment
											// is shown to everyone. Example: user "7" sees a
											// type-2 row whose T_USER_ID is "7" but not one whose
											// T_USER_ID is "9".
											if("2".equals(list.get(i).get("T_PL_TYPE"))&&!"1".equals(App.userid)){ 
												if(App.userid.equals(list.get(i).get("T_USER_ID").toString())){ 
													listdata.add(list.get(i));
												}
											}else{
												listdata.add(list.get(i));
											}
											
										}
										System.out.println("数据有" + list.size() + "条");
										// An empty batch undoes the page increment from
										// onLastItemVisible.
										if (list.size() == 0) {
											page--;
										}
										
										adt.notifyDataSetChanged();
										lv.onRefreshComplete();
										// The cursor advances to the date of the last raw row,
										// including rows the filter above kept out of the list.
										if(list.size()>0){
											T_CREATE_DATE  = list.get(list.size()-1).get("T_CREATE_DATE").toString();
										}

									}

									@Override
									public void onFailure(String error,
											String message) {
										super.onFailure(error, message);
										// The pull spinner is stopped on failure too; without this
										// it would keep spinning after an error.
										lv.onRefreshComplete();
										Toast.makeText(content, message,
												Toast.LENGTH_SHORT).show();
									}
								}));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id. spinner_di:
			sp_pan = 1;
			sj_num = "01";
			handler.obtainMessage(query_dq).sendToTarget();
			break;
		case R.id. spinner_xiang:
			sp_pan = 2;
			if(!"".equals(spinner_di_num)&&spinner_di_num!=null){
				sj_num=spinner_di_num;
				handler.obtainMessage(query_dq).sendToTarget();
			}
			break;
		case R.id. spinner_cun:
			sp_pan = 3;
			if(!"".equals(spinner_xiang_num)&&spinner_xiang_num!=null){
				sj_num=spinner_xiang_num;
				handler.obtainMessage(query_dq).sendToTarget();
			}
			break;
		case R.id.pinglunaddbutton:
			System.out.println("***********评论提交************");
			submits();
			break;
		case R.id.anonymous:
			// Tapping the text label toggles the checkbox beside it.
			if(publicButton.isChecked()){
				publicButton.setChecked(false);
			}else{publicButton.setChecked(true);}
			break;
		case R.id.leader_command:
			System.out.println("***********领导批示************");
			leaderSubmits();
			break;
		default:
			break;
		}
	}



	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

		}
	};

	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			
		}
	};

	public void submits() {
		
		// isnm value for ordinary comments: "1" when the checkbox is ticked, otherwise "0".
		String showName = "0";
		
		if(TextUtils.isEmpty(pinglunadd.getText())){
			Toast.makeText(FpyptQueryWzPlActivity.this, "请填写评论内容！", Toast.LENGTH_SHORT).show();
		}else{

			RequestParams param = new RequestParams();
			param.put("T_YPT_PL_CONTENT", pinglunadd.getText().toString());
			param.put("T_YPT_LM_WZ_ID", T_YPT_LM_WZ_ID);
			param.put("T_USER_ID", App.userid);
			// For username "admin", neither T_PL_TYPE nor isnm is sent.
			if(!"admin".equals(App.username)){
				if(publicButton.isChecked()){
					showName="1";
				}
				param.put("T_PL_TYPE", "1");
				param.put("isnm", showName);
			}
			RequstClient.post(HttpUrl.httpurl+"app_wzpl/add.do", param, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {

				@Override
				public void onSuccess(String data) {
					super.onSuccess(data);
					JSONObject json = JSON.parseObject(data);
					System.out.println("服务器返回 time="+System.currentTimeMillis());
					// Code "200" schedules a full reload after timeWait and shows the server's
					// msg. Code "199" only shows msg. Any other code does nothing visible.
					if("200".equals(json.get("code").toString())){
						handler.sendEmptyMessageDelayed(SET_NEWSLIST, timeWait);
						Toast.makeText(FpyptQueryWzPlActivity.this, json.get("msg").toString(), Toast.LENGTH_SHORT).show();
					}else if("199".equals(json.get("code").toString())){
						Toast.makeText(FpyptQueryWzPlActivity.this, json.get("msg").toString(), Toast.LENGTH_SHORT).show();
					}
					
				}

				@Override
				public void onFailure(String error, String message) {
					super.onFailure(error, message);
					Toast.makeText(FpyptQueryWzPlActivity.this, message, Toast.LENGTH_SHORT).show();
				}
				
			}));
		
		}
	}
	/**
	 * 领导评论
	 */
	public void leaderSubmits() {
		
		if(TextUtils.isEmpty(pinglunadd.getText())){
			Toast.makeText(FpyptQueryWzPlActivity.this, "请填写评论内容！", Toast.LENGTH_SHORT).show();
		}else{

			RequestParams param = new RequestParams();
			param.put("T_YPT_PL_CONTENT", pinglunadd.getText().toString());
			param.put("T_YPT_LM_WZ_ID", T_YPT_LM_WZ_ID);
			param.put("T_USER_ID", App.userid);
			// Leader comments are sent with T_PL_TYPE "2", the type the list filter limits to user
			// "1" and the author. Admin sends no type.
			if(!"admin".equals(App.username)){
				param.put("T_PL_TYPE", "2");
			}
			
			// Leader comments always go out with isnm "0", whatever the checkbox shows.
			param.put("isnm", "0");
			RequstClient.post(HttpUrl.httpurl+"app_wzpl/add.do", param, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {

				@Override
				public void onSuccess(String data) {
					super.onSuccess(data);
					JSONObject json = JSON.parseObject(data);
					Log.d("", data);
					// Same response handling as submits: "200" reloads after timeWait and shows
					// msg, "199" only shows msg.
					if("200".equals(json.get("code").toString())){
						handler.sendEmptyMessageDelayed(SET_NEWSLIST, timeWait);
						Toast.makeText(FpyptQueryWzPlActivity.this, json.get("msg").toString(), Toast.LENGTH_SHORT).show();
					}else if("199".equals(json.get("code").toString())){
						Toast.makeText(FpyptQueryWzPlActivity.this, json.get("msg").toString(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(String error, String message) {
					super.onFailure(error, message);
					Toast.makeText(FpyptQueryWzPlActivity.this, message, Toast.LENGTH_SHORT).show();
				}
				
			}));
		
		}
	}
	
}
