/*
 * Shows a paged, pull-to-refresh list of projects, narrowed by a three-level area picker and by
 * name and year fields. Every load goes through listzpzw. It sends the current page, rows, name,
 * year, unit id and sj_num-derived area id to the server and appends the returned rows to
 * listdata, also saving them to db_t_xm. When App.isLogin is false or the request fails, it reads
 * the same page from db_t_xm instead. Area pickers fetch child areas through list_DQ, and a pick
 * sets sj_num to the deepest chosen id and reloads. The Handler, pickers and refresh listeners
 * share page, listdata and sj_num, so each reset clears listdata and sets page to 1 before calling
 * listzpzw.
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
import android.widget.LinearLayout;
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
import com.lannotix.zyfpapp.adapter.MsjdXmQueryAdapter;
import com.lannotix.zyfpapp.db.db_t_xm;
import com.lannotix.zyfpapp.entity.dq_entity;
import com.lannotix.zyfpapp.popupwindow.SpinerMsjdJdzWindow;
import com.lannotix.zyfpapp.popupwindow.ZiliaoXmQueryWindow;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.JSONHelper;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists projects (of the unit tapped on MsjdXmDwQueryActivity, if any) filtered by city, township
 * and village, plus name and year from a second popup.
 * Pages come from the server, or from the local table when offline or when a request fails.
 */
public class MsjdXmQueryActivity extends Activity implements
View.OnClickListener {

	private Intent intent;

	private MsjdXmQueryAdapter adt;
	private PullToRefreshListView lv;

	LinearLayout linearlayout;
	private TextView spinner_di;
	private TextView spinner_xiang;
	private TextView spinner_cun;
	private TextView qitasousuo;
	private TextView fanhui;
	
	    /**
	     * Ids (T_DQ_ID) of the chosen city, township and village; an empty string means that level
	     * is unset, and choosing a higher level clears the lower ones.
	     */
	    String spinner_di_num="";//地市
		String spinner_xiang_num="";//乡县
		String spinner_cun_num="";//村
		/**
		 * Area filters sent with each project request; listzpzw fills at most one of them from
		 * sj_num and then sets all three to null, so a value lasts for a single request.
		 */
		String xmt_dq_id="";//xmt_dq_id
		String xmt_dq1_id="";//xmt_dq1_id
		String xmt_dq2_id="";//xmt_dq2_id
		String xmt_dw_id;//单位（MsjdXmDwQueryActivity传入，资料采集进入时为null）

	/**
	 * Rebuilt on every successful list_DQ response; itemClickListener dismisses it after a pick.
	 */
	private SpinerMsjdJdzWindow<String> mSpinerPopWindow;
	public ZiliaoXmQueryWindow<String> ziliaoxmquerywindow;
	
	/**
	 * Shared by both popups and does nothing, so closing a popup without a pick leaves the filters
	 * and the list unchanged.
	 */
	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
		}
	}; // 按钮消失触发事件
	 /**
	  * Which area level the open picker belongs to: 1 city, 2 township, 3 village. list_DQ anchors
	  * the popup by it and itemClickListener stores the pick at that level.
	  */
	 int sp_pan =0;
	
	/**
	 * Area id with two uses: the parent id list_DQ asks children for, and the filter listzpzw
	 * turns into an area parameter according to its length.
	 */
	public String sj_num="";

	String T_HF_DATE = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 布局绑定
		setContentView(R.layout.activity_msjd_xmqeury);

		System.out.println("************MsjdMainActivity***********");
		initView();

	}

	private void initView() {
		linearlayout=(LinearLayout) findViewById(R.id.shousuotiaojian);
		qitasousuo = (TextView) findViewById(R.id.qitasousuo);
		fanhui = (TextView) findViewById(R.id.fanhui);
		spinner_di = (TextView) findViewById(R.id.spinner_di);
		spinner_xiang= (TextView) findViewById(R.id.spinner_xiang);
		spinner_cun = (TextView) findViewById(R.id.spinner_cun);
		lv = (PullToRefreshListView) findViewById(R.id.mylv);
		
		// context is a field initialized when the instance is built, before onCreate runs, so it
		// already refers to this activity here.
		adt = new MsjdXmQueryAdapter(context,listdata);
		lv.setAdapter(adt);
		// Null when the intent carries no unit id; the value is passed as is with every project
		// request.
		xmt_dw_id=getIntent().getStringExtra("xmt_dw_id");
		addevent();
	}

	


	private void addevent() {
		new dq_entity("MSJDXM",spinner_di, spinner_xiang, spinner_cun,
				context);
		qitasousuo.setOnClickListener(this);
		fanhui.setOnClickListener(this);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The refresh waits one second off the main thread, then onPostExecute, back on
				// the main thread, clears the list and reloads page 1.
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
						adt.notifyDataSetChanged();
						T_HF_DATE = "";
						page = 1;
						listzpzw();

					}
				}.execute();
			}
		});
		lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Each time the last row shows, the next page is requested and appended; if that
				// page comes back empty from the local table, listzpzw steps page back.
				T_HF_DATE="";
				System.out.println("***********sdfasdf*****************");
				System.out.println(page);
				page++;
				listzpzw();
			}
		});
		// The first load goes through the Handler so it runs after the current main-thread work,
		// with the same reset as a refresh.
		handler.obtainMessage(SET_NEWSLIST).sendToTarget();
	}

	/**
	 * Rows shown by adt; loads append to it and resets clear it, so it holds pages 1 through page
	 * in order.
	 */
	List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();
	/**
	 * page is 1-based; rows is the page size used by both the server request and the local query.
	 */
	int page = 1, rows = 15;
	public String xmnameString = "", nianduString = "";

	/**
	 * Loads one page with the current name, year, unit and area filters and appends it to
	 * listdata; callers clear listdata and set page beforehand when a fresh search is wanted.
	 */
	public void listzpzw() {

		RequestParams param = new RequestParams();
		param.put("page", page + "");
		param.put("rows", rows + "");
		param.put("xmname", xmnameString);
		param.put("xmnd", nianduString);
		// The length of sj_num picks the area level: 2 or 4 characters go to xmt_dq_id, 6 to
		// xmt_dq1_id, 8 to xmt_dq2_id. For example, a 6-character township id is sent as
		// xmt_dq1_id while the other two go out null after the first call; any other length, empty
		// included, sets none.
		if(sj_num.length()==4){
			xmt_dq_id=sj_num;//xmt_dq_id
		}
		if(sj_num.length()==6){
			xmt_dq1_id=sj_num;//xmt_dq1_id
		}
		if(sj_num.length()==8){
			xmt_dq2_id=sj_num;//xmt_dq2_id
		}
		if(sj_num.length()==2){
			xmt_dq_id=sj_num;//xmt_dq_id
		}
		param.put("xmt_dq_id", xmt_dq_id);
		param.put("xmt_dw_id", xmt_dw_id);
		// The local table is filtered by the same area ids as the request.
		final String dq=xmt_dq_id, dq1=xmt_dq1_id, dq2=xmt_dq2_id;
		// Nulled right after being added, so the next call starts with no area filter except the
		// one sj_num gives it.
		xmt_dq_id=null;
		param.put("xmt_dq1_id", xmt_dq1_id);
		xmt_dq1_id=null;
		param.put("xmt_dq2_id", xmt_dq2_id);
		xmt_dq2_id=null;
		
		
		System.out.println("***********listzpzw**********");

		// Offline path: the local table answers with the same page and filters, and the method
		// returns without touching the network.
		if (!App.isLogin) {
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("page", page + "");
			map.put("rows", rows + "");
			map.put("xmname", xmnameString);
			map.put("xmnd", nianduString);
			map.put("xmt_dq_id", dq);
			map.put("xmt_dq1_id", dq1);
			map.put("xmt_dq2_id", dq2);
			db_t_xm db = new db_t_xm(MsjdXmQueryActivity.this);
			List<Map<String, Object>> list = db.query(map);
			System.out.println(list);
			for (int i = 0; i < list.size(); i++) {
				listdata.add(list.get(i));
			}
			// An empty result moves page back by one, so reaching the end again retries the same
			// page; at page 3 with no rows, page becomes 2 and the next scroll asks for 3 again.
			if (list.size() == 0) {
				page--;
			}
			adt.notifyDataSetChanged();
			// Ends the pull-to-refresh indicator whichever source supplied the rows.
			lv.onRefreshComplete();
			return;
		}

		RequstClient.post(HttpUrl.httpurl + "find_Byt_dq_name_app.do", param,
				new LoadCacheResponseLoginouthandler(
						MsjdXmQueryActivity.this,
						new LoadDatahandler() {

							public void onSuccess(String data) {
								System.out.println(data);
								JSONObject jsonObject = JSON
										.parseObject(data);

								JSONArray jsonArray2 =new JSONArray();
								// Without listmap1 in the response an empty array is used, so
								// nothing is appended and page is not stepped back on this path.
								if (jsonObject.getString("listmap1") != null) {
									jsonArray2 = JSON.parseArray(jsonObject
											.getString("listmap1"));
								}
								Log.e("", data);
								List<Map<String, Object>> list = (List<Map<String, Object>>) JSONHelper
										.reflect(jsonArray2);
								System.out
										.println("**************************************");
								System.out.println(list.size());
								for (int i = 0; i < list.size(); i++) {
									listdata.add(list.get(i));
								}

								adt.notifyDataSetChanged();

								lv.onRefreshComplete();
								
								// Server rows are written to the local table so the offline and
								// failure paths can serve them later.
								db_t_xm db=new db_t_xm(MsjdXmQueryActivity.this);
								db.adds(list);
							}

							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								System.out.println("**************");

								// Same fallback as the offline path, using the area ids captured
								// before the fields were nulled.
								Map<String, Object> map=new HashMap<String, Object>();
								map.put("page", page + "");
								map.put("rows", rows + "");
								map.put("xmname", xmnameString);
								map.put("xmnd", nianduString);
								map.put("xmt_dq_id", dq);
								map.put("xmt_dq1_id", dq1);
								map.put("xmt_dq2_id", dq2);
								db_t_xm db = new db_t_xm(MsjdXmQueryActivity.this);
								List<Map<String, Object>> list = db.query(map);
								System.out.println(list);
								for (int i = 0; i < list.size(); i++) {
									listdata.add(list.get(i));
								}
								if (list.size() == 0) {
									page--;
								}
								adt.notifyDataSetChanged();
								lv.onRefreshComplete();
							}
						}));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			MsjdXmQueryActivity.this.finish();
			break;
		case R.id.spinner_di:
			// The city picker always lists children of "01", whatever was picked before.
			sp_pan=1;
			sj_num="01";
			handler.obtainMessage(query_dq).sendToTarget();
			break;
		case R.id.spinner_xiang:
			sp_pan=2;
			// The township and village pickers open only once their parent level has an id;
			// otherwise the tap does nothing.
			if(!"".equals(spinner_di_num) && spinner_di_num!=null){
				sj_num=spinner_di_num;
				handler.obtainMessage(query_dq).sendToTarget();
			}
			break;
		case R.id.spinner_cun:
			sp_pan=3;
			if(!"".equals(spinner_xiang_num) && spinner_xiang_num!=null){
				sj_num=spinner_xiang_num;
				handler.obtainMessage(query_dq).sendToTarget();
			}
			break;
		case R.id.qitasousuo:
			showqitasousuo();
			break;
			
		case R.id.msjd_xmquery:
			// Each of these entries starts a new instance of this same activity class.
			intent = new Intent(context, getClass());
			startActivity(intent);
			break;
			
		case R.id.msjd_djfg:
			intent = new Intent(context, getClass());
			startActivity(intent);
			break;
			
		case R.id.msjd_jzcm:
			intent = new Intent(context, getClass());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	List<Map<String, Object>> list_spinner_di=new ArrayList<Map<String, Object>>();
	public  static final int query_dq = 1;
	public  static final int SET_NEWSLIST = 0;
	public MsjdXmQueryActivity context=this;
	/**
	 * Created with no looper argument while the activity is built, so messages are handled on that
	 * thread; SET_NEWSLIST reloads from page 1 and query_dq opens the area picker for the current
	 * sj_num.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_NEWSLIST:
				// 清空list集合
				listdata.clear();
				adt.notifyDataSetChanged();
				// 从第一页开始搜索
				page = 1;
				// 搜索数据 并加载
				listzpzw();
				break;
			case query_dq:
				list_DQ(sj_num);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	public void list_DQ(String sj_num) {
		
		System.out.println("**************list_DQ***************");
		RequestParams param = new RequestParams();
		// A null or empty sj_num falls back to "01", the same parent id the city picker uses.
		param.put("t_dq_id", sj_num == null  || "".equals(sj_num)? "01" : sj_num);
		System.out.println(HttpUrl.httpurl + "dq/findBySjNum.do");
		RequstClient.post(HttpUrl.httpurl + "dq/findBySjNum.do", param,
				new LoadCacheResponseLoginouthandler(
						MsjdXmQueryActivity.this,
						new LoadDatahandler() {
							public void onSuccess(String data) {

								JSONArray jsonArray = JSON.parseArray(data);
								Log.e("", data);
								list_spinner_di = (List<Map<String, Object>>) JSONHelper
										.reflect(jsonArray);
								// A placeholder row with empty number and id is put first, so
								// picking it clears that level.
								Map<String, Object> map=new HashMap<String, Object>();
								map.put("T_DQ_NAME", "请选择");
								map.put("T_DQ_NUMBER", "");
								map.put("T_DQ_ID", "");
								list_spinner_di.add(0, map);
								mSpinerPopWindow = new SpinerMsjdJdzWindow<String>(MsjdXmQueryActivity.this, list_spinner_di, itemClickListener);
								mSpinerPopWindow.setOnDismissListener(dismissListener);
								mSpinerPopWindow.setWidth(300);
								mSpinerPopWindow.setHeight(600);
								
								// sp_pan is read when the response arrives, so it decides which
								// field the popup drops down under.
								if(sp_pan==1){
									mSpinerPopWindow.showAsDropDown(spinner_di,0,5);
								System.out.println("sp_pan==1");
								}
								if(sp_pan==2){
									mSpinerPopWindow.showAsDropDown(spinner_xiang,0,5);
									System.out.println("sp_pan==2");
	
								}
								if(sp_pan==3){
									mSpinerPopWindow.showAsDropDown(spinner_cun,0,5);
									System.out.println("sp_pan==3");
	
								}
								
							}

							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								System.out.println("***********大爷的************"+error);
							// On failure only a toast with the message appears and no popup is
							// built.
							Toast.makeText(MsjdXmQueryActivity.this, message,
										Toast.LENGTH_SHORT).show();
							}
						}));
	}
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// Each case stores the picked id at its level and resets deeper levels, both labels
			// and ids; picking the placeholder restores that level's label and leaves its id
			// empty.
			switch(sp_pan){
			
			case 1:
				mSpinerPopWindow.dismiss();
				spinner_di.setText(list_spinner_di.get(position).get("T_DQ_NAME").toString());// 显示
				if("请选择".equals(list_spinner_di.get(position).get("T_DQ_NAME"))){
					spinner_di.setText("--市/县--");
				}
				spinner_xiang.setText("--乡/镇--");
				spinner_cun.setText("--村--");
				spinner_di_num=list_spinner_di.get(position).get("T_DQ_ID").toString();
				spinner_xiang_num="";
				spinner_cun_num="";
				break;
			case 2:
				mSpinerPopWindow.dismiss();
				spinner_xiang.setText(list_spinner_di.get(position).get("T_DQ_NAME").toString());// 显示
				if("请选择".equals(list_spinner_di.get(position).get("T_DQ_NAME"))){
					spinner_xiang.setText("--乡/镇--");
				}
				spinner_cun.setText("--村--");
				spinner_xiang_num=list_spinner_di.get(position).get("T_DQ_ID").toString();
				spinner_cun_num="";
				break;	
			case 3:
				mSpinerPopWindow.dismiss();
				spinner_cun.setText(list_spinner_di.get(position).get("T_DQ_NAME").toString());// 显示
				if("请选择".equals(list_spinner_di.get(position).get("T_DQ_NAME"))){
					spinner_cun.setText("--村--");
				}
				spinner_cun_num=list_spinner_di.get(position).get("T_DQ_ID").toString();break;

				default:
					break;
		
			}
			
			// sj_num becomes the deepest non-empty id, village over township over city; with city
			// and township set and village cleared it is the township id. If all are empty it
			// stays empty and listzpzw adds no area filter.
			sj_num="";//给sj_num一个空值；
			
			//判断是否为空，不空赋值；
			if (!"".equals(spinner_di_num) && spinner_di_num!=null) {
				sj_num = spinner_di_num;
			}

			//判断是否为空，不空赋值；
			if (!"".equals(spinner_xiang_num)&& spinner_xiang_num!=null) {
				sj_num=spinner_xiang_num;
			}

			//判断是否为空，不空赋值；
			if (!"".equals(spinner_cun_num)&& spinner_cun_num!=null) {
				sj_num=spinner_cun_num;
			}
			
			// A pick always restarts the list at page 1.
			listdata.clear();
			adt.notifyDataSetChanged();
			page=1;
			listzpzw();
		}
	};
	
	/**
	 * Drops the second popup under the search-condition bar, matching its width; xmnameString and
	 * nianduString are public and go out as xmname and xmnd on every load.
	 */
	public void showqitasousuo(){
		ziliaoxmquerywindow=new ZiliaoXmQueryWindow<String>(context);
		ziliaoxmquerywindow.setOnDismissListener(dismissListener);
		ziliaoxmquerywindow.setWidth(linearlayout.getWidth());
		ziliaoxmquerywindow.setHeight(550);
		ziliaoxmquerywindow.showAsDropDown(linearlayout,0,5);
		System.out.println("qitasousuo==1");
	
	}

}
