/*
 * Shows a paged list of progress reports for one project, and lets the user add a report or send
 * the device's current position as the project's coordinates. The project and unit ids and names
 * come from the launching intent's extras. listzpzw fetches one page from the server when logged
 * in, appends it to listdata and caches it through db_t_xmjd; when not logged in, or when the
 * request fails, it reads the same page from the local store instead. Pull-to-refresh, a
 * successful add and a successful coordinate update all reload from page 1 through the handler's
 * SET_NEWSLIST message, while reaching the last item loads the next page. A Baidu LocationClient
 * reports positions every 5 seconds, and each one is converted by bd_google_encrypt and stored in
 * App.latitude/App.lontitude, which updatejdwd later sends.
 */
package com.lannotix.zyfpapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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
import com.lannotix.zyfpapp.adapter.MsjdXmjinduQueryAdapter;
import com.lannotix.zyfpapp.db.db_t_xmjd;
import com.lannotix.zyfpapp.popupwindow.AddProcessPopWindow;
import com.lannotix.zyfpapp.util.App;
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

public class XmJinDuQueryActivity extends Activity implements
		android.view.View.OnClickListener {

	private PullToRefreshListView lv;
	private TextView dingweigengxin, fanhui;
	/** 适配器 */
	private MsjdXmjinduQueryAdapter adt;

	private Intent intent;
	/**
	 * True while ctlLocService has the location client running; onRestart restarts the client only
	 * when this is set.
	 */
	private boolean isStart = false;
	/**
	 * Counts location callbacks; it only feeds the debug text built in onReceiveLocation.
	 */
	private long times = 0;

	// 纬度
	private double latitude;
	// 经度
	private double lontitude;

	/**
	 * 1-based page sent to the server or the local query. The local branches step it back when a
	 * page comes back empty, so the next scroll asks for the same page again.
	 */
	int page = 1;
	int rows = 15;
	/**
	 * Filled from the intent extras in onCreate. xmid goes with every list, add and coordinate
	 * request, and the two names are shown in the add-progress popup.
	 */
	String xmid = "", dwid = "", dwname = "", xmname = "";
	/** 定位客户端 */
	public LocationClient mLocationClient;
	/** 动态定位 */
	public MyLocationListener mMyLocationListener;
	public XmJinDuQueryActivity context = this;

	/** 存储数据用于显示 */
	List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();

	private Toast toastAddDanwei;

	/** 添加进度PopWindow */
	private AddProcessPopWindow addProcessPopWindow;

	private Button add;

	public static final int SET_NEWSLIST = 0;
	/**
	 * Created on the main thread, so network callbacks and setup can all ask for a full reload
	 * through one message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SET_NEWSLIST:

				// listzpzw only appends, so the list must be cleared and the page reset before
				// reloading, or old rows would be duplicated.
				listdata.clear();
				page = 1;
				listzpzw();

				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/** Click监听器管理器，便于查询及复用 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// 添加进度
			case R.id.add:
				// A new popup is built on each click and is given this same listener, so its
				// submit button comes back here as R.id.submit.
				addProcessPopWindow = new AddProcessPopWindow(
						XmJinDuQueryActivity.this, xmname,dwname, clickListener);
				addProcessPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;

			case R.id.submit:

				// Expects the submit view's tag to be the report EditText.
				EditText et = (EditText) v.getTag();
				String content = et.getText().toString().trim();
				// Blank or whitespace-only text only shows a toast, and the popup stays open for
				// editing.
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(XmJinDuQueryActivity.this, "请输入项目进度情况",
							Toast.LENGTH_SHORT).show();
				} else {
					if ((addProcessPopWindow != null)
							&& addProcessPopWindow.isShowing()) {
						addProcessPopWindow.dismiss();
					}
					
					RequestParams param = new RequestParams();
					param.put("usid",App.userid);
					param.put("xmid",xmid);
					param.put("dwid",dwid);
					param.put("reportpk",content);
                               
                  // The trimmed text is sent as reportpk together with the user, project and unit
                  // ids.
                  RequstClient.post(HttpUrl.httpurl+"addms_projectprogress_app.do", param,
				new LoadCacheResponseLoginouthandler(context,new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						
						JSONObject json=JSON.parseObject(data);
						Log.d("", data);                                         
				        // Code 200 shows a toast and reloads from page 1, and 199 shows the
				        // server's msg. Any other code gives no feedback.
				        if("200".equals(json.get("code").toString())){ 				       
				           Toast.makeText(context,"新增成功",Toast.LENGTH_SHORT).show();  
				           handler.obtainMessage(SET_NEWSLIST).sendToTarget();						  
				        }else if("199".equals(json.get("code").toString())){				         
                        	Toast.makeText(context,json.get("msg").toString(),Toast.LENGTH_SHORT).show();
                        }	                          
				
					}
                       
					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);			
						Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
					}
				}) ); 
			} 
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xmjindu);
		// initView queues the first load through the handler instead of loading at once, so it
		// runs after the extras below have been read.
		initView();

		Intent requestIntent = getIntent();
		Bundle requestBundle = requestIntent.getExtras();
		// All four extras are read from the bundle with no fallback values.
		xmid = requestBundle.getString("xmid");
		dwid = requestBundle.getString("dwid");
		dwname = requestBundle.getString("dwname");
		xmname = requestBundle.getString("xmname");
	}

	private void initView() {

		fanhui = (TextView) findViewById(R.id.fanhui);
		dingweigengxin = (TextView) findViewById(R.id.dingweigengxin);
		lv = (PullToRefreshListView) findViewById(R.id.mylv);
		adt = new MsjdXmjinduQueryAdapter(context, listdata);
		lv.setAdapter(adt);
		add = (Button) findViewById(R.id.add);
		add.setOnClickListener(clickListener);

		addevent();
	}

	private void addevent() {

		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);

		fanhui.setOnClickListener(this);
		dingweigengxin.setOnClickListener(this);

		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The background task only waits one second; onPostExecute then reloads page 1 on
				// the main thread.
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
						page = 1;
						listzpzw();
					}
				}.execute();

			}
		});
		// 为Pullrefresh设置上拉事件
		lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {

				System.out.println(page);
				// The page is advanced before loading; if the local store has nothing, listzpzw
				// undoes it. For example, on page 3 with no more cached rows, page goes to 4 and
				// then back to 3.
				page++;

				listzpzw();
			}
		});

		handler.obtainMessage(SET_NEWSLIST).sendToTarget();

		InitLocation();
		// isStart is still false at this point, so this toggle starts the client.
		ctlLocService();
	}
/**
 * Loads the current page and appends it to listdata. It ends in every branch by notifying the
 * adapter and completing the pull-to-refresh.
 */
public void listzpzw(){
		
		RequestParams param=new RequestParams();
		param.put("page", page+"");
		param.put("rows", rows+"");
		param.put("xmid", xmid);

		// Offline mode never contacts the server and reads only rows cached by earlier successful
		// fetches.
		if(!App.isLogin){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("page",page+"");
			map.put("rows",rows+"");
			map.put("xmid",xmid);			
			
			db_t_xmjd db = new db_t_xmjd(XmJinDuQueryActivity.this);
			List<Map<String, Object>> sbdw = db.query(map);
			
			
			System.out.println(sbdw);
			
			for(int i=0;i<sbdw.size();i++){
				listdata.add(sbdw.get(i));
			}
			
			// An empty page steps back, e.g. page 2 with no rows returns to 1.
			if(sbdw.size()==0){
				page--;
			}

			adt.notifyDataSetChanged();
			lv.onRefreshComplete();
			return;
		}
		
		RequstClient.post(HttpUrl.httpurl
				+ "find_ms_projectprogress.do", param,
				new LoadCacheResponseLoginouthandler(XmJinDuQueryActivity.this, new LoadDatahandler() {
					@Override
					public void onSuccess(String response) {
						
						JSONObject jsonObject = JSON.parseObject(response);
						JSONArray items=new JSONArray();
						 // When the response has no rows key, items stays empty, so nothing is
						 // appended but the refresh still completes.
						 if(jsonObject.getString("rows")!=null){        		
				        	 items = JSON.parseArray(jsonObject.getString("rows"));
				             }
						Log.e("", response);

						List<Map<String, Object>> list = (List) JSONHelper.reflect(items);
						for(int i=0;i<list.size();i++){
							listdata.add(list.get(i));
						}

						db_t_xmjd db = new db_t_xmjd(XmJinDuQueryActivity.this);
							// Caches the fetched rows so that the offline and failure branches can
							// show them later.
							db.adds(list);
						
						adt.notifyDataSetChanged();
						lv.onRefreshComplete();
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						System.out.println("error:"+ error);
						
						// A failed request falls back to the same local query used in offline
						// mode, page adjustment included.
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("page",page+"");
						map.put("rows",rows+"");
						map.put("xmid",xmid);			
						
						db_t_xmjd db = new db_t_xmjd(XmJinDuQueryActivity.this);
						List<Map<String, Object>> sbdw = db.query(map);
						
						
						System.out.println(sbdw);
						
						for(int i=0;i<sbdw.size();i++){
							listdata.add(sbdw.get(i));
						}
						
						if(sbdw.size()==0){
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
			finish();
			break;
		case R.id.dingweigengxin:
			
			
			// Asks for confirmation before overwriting the project's coordinates.
			dialong(xmid);
			
			break;
		default:
			break;
		}
	}

	private void InitLocation() {

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 设置定位模式：高精度
		option.setCoorType("bd09ll");
		// 设置返回经纬度坐标类型：bd09ll，百度经纬度坐标
		option.setScanSpan(5000);
		// 设置发起定位请求的间隔，单位ms
		option.setIsNeedAddress(true);
		// 设置需要地址信息
		option.setNeedDeviceDirect(true);
		// 设置需要设备方向结果
		option.setOpenGps(true);
		// 设置使用gps
		option.setProdName("com.example.textandroid");
		mLocationClient.setLocOption(option);

	}

	@Override
	protected void onStop() {
		// The client stops when the activity leaves the screen; onRestart starts it again.
		mLocationClient.stop();
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Restarts only if ctlLocService left the client running when onStop stopped it.
		if (isStart) {
			mLocationClient.start();
		}
	}

	// 百度地图定位监听器
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			StringBuffer sb = new StringBuffer(256);
			sb.append("第" + (++times) + "获取定位");
			sb.append("\ntime : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");

			// The BD-09 reading is converted to GCJ-02 before it is logged and stored.
			Point point = bd_google_encrypt(location.getLatitude(),
					location.getLongitude());
			sb.append(point.getLat());
			sb.append("\nlontitude : ");
			sb.append(point.getLng());
			sb.append("\nradius : ");
			sb.append(location.getRadius());
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
				sb.append("\ndirection : ");
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				sb.append(location.getDirection());
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				// 运营商信息
				sb.append("\noperationers : ");
				sb.append(location.getOperators());
			}
			// 获取经纬度
			latitude = point.getLat();
			lontitude = point.getLng();
			// Shared through App so that updatejdwd can send the latest fix. Until the first
			// callback they keep whatever App already held.
			App.latitude = latitude;
			App.lontitude = lontitude;

			System.out.println("latitude:" + latitude);
			System.out.println("lontitude:" + lontitude);

		}

	}

	/**
	 * Toggles the client on or off and keeps isStart in step with its state.
	 */
	private void ctlLocService() {
		if (!isStart) {
			isStart = true;
			mLocationClient.start();
		} else {
			isStart = false;
			mLocationClient.stop();
		}
	}

	/**
	 * Equal to pi × 3000 / 180; it scales the coordinates inside the small sine and cosine
	 * corrections below.
	 */
	private static final double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
	private static final double pi = 3.1415926535897932384626;
	private static final double a = 6378245.0;
	private static final double ee = 0.00669342162296594323;

	/**
	 * 将百度BD-09经纬度转为GCJ-02经纬度
	 * 
	 * @param bd_lat
	 * @param bd_lon
	 * @return
	 */
	public static Point bd_google_encrypt(double bd_lat, double bd_lon) {
		Point xy = new Point();
		// Removes the fixed offsets, takes the polar radius and angle, then shrinks the radius by
		// 0.00002·sin(y·x_pi) and turns the angle by 0.000003·cos(x·x_pi). For example, an input
		// of lat 0.006 and lon 0.0065 gives x = y = 0 and z = 0, so the output is (0, 0).
		double x = bd_lon - 0.0065, y = bd_lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
		double ggLng = z * Math.cos(theta);
		double ggLat = z * Math.sin(theta);
		xy.setLat(ggLat);
		xy.setLng(ggLng);
		return xy;
	}

	/**
	 * 提示对话框。
	 */
	@SuppressWarnings("static-access")
	public void dialong(String id) {

		// The dialog is shown first and its window content is then replaced with the custom
		// layout, so the buttons are looked up inside that layout.
		final AlertDialog alertDialog = new AlertDialog.Builder(context)
				.create();
		final String ids = id;
		alertDialog.show();

		Window window = alertDialog.getWindow();

		window.setContentView(R.layout.dialog_xuanzhetishi);

		Button tv_title = (Button) window
				.findViewById(R.id.negativeButton);
		Button queding = (Button) window
				.findViewById(R.id.queding);

		TextView contenttxt = (TextView) window
				.findViewById(R.id.contenttxt);

		contenttxt.setText("确定更新项目地址坐标？");

		tv_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.hide();
			}
		});

		queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Sends whatever App coordinates hold at the moment of confirmation, not a fresh
				// fix.
				updatejdwd(ids);

				alertDialog.hide();

			}
		});
	}
	/**
	 * 用当前定位更新项目经纬度坐标
	 * @param t_pkh_id
	 */
	public void updatejdwd(String t_pkh_id) {
		System.out.println("*****************updatejdwd***************");
		
		RequestParams param=new RequestParams();
		param.put("xmid", xmid);
		// xmjd carries the longitude and xmwd carries the latitude.
		param.put("xmjd", App.lontitude+"");
		param.put("xmwd", App.latitude+"");
     
		param.put("usid",App.userid);
		RequstClient.post(HttpUrl.httpurl+"edit_ms_xmjwd.do", param,
		new LoadCacheResponseLoginouthandler(context,new LoadDatahandler() {
		@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				
				
					JSONObject json=JSON.parseObject(data);
					Log.d("", data);                                         
			        if("200".equals(json.get("code").toString())){ 				       
			           Toast.makeText(context,json.get("msg").toString(),Toast.LENGTH_SHORT).show();
			           
			           // On success the server's message is shown and the list reloads from page 1
			           // through the handler.
			           context.handler.obtainMessage(SET_NEWSLIST).sendToTarget();
						  
			        }else if("199".equals(json.get("code").toString())){				         
                    	Toast.makeText(context,json.get("msg").toString(),Toast.LENGTH_SHORT).show();
                    }	                          
			
				}
               
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);			
				Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
			}
		}) );
		
	}
	/**
	 * Created lazily once and then reused, so repeated calls return the same toast.
	 */
	public Toast getToastAddDanwei() {
		if (toastAddDanwei == null)
			toastAddDanwei = Toast.makeText(XmJinDuQueryActivity.this, "请先添加对应单位",
					Toast.LENGTH_SHORT);
		return toastAddDanwei;
	}


	
}
