/*
 * Shows a paged, pull-to-refreshable list of assistance records for the logged-in user, filtered
 * by region and householder name. Every full reload goes through the handler's SET_NEWSLIST case,
 * which resets paging before calling listzpzw, and scrolling to the end asks for the next page.
 * When logged in, listzpzw posts to the server and caches each page it gets back in db_bangfu;
 * when offline, or when the request fails, it reads the same filters from that cache instead. A
 * Baidu location client runs alongside, started in onCreate and onResume and stopped in onStop,
 * and writes each fix into the shared App coordinates.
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
import android.view.Gravity;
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
import com.lannotix.zyfpapp.adapter.BfdxAdapter;
import com.lannotix.zyfpapp.db.db_bangfu;
import com.lannotix.zyfpapp.entity.dq_entity;
import com.lannotix.zyfpapp.popupwindow.BangFuDuiXiangQueryWindow;
import com.lannotix.zyfpapp.popupwindow.ChildHelpAddPopWindow;
import com.lannotix.zyfpapp.popupwindow.SpinerPopWindow;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.CustomProgress;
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

public class BangFuDuiXiangQueryActivity extends Activity implements View.OnClickListener {
    private Button fanhuibutton;
    LinearLayout linearlayout;
    private ChildHelpAddPopWindow childHelpAddPopWindow;
    private PullToRefreshListView lv;
    private TextView spinner_cun;
    private TextView spinner_xiang;
    private TextView spinner_di;
    private TextView qitasousuo;
    private TextView total_count;
    private BfdxAdapter adt;
    private CustomProgress mCustomProgress;

    /**
     * Created and given its listener and options in init; it must exist before onResume, which
     * calls start on it.
     */
    public LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;

    public SpinerPopWindow<String> mSpinerPopWindow;
    public BangFuDuiXiangQueryWindow<String> bangfuduixiangquerywindow;

    /**
     * Region codes sent as county, township and village filters; all start empty, so the first
     * load sends empty region filters.
     */
    public String spinner_di_num = "";
    public String spinner_xiang_num = "";
    public String spinner_cun_num = "";
    public String huname = "";
    public String XX_address = "";

    /**
     * Message codes for handler; only SET_NEWSLIST, GETDWUTIL and refrash_data have cases, so a
     * query_dq message does nothing there.
     */
    public static final int SET_NEWSLIST = 0;
    public static final int query_dq = 1;
    public static final int GETDWUTIL = 2;
    public static final int refrash_data = 3;
    String adressString;
    int sp_pan = 0;
    /**
     * Toggled by ctlLocService, so each call flips between starting and stopping the location
     * client.
     */
    private boolean isStart = false;
    private long times = 0;
    List<Map<String, Object>> list_spinner_di = new ArrayList<Map<String, Object>>();

    /**
     * One-based page number and page size sent with each request; page moves up on scroll-to-end
     * and back down when a page comes back empty.
     */
    int page = 1;
    int rows = 10;
    /**
     * Runs on the main thread, so list, adapter and view changes made here are safe from
     * background callbacks that post to it.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Full reload: the list is emptied and shown empty before page is reset to 1, and
                // isCount "true" is sent so the server can return a total.
                case SET_NEWSLIST:
                    T_CREATE_DATE = "";
                    listdata.clear();
                    adt.notifyDataSetChanged();
                    page = 1;
                    listzpzw("true");// 加载数据
                    break;
                // Reads the provider name through GetDwUtil and only shows it in a toast; nothing
                // is stored.
                case GETDWUTIL:
                    adressString = GetDwUtil.getlocationProvider(locationManager);
                    Toast.makeText(content, adressString, Toast.LENGTH_SHORT)
                            .show();
                    break;
                // A sender passes the row position in msg.obj; that row's csCount goes up by one,
                // e.g. 2 becomes 3, and the list redraws.
                case refrash_data:
                    if (adt != null) {
                        // Cast fails if msg.obj is not an Integer, and get fails if the position
                        // is outside the adapter data.
                        int postion = (Integer) msg.obj;
                        int csCount = ((Integer) adt.getmData().get(postion)
                                .get("csCount")).intValue() + 1;
                        adt.getmData().get(postion).put("csCount", csCount);
                        adt.notifyDataSetChanged();
                    }
                default:
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Handed to the adapter, so it receives clicks from inside list rows; each clickable view
     * carries its row map as its tag.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                // Opens the add popup for this row, passing the handler so the popup can post
                // back, and the householder name, or "" when the row has none.
                case R.id.add_data:// 增加数据
                    Map<String, Object> map = (Map<String, Object>) view.getTag();
                    String t_pkh_hzname = "";
                    if (map.get("t_pkh_hzname") != null) {
                        t_pkh_hzname = map.get("t_pkh_hzname").toString();
                    }
                    childHelpAddPopWindow = new ChildHelpAddPopWindow(
                            BangFuDuiXiangQueryActivity.this, handler, map, t_pkh_hzname);
                    if (!childHelpAddPopWindow.isShowing()) {
                        childHelpAddPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                    }
                    break;
                // Opens the photo screen for this row's zjid, or "" when the row has no zjid, with
                // a slide-in transition.
                case R.id.pic_show: { // 显示照片
                    Map<String, Object> mapTemp = (Map<String, Object>) view
                            .getTag();
                    String zjid = "";
                    if (mapTemp.get("zjid") != null) {
                        zjid = mapTemp.get("zjid").toString();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "帮扶图片");
                    bundle.putString("id", zjid);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(BangFuDuiXiangQueryActivity.this,
                            PhototShowActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_from_left);
                }
                break;
            }
        }
    };

    String T_CREATE_DATE = "";
    public String sj_num = "";
    BangFuDuiXiangQueryActivity content = this;
    LocationManager locationManager;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so every change
     * must be followed by notifyDataSetChanged.
     */
    List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jieduibangfu_query);
        initView();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location stopped in onStop runs again when the screen comes back.
        mLocationClient.start();
    }

    private void initView() {
        linearlayout = (LinearLayout) findViewById(R.id.shousuotiaojian);
        qitasousuo = (TextView) findViewById(R.id.qitasousuo);
        spinner_di = (TextView) findViewById(R.id.spinner_di);
        spinner_xiang = (TextView) findViewById(R.id.spinner_xiang);
        spinner_cun = (TextView) findViewById(R.id.spinner_cun);
        lv = (PullToRefreshListView) findViewById(R.id.mylv);
        total_count = (TextView) findViewById(R.id.total_count);
        total_count.setText("");
        fanhuibutton = (Button) findViewById(R.id.fanhui);
    }

    private void init() {
        // The listener is registered before InitLocation and ctlLocService, so the first fix after
        // start is already delivered to it.
        mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
        InitLocation();
        addevent();
        ctlLocService();

    }


    /**
     * In init isStart is still false, so this call starts the client.
     */
    private void ctlLocService() {
        if (!isStart) {
            isStart = true;
            System.out.println("开始定位");
            mLocationClient.start();
        } else {
            isStart = false;
            System.out.println("停止定位");
            mLocationClient.stop();
        }

    }


    /**
     * Requests a high-accuracy fix in bd09ll coordinates every 5000 ms, with address text and
     * device direction, and GPS enabled.
     */
    private void InitLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        // 设置是否需要地址信息，默认为无地址
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        option.setOpenGps(true);
        option.setProdName("com.example.textandroid");
        mLocationClient.setLocOption(option);
    }

    /**
     * Stops location while the screen is hidden; onResume starts it again.
     */
    @Override
    protected void onStop() {
        mLocationClient.stop();
        super.onStop();
    }

    private void addevent() {
        new dq_entity("JDBF", spinner_di, spinner_xiang, spinner_cun,
                content);
        fanhuibutton.setOnClickListener(this);
        qitasousuo.setOnClickListener(this);
        /* 将listdata得数据给adt */
        adt = new BfdxAdapter(content, listdata, clickListener);

        lv.setAdapter(adt);
        // Pull-down waits about one second in the background, then does the same reset as
        // SET_NEWSLIST: clear the list, page 1, isCount "true".
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            // Simulates a background job.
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
                        T_CREATE_DATE = "";
                        page = 1;
                        listzpzw("true");// 加载数据
                    }
                }.execute();
            }
        });
        // Reaching the last row requests the next page with isCount "false"; the rows are appended
        // to what is already shown.
        lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                page++;
                listzpzw("false");// 加载数据
            }
        });
        changetxt();
    }

    /**
     * 重新加载数据
     */
    private void changetxt() {
        // Sent through the handler rather than called directly, so the first load runs after
        // onCreate returns.
        handler.obtainMessage(SET_NEWSLIST).sendToTarget();
    }


    /**
     * Loads one page into listdata for the current page and filters; isCount is passed on as
     * given.
     */
    public void listzpzw(String isCount) {

        RequestParams param = new RequestParams();
        param.put("rows", rows + "");
        param.put("page", page + "");
        param.put("usid", App.userid);
        param.put("t_pkh_szd", sj_num);
        param.put("t_pkh_szxian", spinner_di_num);
        param.put("t_pkh_szzen", spinner_xiang_num);
        param.put("t_pkh_szcun", spinner_cun_num);
        param.put("t_pkh_hzname", huname);
        param.put("isCount", isCount);
        // The name filter is used by this one request only; later loads are sent without it.
        // The cache of this request is searched by the same name.
        final String name = huname;
        huname = null;
        // Offline path: the same page, region, name and address filters are read from the local
        // cache, and no request is sent.
        if (!App.isLogin) {
            Map<String, Object> pram = new HashMap<String, Object>();
            pram.put("rows", rows + "");
            pram.put("page", page + "");
            pram.put("t_pkh_szd", sj_num);
            pram.put("t_pkh_hzname", name);
            pram.put("t_pkh_address", XX_address);
            db_bangfu helpInfo = new db_bangfu(content);
            List<Map<String, Object>> list = helpInfo.query(pram);
            System.out.println(list);
            for (int i = 0; i < list.size(); i++) {
                listdata.add(list.get(i));
            }
            // An empty page undoes the page++ from scroll-to-end, e.g. page 4 returns nothing and
            // page goes back to 3, so the next scroll asks for page 4 again.
            if (list.size() == 0) {
                page--;
            }
            adt.notifyDataSetChanged();
            lv.onRefreshComplete();
            return;
        }

        // Shows a single progress dialog; if one is already showing, no second one is opened.
        if (mCustomProgress == null || !mCustomProgress.isShowing()) {
            mCustomProgress = CustomProgress.show(BangFuDuiXiangQueryActivity.this,
                    "加载中...", false, null);
        }
        // Posts to listDpagepo_app.do; the wrapper handler calls onSuccess with the raw JSON text,
        // or onFailure with a message.
        RequstClient.post(HttpUrl.httpurl + "listDpagepo_app.do", param,
                new LoadCacheResponseLoginouthandler(
                        BangFuDuiXiangQueryActivity.this, new LoadDatahandler() {
                    @Override
                    public void onSuccess(String jsonstr) {
                        if (mCustomProgress != null) {
                            mCustomProgress.dismiss();
                        }
                        // The response is expected to hold a rows array and may hold a total; the
                        // rows become maps appended to listdata.
                        JSONObject jo = JSON.parseObject(jsonstr);
                        JSONArray array = JSON.parseArray(jo.getString("rows"));
                        Log.e("", jsonstr);
                        List<Map<String, Object>> list = (List) JSONHelper
                                .reflect(array);
                        db_bangfu helpInfo = new db_bangfu(content);
                        for (int i = 0; i < list.size(); i++) {
                            listdata.add(list.get(i));
                        }
                        if (list.size() == 0) {
                            page--;
                        }

                        adt.notifyDataSetChanged();

                        lv.onRefreshComplete();
                        // The total is shown and the list scrolled to the top only when the
                        // response has a total other than "-1".
                        if (jo.get("total") != null && !"-1".equals(jo.get("total").toString())) {
                            if (lv != null) {
                                ListView listView = lv.getRefreshableView();
                                listView.setSelection(0);
                            }
                            total_count.setText("总条数：" + jo.get("total").toString());
                        }
                        // The page just received is written to the local cache, which the offline
                        // and failure paths read back.
                        helpInfo.adds(list);
                    }

                    @Override
                    public void onFailure(String jsonstr, String msg) {
                        super.onFailure(jsonstr, msg);
                        if (mCustomProgress != null) {
                            mCustomProgress.dismiss();
                        }
                        Toast.makeText(content, msg, Toast.LENGTH_SHORT)
                                .show();
                        Map<String, Object> pram = new HashMap<String, Object>();
                        pram.put("rows", rows + "");
                        pram.put("page", page + "");
                        pram.put("t_pkh_szd", sj_num);
                        pram.put("t_pkh_hzname", name);
                        pram.put("t_pkh_address", XX_address);
                        db_bangfu helpInfo = new db_bangfu(content);
                        List<Map<String, Object>> list = helpInfo.query(pram);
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
                finish();
                break;
            case R.id.qitasousuo:
                showqitasousuo();
                break;
        }
    }

    /**
     * 百度地图获取的经纬度转成google识别的经纬度
     */
    public static Point bd_google_encrypt(double bd_lat, double bd_lon) {
        // Converts Baidu bd09ll latitude and longitude: shifts the point, adjusts its distance and
        // angle from the origin with small sine and cosine terms, then turns it back into
        // longitude and latitude.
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

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
        }
    };

    /**
     * A new popup is built on each tap; it matches the filter bar's width, is 550 pixels high and
     * drops 5 pixels below the bar.
     */
    public void showqitasousuo() {
        bangfuduixiangquerywindow = new BangFuDuiXiangQueryWindow<String>(
                content);
        bangfuduixiangquerywindow
                .setOnDismissListener(dismissListener);
        bangfuduixiangquerywindow.setWidth(linearlayout.getWidth());
        bangfuduixiangquerywindow.setHeight(550);
        bangfuduixiangquerywindow.showAsDropDown(linearlayout, 0, 5);
        System.out.println("qitasousuo==1");
    }

    /**
     * 获取定位信息
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Each fix builds a text summary: count, time, result type, converted coordinates and
            // radius, plus speed and satellites for GPS, or address and operator for network
            // fixes.
            StringBuffer sb = new StringBuffer(256);
            sb.append("第" + ++times + "获取定位");
            sb.append("\ntime : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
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
            // The shared App coordinates get the raw Baidu latitude and longitude, not the
            // converted point used in the text.
            latitude = location.getLatitude();
            lontitude = location.getLongitude();
            App.latitude = latitude;
            App.lontitude = lontitude;
        }
    }

    private double lontitude;
    private double latitude;
    /* 圆周率 */
    private static final double pi = 3.141592653589793;
    private static final double x_pi = 52.35987755982988;

    private static final double axis = 6378245.0;
    private static final double ee = 0.006693421622965943;

}
