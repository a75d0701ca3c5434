/*
 * Shows a list of unit records from the server, filtered by the region text in spinner_di and the
 * unit name typed in t_dw_name. initView builds the views, then addevent wires the listeners and
 * posts SET_NEWSLIST to handler. For SET_NEWSLIST, handler clears listdata and calls listzpzw,
 * whose POST response is appended to listdata; the adapter reads from that list. Tapping the
 * region text posts query_dq, and list_DQ then fetches the regions into a SpinerPopWindow. Picking
 * a region sets the text and reloads, while pull-to-refresh waits one second and then reloads.
 */
package com.lannotix.zyfpapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.lannotix.zyfpapp.adapter.MsjdXmDwQueryAdapter;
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

public class MsjdXmDwQueryActivity  extends Activity implements View.OnClickListener{
	
	private  TextView spinner_di;
	private PullToRefreshListView lv;
	private Button sousuo;
	private TextView fanhui;
	private EditText t_dw_name;
	
	public TextView getSpinner_di() {
		return spinner_di;
	}
	int page=1;
	int rows=15;
	 /**
	  * Field initialisers run once the instance exists, so this always refers to the activity
	  * itself and is used for toasts, intents and the popup.
	  */
	 public Context context=this;	 
	 String T_HF_DATE="";
	 
	 /**
	  * The adapter is given this same list object, so it is only cleared and refilled in place,
	  * and each change is followed by notifyDataSetChanged.
	  */
	 List<Map<String, Object>> listdata=new ArrayList<Map<String,Object>>();
	 /**
	  * Replaced by each region query; popup positions index into it when a region is picked.
	  */
	 List<Map<String, Object>> list_spinner_di=new ArrayList<Map<String,Object>>();
	 
		 
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_msjd_xmdwqeury);
			System.out.println("************MsjdMainActivity***********");
		    initView();
		}

		private void initView() {
			t_dw_name=(EditText) findViewById(R.id.danweiname);
			sousuo=(Button) findViewById(R.id.sousuo);
			fanhui=(TextView) findViewById(R.id.fanhui);
			spinner_di=(TextView) findViewById(R.id.spinner_di);
			// Default region, sent as t_dq_name on the first load before the user picks one.
			spinner_di.setText("汇川区");
			lv = (PullToRefreshListView) findViewById(R.id.mylv);
			// The adapter must exist before addevent queues the first load, because that load
			// calls adt.notifyDataSetChanged.
			adt=new MsjdXmDwQueryAdapter(context,listdata);
			lv.setAdapter(adt);
			addevent();
			
		}
		
		private void addevent() {
			sousuo.setOnClickListener(this);
			fanhui.setOnClickListener(this);
			spinner_di.setOnClickListener(this);
			
			lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Sleeps one second off the UI thread; onPostExecute runs on the UI thread, so
					// the list and adapter can be changed there.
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

						protected void onPostExecute(Void result) {
							listdata.clear();
							adt.notifyDataSetChanged();
							T_HF_DATE="";
							page=1;
							// The pull-to-refresh indicator is stopped by lv.onRefreshComplete in
							// either callback of listzpzw.
							listzpzw();

						};
					}.execute();		
				}
				});
			
				
				lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
					}	
				});			
			
			// Queued on the main thread, so the first load runs after the current onCreate call
			// returns rather than inside it.
			handler.obtainMessage(SET_NEWSLIST).sendToTarget();
		}
	 Handler handler=new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SET_NEWSLIST:
					 listdata.clear();
					adt.notifyDataSetChanged();
					page=1;
					listzpzw();
					break;
				case query_dq:
					 list_DQ();
					
				default:
					break;
				}
				super.handleMessage(msg);		
			}
	 	};
	 	
	 private  MsjdXmDwQueryAdapter adt;
	 
	 public static final int SET_NEWSLIST=0;
	 	public static final int query_dq=1;
	 	public void listzpzw() {
	 		RequestParams param=new RequestParams();
	 		// Asks for rows (15) records per request.
	 		param.put("rownum",rows+"");
	 		param.put("T_USER_ID", App.userid);
	 		
			// Both filters are read from the current UI text at request time, so an empty name box
			// sends an empty string.
			if(spinner_di.getText()!=null) {
				param.put("t_dq_name",spinner_di.getText().toString());
			}
			
			if(t_dw_name.getText()!=null){
				param.put("t_dw_name",t_dw_name.getText().toString());
			 }
			System.out.println("***********listzpzw**********");
			// A successful reply is a JSON object whose "listmap1" value is an array; each element
			// becomes a map and is appended, so callers clear listdata first to avoid duplicates.
			RequstClient.post(HttpUrl.httpurl+"find_Byt_dq_name.do", param,
					new LoadCacheResponseLoginouthandler(MsjdXmDwQueryActivity.this, new LoadDatahandler() {

								@Override
								public void onSuccess(String data) {
									System.out.println(data);
									JSONArray jsonArray = JSON
											.parseArray(JSON.parseObject(data)
													.getString("listmap1"));

									Log.e("", data);
									List<Map<String, Object>> list = (List) JSONHelper
											.reflect(jsonArray);
									for (int i = 0; i < list.size(); i++) {	
										listdata.add(list.get(i));
									}
									adt.notifyDataSetChanged();
									lv.onRefreshComplete();
									
								}

								@Override
								public void onFailure(String error, String message) {
									super.onFailure(error, message);
									System.out.println("**************");
									System.out.println("error:"+error);
									lv.onRefreshComplete();
									Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
								}

							}));
	 	
	 	}
	 	                                                                
	 private SpinerPopWindow<String> mSpinerPopWindow;
		private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				mSpinerPopWindow.dismiss();
				
				// position is the tapped row in the popup, which was built from list_spinner_di,
				// so the same index gives its T_DQ_NAME.
				spinner_di.setText(list_spinner_di.get(position).get("T_DQ_NAME").toString());
				
				listdata.clear();
				adt.notifyDataSetChanged();
				
				// The new region text is already set, so this request filters by it.
				listzpzw();				
			}
		}; 
		private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		};
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回
			case R.id.fanhui:
				finish();
				break;
				
			case R.id.spinner_di:
			    // Each tap fetches the region list again and builds a new popup.
			    handler.obtainMessage(query_dq).sendToTarget();
				break;

			// 项目查询
			case R.id.msjd_xmquery:
				// Each of these three cases starts a new instance of this same activity class.
				intent = new Intent(context, getClass());
				startActivity(intent);
				break;

			// 登记发稿
			case R.id.msjd_djfg:
				intent = new Intent(context, getClass());
				startActivity(intent);
				break;

			// 建筑超码
			case R.id.msjd_jzcm:
				intent = new Intent(context, getClass());
				startActivity(intent);
				break;
			case R.id.sousuo:
				// Search reloads with the current region and name filters through the same path as
				// the first load.
				handler.obtainMessage(SET_NEWSLIST).sendToTarget();
				break;
			default:
				break;
			}
		}
		
//		查询地区
		public void list_DQ(){
			System.out.println("**************list_DQ***************");
			RequestParams param=new RequestParams();
			// Fixed parent code whose child regions are requested.
			param.put("t_dq_num", "01");
			RequstClient.post(HttpUrl.httpurl+"dq/findBySjNum.do", param, new LoadCacheResponseLoginouthandler(context, new LoadDatahandler(){
				@Override
				public void onSuccess(String data) {
					// Unlike the list request, this reply is a bare JSON array.
					JSONArray jsonArray=JSON.parseArray(data);
					
					Log.e("", data);
					// Must be replaced before the popup is built, since itemClickListener indexes
					// into this field.
					list_spinner_di= (List) JSONHelper.reflect(jsonArray);
					
					mSpinerPopWindow=new SpinerPopWindow<String>(context,list_spinner_di,itemClickListener);
				
					
					mSpinerPopWindow.setOnDismissListener(dismissListener);
					// Fixed 300 by 600 size, shown 5 pixels below the region text.
					mSpinerPopWindow.setWidth(300);
					mSpinerPopWindow.setHeight(600);
					mSpinerPopWindow.showAsDropDown(spinner_di, 0, 5);
					
					System.out.println("sp_pan==1");
					
				}
				
				@Override
				public void onFailure(String error,String message) {
					super.onFailure(error,message);
					
					System.out.println("***********大爷的************"+error);
					Toast.makeText(context , message, Toast.LENGTH_SHORT).show();
				}
			}));
			
		}
		
		private Intent intent;
	 
	 
}
