/*
 * Shows a paged, pull-to-refresh list of platform records fetched from the server, filtered by a
 * selected region and by a platform-name search. Every load goes through listzpzw, which posts the
 * current page, row count, region code sj_num and name title, then appends the returned rows to
 * listdata, the list behind the adapter. The handler drives the first load and the reload after a
 * name search, and the pop-up item listener reloads after a region pick. Each reload clears
 * listdata and resets page to 1 before requesting, so appended rows never mix results from old and
 * new filters. The back button and back key both bring MainActivity forward and finish this
 * screen.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.lannotix.zyfpapp.adapter.FpyPtAdapter;
import com.lannotix.zyfpapp.entity.dq_entity;
import com.lannotix.zyfpapp.popupwindow.OtherSportPopWindow;
import com.lannotix.zyfpapp.popupwindow.SpinerPopWindow;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.JSONHelper;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FpyptLbActivity extends Activity implements View.OnClickListener{

	private Button fanhui;
	private PullToRefreshListView lv;//显示列表
	public static final int SET_NEWSLIST = 0;
	private TextView spinner_di;//市/县
	private TextView spinner_xiang;//乡/镇
	private TextView spinner_cun;//村
	private TextView spinner_search;
	/**
	 * Current page number: it starts at 1, goes up when the last item becomes visible, and goes
	 * back down when a request fails or returns no rows, so the next scroll asks for the same page
	 * again.
	 */
	int page=1;
	int rows=10;
	private FpyPtAdapter adt;
	
	private OtherSportPopWindow otherSportPopWindow;
	/**
	 * Message code handed to OtherSportPopWindow; the handler's matching case reads msg.obj as the
	 * entered search title.
	 */
	private static final int OTHER_SEARCH = 10;//平台名称检索
	/**
	 * Chooses which region label the item click updates: 1 is city/county, 2 township, 3 village;
	 * any other value changes no label but still reloads the list.
	 */
	int sp_pan=0;
	private SpinerPopWindow<String> mSpinerPopWindow;
	/**
	 * 地区id参数
	 */
	public String spinner_di_num="";
	/**
	 * 乡镇id参数
	 */
	public String spinner_xiang_num="";
	/**
	 * 村委会id参数
	 */
	public String spinner_cun_num="";
	private String title="";
	/**
	 * Region code sent as T_DW_DQNUM, rebuilt after each region pick from the most specific
	 * non-empty id.
	 */
	public String sj_num="";
	/**
	 * 地区请求码
	 */
	public static final int query_dq=1;
	
	Context content=this;
	/** 地区数据列表 **/
	List<Map<String, Object>> list_spinner_di = new ArrayList<Map<String, Object>>();
	
	List<Map<String, Object>> listdata = new ArrayList<Map<String,Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fpypt);
		System.out.println("************getmyview***********");
		initView();
	}
	
	private void initView(){
		fanhui=(Button)findViewById(R.id.fanhui);
		lv=(PullToRefreshListView)findViewById(R.id.mylv);
		spinner_di=(TextView)findViewById(R.id.spinner_di);
		spinner_xiang=(TextView)findViewById(R.id.spinner_xiang);
		spinner_cun=(TextView)findViewById(R.id.spinner_cun);
		spinner_search=(TextView)findViewById(R.id.spinner_search);
		 addevent();	
	}
	/**
	 *所有组件的点击事件
	 */
	private void addevent(){
		// Built with the three region labels and this activity; the object is not kept in a field
		// here.
		dq_entity de=new dq_entity("FPYPT", spinner_di, spinner_xiang, spinner_cun,FpyptLbActivity.this);
		fanhui.setOnClickListener(this);
		spinner_search.setOnClickListener(this);
		adt=new FpyPtAdapter(content, listdata);
		lv.setAdapter(adt);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
				// Waits one second off the UI thread, then onPostExecute runs on the UI thread to
				// clear the rows and request page 1.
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

					@SuppressWarnings("deprecation")
					protected void onPostExecute(Void result) {
						
						listdata.clear();//清空List数据源
						adt.notifyDataSetChanged();
						
						
						page=1;
						listzpzw(page,rows,title);
					}
				}.execute();
			}
		});
		 lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// Requests the next page; its rows are appended after the ones already shown.
				page++;
				listzpzw(page,rows,title);	
			}
		});
		changetxt();
	}
	
	private void changetxt() {
		// The first load runs when the handler processes this SET_NEWSLIST message, not inside
		// this call.
		handler.obtainMessage(SET_NEWSLIST).sendToTarget();
	}
	public Handler handler =new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case SET_NEWSLIST:
				listdata.clear();
				adt.notifyDataSetChanged();
				page=1;
				listzpzw(page,rows,title);
				break;
			// The region labels and sj_num are reset, but spinner_di_num, spinner_xiang_num and
			// spinner_cun_num keep their values, so a later region pick rebuilds sj_num from them.
			case OTHER_SEARCH: // 按平台名称检索后重新加载
				title = (String) msg.obj;
				listdata.clear();//清空List数据源
				adt.notifyDataSetChanged();
				page=1;
				sj_num="";
				spinner_di.setText("--市/县--");
				spinner_xiang.setText("--乡/镇--");
				spinner_cun.setText("--村--");
				listzpzw(page,rows,title);
				if (otherSportPopWindow != null) { 
					otherSportPopWindow.dismiss();//点击后执行pop隐藏事件
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	
	
	/**
	 * 封装spinner点击事件所有的pop窗口的点击事件
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			switch (sp_pan) {
			case 1: // 市
				mSpinerPopWindow.dismiss();
				
				// position indexes list_spinner_di; picking the "请选择" entry shows the placeholder
				// text, yet its T_DQ_ID is still stored below.
				spinner_di.setText(list_spinner_di.get(position).get("T_DQ_NAME").toString());
				if("请选择".equals(list_spinner_di.get(position).get("T_DQ_NAME"))){
				spinner_di.setText("--市/县--");
				
				}
				spinner_xiang.setText("--乡/镇--");
				spinner_cun.setText("--村--");
				spinner_di_num=list_spinner_di.get(position).get("T_DQ_ID").toString();
				break;
			case 2: // 乡镇
				mSpinerPopWindow.dismiss();
				spinner_xiang.setText(list_spinner_di.get(position).get("T_DQ_NAME").toString());
				if("请选择".equals(list_spinner_di.get(position).get("T_DQ_NAME"))){
					spinner_xiang.setText("--乡/镇--");
				}
				spinner_cun.setText("--村--");
				
				spinner_xiang_num=list_spinner_di.get(position).get("T_DQ_ID").toString();
				
				break;

			case 3: // 村
				mSpinerPopWindow.dismiss();
				spinner_cun.setText(list_spinner_di.get(position).get("T_DQ_NAME").toString());
				if("请选择".equals(list_spinner_di.get(position).get("T_DQ_NAME"))){
					spinner_cun.setText("--村--");
				}
				spinner_cun_num=list_spinner_di.get(position).get("T_DQ_ID").toString();
				break;

			}
			// The later checks overwrite the earlier ones, so the narrowest chosen level wins:
			// with di "41", xiang "4101" and cun "" the result is "4101".
			sj_num="";
			if(!"".equals(spinner_di_num)&&spinner_di_num!=null){
				sj_num=spinner_di_num;
			}
			if(!"".equals(spinner_xiang_num)&&spinner_xiang_num!=null){
				sj_num=spinner_xiang_num;
			}
			if(!"".equals(spinner_cun_num)&&spinner_cun_num!=null){
				sj_num=spinner_cun_num;
			}
			
			listdata.clear();
			adt.notifyDataSetChanged();
			page=1;
			listzpzw(page,rows,title);
		}
	};
	/**
	 * 弹出框关闭事件
	 */
	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {

		}
	};
	/**
	 * 加载列表数据
	 * @param pagedata
	 */
	public void listzpzw(int pagedata,int rows1,String title){
		// Every value is sent as a string, and the region and title filters are always included,
		// even when empty.
		RequestParams param=new RequestParams();
		param.put("page", pagedata+"");
		param.put("rows", rows1+"");
		param.put("T_DW_DQNUM", sj_num);
		param.put("T_YPT_NAME", title);
		System.out.println("sj_num:"+sj_num);
		System.out.println("***********listzpzw**********");
		
		RequstClient.post(HttpUrl.httpurl+"android_zyfp/fenye_fpy.do", param,new LoadCacheResponseLoginouthandler(FpyptLbActivity.this, new LoadDatahandler() {
		
			
			@Override
			public void onSuccess(String data) {
				System.out.println(data);
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				JSONArray jsonArray = JSON.parseArray(data);
				Log.e("",data);
				// The parsed array is cast to a list of row maps that the adapter can show.
				list = (List<Map<String, Object>>) JSONHelper.reflect(jsonArray);
				for(int i=0;i<list.size();i++){
					listdata.add(list.get(i));
					
				}
				// An empty page undoes the increment: if page 3 comes back empty, page drops to 2,
				// and the next scroll asks for page 3 again.
				if(list.size()==0){
					page--;
				}
				adt.notifyDataSetChanged();
				// Stops the pull-to-refresh indicator. The failure path calls it too, so the
				// indicator does not keep spinning.
				lv.onRefreshComplete();
				
			}
			
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				System.out.println("**************");
				System.out.println("error:"+error);
				// A failed request also steps page back, so the same page is retried on the next
				// scroll.
				page--;
				lv.onRefreshComplete();
				
				Toast.makeText(content, message, Toast.LENGTH_SHORT).show();
			}
		}));
	}
	
	
	@Override
	public void onClick(View v) {
		
		Intent i;
		switch (v.getId()) {
		case R.id.fanhui:
			i=new Intent(this,MainActivity.class);
			// REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new
			// one, and finish removes this screen.
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			finish();
			break;
		
		case R.id.spinner_search:
			// The search pop-up is created once and then reused; the handler and OTHER_SEARCH let
			// it post the entered name back to this activity.
			if (otherSportPopWindow == null) {
				otherSportPopWindow = new OtherSportPopWindow(FpyptLbActivity.this,handler, OTHER_SEARCH,"平台名称","请输入平台名称");
			}
			if (!otherSportPopWindow.isShowing()) {
				otherSportPopWindow.showAsDropDown(findViewById(R.id.spinner_search));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 点击后退键触发事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Only the first back press is handled here; repeats from a held key, and all other keys,
		// go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent i=new Intent(this,MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
}
