/*
 * Lists records page by page under region and name filters, while Baidu location updates show the
 * current position on screen and copy it into App. Loading goes through listzpzw. When not logged
 * in it reads the local db_t_pkh table; otherwise it posts the filters to the server, appends the
 * rows and stores them locally, falling back to the local table if the request fails. The shared
 * page counter and listdata are reset by pull-to-refresh and by the SET_NEWSLIST message, and the
 * page advances when the end of the list is reached. The first load is queued as a handler message
 * at the end of setup.
 */
package com.lannotix.zyfpapp.activity;

import android.app.Activity;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.adapter.PkhlbAdapter;
import com.lannotix.zyfpapp.db.db_t_pkh;
import com.lannotix.zyfpapp.entity.dq_entity;
import com.lannotix.zyfpapp.popupwindow.PkhQueryWindow;
import com.lannotix.zyfpapp.popupwindow.SpinerPopWindow;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.GetDwUtil;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.JSONHelper;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.Point;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description  贫困户查询列表
 */
public class PingKuHuQueryMyActivity extends Activity implements
		View.OnClickListener {
	private PullToRefreshListView  lv;
	PingKuHuQueryMyActivity content = this;
	/**
	 * Message codes for handler: SET_NEWSLIST resets and reloads the list, and GETDWUTIL shows a
	 * location-provider string; query_dq has no case in handler, so a message with that code is
	 * ignored.
	 */
	public final static int SET_NEWSLIST = 0x00;
	public final static int query_dq = 0x01;
	public final static int GETDWUTIL = 0x02;
	private PkhlbAdapter adt;
	LocationManager locationManager;//定位服务		
	private Button fanhui;
	private TextView location_tv1;
	private TextView spinner_di, spinner_xiang, spinner_cun;// 地区
	private TextView qitasousuo;
	public SpinerPopWindow<String> mSpinerPopWindow;
	public PkhQueryWindow<String> pkhquerywindow;
	LinearLayout linearlayout;
	private Button startLocation;
	public  LocationClient mLocationClient = null;       
	public  MyLocationListener mMyLocationListener;      
	/**
	 * Filter values sent with each request; they start empty and are read at the moment listzpzw
	 * builds its parameters.
	 */
	public  String spinner_di_num = "";
	public  String spinner_xiang_num = "";
	public  String spinner_cun_num = "";
	public  String huname = "";
	public String XX_address = "";
	int sp_pan = 0;
	/**
	 * Tracks whether ctlLocService last started or stopped the client, so the button toggles
	 * between the two.
	 */
	private boolean isStart = false;
	/**
	 * Count of location callbacks, shown as the first line of the location text.
	 */
	private long times = 0;
	private double latitude;
	private double lontitude;
	String adressString;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinkunhu_query);
		// Field initializers have already run, so this overwrites the empty default with the
		// intent extra, or with null if none was passed.
		T_YPT_LM_WZ_ID=getIntent().getStringExtra("T_YPT_LM_WZ_ID");
		 initView();
		 init();
	}

	private  void initView(){
		linearlayout = (LinearLayout) findViewById(R.id.shousuotiaojian);
		qitasousuo = (TextView) findViewById(R.id.qitasousuo);
		spinner_di = (TextView) findViewById(R.id.spinner_di);
		spinner_xiang = (TextView) findViewById(R.id.spinner_xiang);
		spinner_cun = (TextView) findViewById(R.id.spinner_cun);
		lv = (PullToRefreshListView) findViewById(R.id.mylv);
		location_tv1 = (TextView) findViewById(R.id.location_tv1);
		fanhui = (Button) findViewById(R.id.fanhui);
		startLocation = (Button) findViewById(R.id.startLocation);
		startLocation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ctlLocService();
			}
		});
	}
	
	String T_CREATE_DATE = "";
	String T_YPT_LM_WZ_ID = "";
	public String sj_num = "";
	private void init() {
		// The listener is registered and the options are applied before ctlLocService starts the
		// client, so the first fix already uses these settings and reaches the listener.
		mLocationClient = new LocationClient(getApplicationContext()); 
		mMyLocationListener=new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener); //注册监听函数
		InitLocation();
		addevent();
		ctlLocService();
	}
	
	/**
	 * Each call flips isStart, starts or stops the client to match, and relabels the button with
	 * the opposite action.
	 */
	private void ctlLocService(){
		if(!isStart){
			isStart = true;
			System.out.println("开始定位");
			mLocationClient.start();
			startLocation.setText("停止定位");
		}else{	
			isStart = false;
			System.out.println("停止定位");
			mLocationClient.stop();	
			startLocation.setText("启动定位");	
		}
	}
	
	private void InitLocation(){
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
		option.setCoorType("bd09ll");//返回的定位结果是百度经纬度,默认值gcj02
		option.setScanSpan(5000);//设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);//返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);//返回的定位结果包含手机机头的方向
		option.setOpenGps(true);
		option.setProdName("com.example.textandroid");
		mLocationClient.setLocOption(option);
	}					
	
	protected void onStop() {
		// Stops location updates whenever the activity is no longer visible.
		mLocationClient.stop();
		super.onStop();
	}
	
	/**
	 * Passed to the filter window; it does nothing, so closing the window does not trigger a
	 * reload.
	 */
	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			
		}
	};
	private void addevent() {
		// Built from the three region views and this activity; the instance is not kept in a
		// field.
		new dq_entity("PKH",spinner_di, spinner_xiang, spinner_cun,
				content);
		fanhui.setOnClickListener(this);
		qitasousuo.setOnClickListener(this);
		adt = new PkhlbAdapter(content, listdata);
		lv.setAdapter(adt);
		/*下拉刷新监听*/
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						/*模拟一秒钟刷新完毕*/
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						// Refresh also clears T_CREATE_DATE and restarts at page 1, so the list is
						// rebuilt from the first page.
						listdata.clear();
						adt.notifyDataSetChanged();
						T_CREATE_DATE = "";
						page = 1;
						listzpzw();
					}
				}.execute();
			}
		});
		
		/*尾部列表实现加载刷新监听类OnLastItemVisibleListener*/
		lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			public void onLastItemVisible() {
				// The page is advanced before the request, and listzpzw steps it back when that
				// page is empty, so the next scroll retries it. Example: after page 3 loads,
				// scrolling sets page to 4; an empty reply sets it back to 3.
				page++;
				listzpzw();
			}
		});
		changetxt();
	}
	private void changetxt() {
		// Posting instead of calling listzpzw directly runs the first load on a later pass of the
		// main looper, after onCreate has returned.
		handler.obtainMessage(SET_NEWSLIST).sendToTarget();
	}
	
	/**
	 * Created as a field on the main thread, so its messages are handled on the UI thread, where
	 * the list and adapter may be changed.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_NEWSLIST:
				T_CREATE_DATE = "";
				listdata.clear();
				adt.notifyDataSetChanged();
				page = 1;
				listzpzw();
				break;
			case GETDWUTIL:
				adressString=GetDwUtil.getlocationProvider(locationManager);
				Toast.makeText(content, adressString, Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Rows shown by PkhlbAdapter; every load path appends to it in place, and it is cleared only
	 * on reset.
	 */
	List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> list_spinner_di = new ArrayList<Map<String, Object>>();
	int page = 1;
	int rows = 10;
	public void listzpzw() {
		RequestParams param = new RequestParams();
		param.put("rows", rows + "");
		param.put("page", page + "");
		param.put("usid", App.userid);
		param.put("t_pkh_szd", sj_num);
		param.put("t_pkh_szxian", spinner_di_num);
		param.put("t_pkh_szzen", spinner_xiang_num);
		param.put("t_pkh_szcun", spinner_cun_num);
		param.put("t_pkhcy_name", huname);
		param.put("t_imagemktype_name", "贫困户图片资料");

		// Logged-out path: queries the local table with paging plus the sj_num, name and address
		// filters. The county, town and village codes are not used. It returns without any network
		// call.
		if (!App.isLogin) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("rows", rows + "");
			map.put("page", page + "");
			map.put("t_pkh_szd", sj_num);
			map.put("t_pkhcy_name", huname);
			map.put("t_pkh_address", XX_address);
			db_t_pkh db = new db_t_pkh(content);
			List<Map<String, Object>> list = db.query(map);
			System.out.println(list);
			for (int i = 0; i < list.size(); i++) {
				listdata.add(list.get(i));
			}
			// An empty local page steps page back, so the same page is requested again on the next
			// scroll.
			if (list.size() == 0) {
				page--;
			}
			adt.notifyDataSetChanged();
			lv.onRefreshComplete();
			return;
		}
		RequstClient.post(HttpUrl.httpurl + "t_pkh/queryfenye.do", param,
				new LoadCacheResponseLoginouthandler(PingKuHuQueryMyActivity.this,
				new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						JSONObject jsonob = JSON.parseObject(data);
						JSONArray jsonArray = JSON.parseArray(jsonob
								.getString("rows"));
						Log.e("", data);
						List<Map<String, Object>> list = (List<Map<String, Object>>) JSONHelper
								.reflect(jsonArray);
						// The cache is written after the UI update, so the rows of each successful
						// reply also land in db_t_pkh for the logged-out and failure paths.
						db_t_pkh db = new db_t_pkh(content);
						for (int i = 0; i < list.size(); i++) {
							listdata.add(list.get(i));
						}
						if (list.size() == 0) {
							page = page - 1;
						}
						adt.notifyDataSetChanged();
						lv.onRefreshComplete();
						db.adds(list);
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						// After the error toast, the same local query as the logged-out path fills
						// the list, so a failed request still shows stored rows for the current
						// filters.
						Toast.makeText(content, message, Toast.LENGTH_SHORT).show();
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("rows", rows + "");
						map.put("page", page + "");
						map.put("t_pkh_szd", sj_num);
						map.put("t_pkhcy_name", huname);
						map.put("t_pkh_address", XX_address);
						db_t_pkh db = new db_t_pkh(content);
						List<Map<String, Object>> list = db.query(map);
						System.out.println(list);
						for (int i = 0; i < list.size(); i++) {
							listdata.add(list.get(i));
						}
						if (list.size() == 0) {
							page = page - 1;
						}
						adt.notifyDataSetChanged();
						lv.onRefreshComplete();
					}
				}));
	}
	
	public class MyLocationListener implements BDLocationListener{
		@Override
		public void onReceiveLocation(BDLocation location) {
			StringBuffer sb = new StringBuffer(256);
			// The pre-increment makes the first callback read 1.
			sb.append("第"+ ++times + "获取定位");
			sb.append("\ntime : ");  
			sb.append(location.getTime());
			sb.append("\nerror code : ");  
			sb.append(location.getLocType());  
			sb.append("\nlatitude : ");
			// The displayed coordinates are converted by bd_google_encrypt, while the latitude and
			// lontitude fields and App below keep the raw values from the location client.
			Point google_point= bd_google_encrypt(location.getLatitude(),location.getLongitude());
			sb.append(google_point.getLat());
			sb.append("\nlontitude : ");
			sb.append(google_point.getLng());		
			sb.append("\nradius : ");  
			sb.append(location.getRadius());  
			
			// Extra detail depends on how the fix was obtained. GPS fixes add speed, satellite
			// count, address and direction; network fixes add address and operator. Other types
			// show only the common fields.
			if(location.getLocType() == BDLocation.TypeGpsLocation){
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());   
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
				sb.append("\ndirection : ");
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				sb.append(location.getDirection());  
			}else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
				sb.append("\naddr : ");   
				sb.append(location.getAddrStr());
				//运营商信息
				sb.append("\noperationers : ");
				sb.append(location.getOperators());
			}

			latitude=location.getLatitude();
			lontitude=location.getLongitude();
			
			location_tv1.setText(sb.toString());
			// Copies the latest raw position into App's static fields, overwriting it on each
			// callback.
			App.latitude=latitude;
			App.lontitude=lontitude;

		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.qitasousuo:
			showqitasousuo();
			break;
		}
	}									
	
	// 百度转谷歌
	private static final double pi = 3.1415926535897932384626;
	private static final double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
	/**
	 * Subtracts fixed offsets from longitude and latitude, converts to polar form, nudges the
	 * radius and angle with small sine and cosine terms, then converts back into a new Point.
	 * Example: input (0.006, 0.0065) gives x = y = 0, so z = 0 and the result is (0, 0).
	 */
	public static Point bd_google_encrypt(double bd_lat, double bd_lon) {
		Point point = new Point();
		double x = bd_lon - 0.0065, y = bd_lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
		double gg_lon = z * Math.cos(theta);
		double gg_lat = z * Math.sin(theta);
		point.setLat(gg_lat);
		point.setLng(gg_lon);
		return point;
	}

	public void showqitasousuo() {
		// A new window is built on each tap. It takes the filter bar's current width and a fixed
		// height of 550 pixels, and drops 5 pixels below the bar.
		pkhquerywindow = new PkhQueryWindow<String>(content);
		pkhquerywindow.setOnDismissListener(dismissListener);
		pkhquerywindow.setWidth(linearlayout.getWidth());
		pkhquerywindow.setHeight(550);
		pkhquerywindow.showAsDropDown(linearlayout, 0, 5);
		System.out.println("qitasousuo==" + 1);
	}

}
