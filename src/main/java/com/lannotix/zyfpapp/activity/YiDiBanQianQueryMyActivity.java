/*
 * Lists relocation households one page at a time and keeps a location fix updated on screen.
 * onCreate wires the views, then init() sets up the location client, registers the list listeners
 * and starts locating. listzpzw() is the single loader: it posts the paging and filter values to
 * the server when App.isLogin is set, caching each returned page in db_ydbq, and reads db_ydbq
 * instead when offline or when the request fails. Pull-to-refresh and the handler's SET_NEWSLIST
 * both reset to page 1 before loading; reaching the last row loads the next page.
 */
package com.lannotix.zyfpapp.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.adapter.PkhYdbqlbAdapter;
import com.lannotix.zyfpapp.db.db_ydbq;
import com.lannotix.zyfpapp.entity.dq_entity;
import com.lannotix.zyfpapp.popupwindow.SpinerPopWindow;
import com.lannotix.zyfpapp.popupwindow.YdbpQueryWindow;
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

public class YiDiBanQianQueryMyActivity extends Activity implements
		View.OnClickListener {
	public static final int query_dq = 1;
	private static final double pi = 3.14159265358979324;  
	/**
	 * Derived from the same pi literal, scaled by 3000/180; bd_google_encrypt uses it as the
	 * frequency of its small sine and cosine corrections.
	 */
	private static final double x_pi = 3.14159265358979324 * 3000.0 / 180.0;  
	private static final double a = 6378245.0;
	private static final double ee = 0.00669342162296594323;
	private PkhYdbqlbAdapter adt;
	/** 头部 **/
	private Button fanhui;
	private Button startLocation;// 开始/停止定位
	private TextView location_tv1;
	private TextView spinner_di;
	private TextView spinner_xiang;
	private TextView spinner_cun;
	private TextView qitasousuo;
	public SpinerPopWindow<String> mSpinerPopWindow;
	LinearLayout linearlayout;
	LocationManager locationManager;
	public YdbpQueryWindow<String> pkhquerywindow;
	dq_entity de;

	private PullToRefreshListView lv;
	public  LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	/**
	 * Tracks whether the user wants locating on, so ctlLocService can toggle and onRestart knows
	 * whether to resume.
	 */
	private boolean isStart = false;
	// 记录定位次数
	private long times = 0;
	public static final int SET_NEWSLIST = 0;
	public static final int GETDWUTIL = 2;
	private double latitude;
	private double lontitude;
	public String spinner_di_num = "";
	public String spinner_xiang_num = "";
	public String spinner_cun_num = "";
	int sp_pan = 0;
	List<Map<String, Object>> list_spinner_di = new ArrayList<Map<String, Object>>();
	/**
	 * One-based page index sent to the server and db_ydbq; listzpzw steps it back when a page
	 * comes back empty.
	 */
	int page = 1;
	/**
	 * Page size, sent as "rows" with every request.
	 */
	int rows = 10;
	/**
	 * Runs on the main thread, so SET_NEWSLIST can clear listdata and touch the adapter directly.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_NEWSLIST:  
				// Reset page and rows first so the reload starts from page 1 instead of adding to
				// the current list.
				T_CREATE_DATE = "";
				listdata.clear();
				page = 1;
				listzpzw();
		

				break;
			case GETDWUTIL:
			
				adressString = GetDwUtil.getlocationProvider(locationManager);

				Toast.makeText(content, adressString, Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	String adressString;
	String T_CREATE_DATE = "";
	String T_YPT_LM_WZ_ID = "";
	String sj_num = "";
	/**
	 * Sent to the server as "pklx" and to the local query as "name".
	 */
	public String huname = "";
	/**
	 * Sent as "niandu" both to the server and to the local query.
	 */
	public String XX_address = "";
	YiDiBanQianQueryMyActivity content = this;

	/**
	 * Shared by the adapter and listzpzw; pages are appended here, so it must be cleared before
	 * reloading page 1.
	 */
	List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ydbqpkh_query);
		
		System.out.println("************getmyview***********");
		Intent intent = getIntent();
		// Null when the starting intent carries no such extra, as when this screen is opened from
		// ZiliaoScActivity.
		T_YPT_LM_WZ_ID = intent.getStringExtra("T_YPT_LM_WZ_ID");
		initView();
		init();

	}

	private void initView() {
		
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

			@Override
			public void onClick(View v) {
				ctlLocService();
			}

		});

		
	}

	private void init() {
		// Options are applied and the listener registered before ctlLocService starts the client.
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
		InitLocation();

		// addevent must run before any load, because listzpzw reads the filter values from de,
		// which addevent creates.
		addevent();
	

		// isStart is still false here, so this call starts locating and labels the button for
		// stopping.
		ctlLocService();
	}

	/**
	 * Toggles between started and stopped; the button text always shows the action the next tap
	 * will take.
	 */
	private void ctlLocService() {
		if (isStart == false) {
			isStart = true;
			mLocationClient.start();
			startLocation.setText("停止定位");
		} else {
			isStart = false;
			mLocationClient.stop();
			startLocation.setText("启动定位");
		}
	}

	/***
	 * 初始化定位相关参数
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式

		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
		option.setOpenGps(true);
		option.setProdName("com.example.textandroid");// 设置产品线名称

		mLocationClient.setLocOption(option);

	}

	@Override
	protected void onStop() {

		// Stopped without clearing isStart, so onRestart can resume only when the user had
		// locating on.
		mLocationClient.stop();
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (isStart) {
			mLocationClient.start();
		}
	}

	private void addevent() {
		
		// Created here, before changetxt queues the first load.
		de = new dq_entity("PKHYDBQ", spinner_di,
				spinner_xiang, spinner_cun, content);
		fanhui.setOnClickListener(this);
		qitasousuo.setOnClickListener(this);
		adt = new PkhYdbqlbAdapter(content, listdata); // 实例化PkhYdbqlbAdapter
		lv.setAdapter(adt);

		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() { // 刷新监听;

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Waits about one second off the main thread; onPostExecute then runs on the main
				// thread, where resetting and reloading the list is allowed.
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
						// 加载数据
						listdata.clear();
						T_CREATE_DATE = "";
						page = 1;
						listzpzw();

					}
				}.execute();
			}
		});
		lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() { // 到底自动加载监听

			@Override
			public void onLastItemVisible() {
				// With a page of 10 rows, scrolling to row 20 asks for page 3; if that page is
				// empty, listzpzw sets page back to 2, so the next scroll asks for page 3 again.
				page++;
				listzpzw();

			}
		});
		changetxt();// 通过handler加载第一页数据
	}

	private void changetxt() {
		// Posted through the handler rather than called directly, so the first load runs after
		// onCreate has returned.
		handler.obtainMessage(SET_NEWSLIST).sendToTarget();
	}
	
	/** 
	 * 加载易地搬迁户列表，未登录或请求失败时从本地数据库读取
	 */
	public void listzpzw() {
		// Results are always appended to listdata; callers that want a fresh list clear it and set
		// page to 1 before calling.
		RequestParams param=new RequestParams();
		param.put("rows", rows+"");
		param.put("page", page+"");
		param.put("usid", App.userid);
		
		param.put("xian", de.spinner_di_num);
		param.put("cun", de.spinner_cun_num);
		param.put("xiangzhen", de.spinner_xiang_num);
		param.put("niandu",XX_address);	 //  年度  
		param.put("pklx", huname); //	 贫困户姓名
		// The server is asked only when logged in; otherwise the local table is queried with the
		// same paging and filters.
		if (App.isLogin) {
			RequstClient.post(HttpUrl.httpurl+"t_ydbq/list_ydfp_bqnh.do", param,
					new LoadCacheResponseLoginouthandler(this,
							new LoadDatahandler() {
						@Override
						public void onSuccess(String data) {
							// The response must be a JSON object whose "rows" field holds the
							// array of records.
							JSONArray jsonArray = JSON
									.parseArray(JSON.parseObject(data).getString("rows"));
							Log.e("",data );
							List<Map<String, Object>> list = (List<Map<String, Object>>) JSONHelper.reflect(jsonArray);
							for (int i = 0; i < list.size(); i++) {
								listdata.add(list.get(i));
							}
							// An empty page means the end of the data, so page is stepped back and
							// the next scroll retries the same index.
							if (list.size() == 0) {
								page--;
							}
							adt.notifyDataSetChanged();
							lv.onRefreshComplete();	
							// Each page that arrives is written to db_ydbq, which the offline
							// paths below read back.
							db_ydbq db=new db_ydbq(content);
							db.adds(list);
							
					}
					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						// The local query uses its own keys ("axian", "axiangzhen", "acun",
						// "name") for the same filter values sent to the server.
						Map<String, Object> map=new HashMap<String, Object>();
						map.put("rows", rows+"");
						map.put("page", page+"");
						map.put("usid", App.userid);	
						
						map.put("axian", de.spinner_di_num);
						map.put("acun", de.spinner_cun_num);
						map.put("axiangzhen", de.spinner_xiang_num);
						map.put("niandu",XX_address);	 //  年度  
						map.put("name", huname); //	 贫困户姓名
						db_ydbq db=new db_ydbq(content);
						List<Map<String,Object>> list=db.query(map);
						System.out.println(list);
						
						for (int i = 0; i < list.size(); i++) {
							listdata.add(list.get(i));
						}
						if (list.size() == 0){
							page--;
						}
						adt.notifyDataSetChanged();
						lv.onRefreshComplete();
					}
					
				}));
		} else {
			// Same local query as the failure path, used when not logged in.
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("rows", rows+"");
			map.put("page", page+"");
			map.put("usid", App.userid);	
			
			map.put("axian", de.spinner_di_num);
			map.put("acun", de.spinner_cun_num);
			map.put("axiangzhen", de.spinner_xiang_num);
			map.put("niandu",XX_address);	 //  年度  
			map.put("name", huname); //	 贫困户姓名
			db_ydbq db=new db_ydbq(content);
			List<Map<String,Object>> list=db.query(map);
			for (int i = 0; i < list.size(); i++) {
				listdata.add(list.get(i));
			}
			if (list.size() == 0){
				page--;
			}
			adt.notifyDataSetChanged();
			lv.onRefreshComplete();
		}

	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {


		case R.id.fanhui:
			System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&");
			this.finish();
			break;
	
		case R.id.qitasousuo:
			showqitasousuo();
			break;

		}


	}
	// 百度坐标转换为谷歌坐标
	public static Point bd_google_encrypt(double bd_lat, double bd_lon) {
        // Subtracts fixed offsets and then rescales radius and angle by small trigonometric terms;
        // for example, input latitude 0.006 and longitude 0.0065 give x = y = 0, so z = 0 and the
        // returned point is (0, 0).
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
		pkhquerywindow = new YdbpQueryWindow<String>(content);
		pkhquerywindow.setOnDismissListener(dismissListener);
		// Matches the width of the filter bar and opens 5 px below it; the height is a fixed 550
		// px.
		pkhquerywindow.setWidth(linearlayout.getWidth());
		pkhquerywindow.setHeight(550);
	
		pkhquerywindow.showAsDropDown(linearlayout, 0, 5);
		System.out.println("qitasousuo==1");
	}
	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
		}

	};
	
	/**
	 * Called by the location client once per fix, every 5000 ms while started.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			StringBuffer sb = new StringBuffer(256);
			// times is incremented before use, so the first fix reads as number 1.
			sb.append("第" + ++times + "获取定位");
			sb.append("\ntime : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			// Only the displayed coordinates are converted; the fields and App below get the raw
			// values from the location client.
			Point	 point= bd_google_encrypt(location.getLatitude(),location.getLongitude());
			sb.append(point.getLat());
			sb.append("\nlontitude : ");
			sb.append(point.getLng());
			sb.append("\nradius : ");
			sb.append(location.getRadius());
			// Speed, satellites and direction are added only for GPS fixes, and operator details
			// only for network fixes.
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
				sb.append("\ndirection : ");
				sb.append(location.getDirection());
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				// 运营商信息
				sb.append("\noperationers : ");
				sb.append(location.getOperators());
			}
			latitude = location.getLatitude();
			lontitude = location.getLongitude();
			location_tv1.setText(sb.toString());
			// Published on App so other screens can read the latest position.
			App.latitude=latitude;
			App.lontitude=lontitude;
		}

	}

	

}
