/*
 * Lets the user view and change the county, town and village location of one record in a
 * full-screen popup. On creation it posts the record id to the map lookup service, then fills the
 * three name fields and the operation time. Each level's button fetches that level's areas from
 * the area service and opens an EditListPopWindow. For towns and villages the request carries the
 * T_DQ_ID of the row picked one level up. Picks come back through a shared Handler, which stores
 * the picked index and clears the fields below it. The buttons must be used in order: county, then
 * town, then village. The town and village popups are reused until the pick above them changes.
 */
package com.lannotix.zyfpapp.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.util.CustomProgress;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.JSONHelper;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * @explain 位置搜索，选择行政区
 */
public class LocationSearchPopWindow<T> extends PopupWindow {

	private LayoutInflater inflater;

	private String id; // 要查询的记录ID

	private Context context; // 上下文

	private Handler handler; // 处理列表选择结果用

	private TextView counties; // 县（区）

	private TextView street; // 镇（乡）

	private TextView streetId; // 村 （委所在地）

	private TextView time; // 时间

	private Button counties_button; // 县（区）Button

	private Button street_button; // 镇（乡）Button

	private Button streetId_button; // 村 （委所在地）Button

	private Button close; // 关闭键

	/**
	 * Raw rows of the county response. The index from a county pick is looked up here to get the
	 * T_DQ_ID sent with the town request.
	 */
	private List<Map<String, Object>> listCountries; // 所有县

	/**
	 * Raw rows of the latest town response. The index of a town pick is looked up here to get the
	 * parent id for the village request.
	 */
	private List<Map<String, Object>> liststreet; // 选中县下镇

	private List<Map<String, Object>> liststreetId; // 选中县下镇下的村

	private EditListPopWindow countiespPopWindow; // 县列表PopWindow

	private EditListPopWindow streetPopWindow;

	private EditListPopWindow streetIdpPopWindow;

	private CustomProgress mCustomProgress; // 进度框

	private final static int selectCounties = 200;// 选择县

	private final static int selectStreet = 201;// 选择镇

	/**
	 * Village picks arrive with this code, but the Handler's switch has no case for it, so they
	 * only change the village text.
	 */
	private final static int selectStreetId = 202;// 选择村

	/**
	 * Stays -100 in this class. The town button compares it with countiesPositionTemp, and a
	 * successful town fetch copies it into that field, so the two match until the next county
	 * pick.
	 */
	private int countiesPosition = -100; // 当前选择县

	private int streetPosition = -100; // 当前选择镇

	/**
	 * Last county index sent by the county popup as msg.arg1. The value -200 means no county has
	 * been picked, and the town button checks for it.
	 */
	private int countiesPositionTemp = -200; // 当前缓存县

	/**
	 * Last town index sent by the town popup. It selects the parent T_DQ_ID for the village
	 * request.
	 */
	private int streetPositionTemp = -200; // 当前缓存镇

	/**
	 * Anchor for showAtLocation; every list popup shows centred on this view's window.
	 */
	private TextView rootView;// 窗口的root

	/**
	 * id must be stored before init runs, because init sends it in the first request.
	 */
	public LocationSearchPopWindow(Context context, String id, TextView rootView) {
		super(context);
		inflater = LayoutInflater.from(context);
		this.id = id;
		this.context = context;
		this.rootView = rootView;
		init();
	}

	@SuppressLint({ "InflateParams", "HandlerLeak" })
	private void init() {
		View view = inflater.inflate(R.layout.popupwindow_loaction_search, null);
		this.setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		counties = (TextView) view.findViewById(R.id.counties);
		street = (TextView) view.findViewById(R.id.street);
		streetId = (TextView) view.findViewById(R.id.streetId);
		time = (TextView) view.findViewById(R.id.time);
		counties_button = (Button) view.findViewById(R.id.counties_button);
		street_button = (Button) view.findViewById(R.id.street_button);
		streetId_button = (Button) view.findViewById(R.id.streetId_button);
		close = (Button) view.findViewById(R.id.close);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LocationSearchPopWindow.this.dismiss();
			}
		});
		// Receives picks from the list popups. A new county pick empties the town text, and that
		// empty text keeps the village button blocked until a town is chosen again.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 选择县(区)
				case selectCounties:
					// arg1 is the row index that EditListPopWindow put in the message.
					countiesPositionTemp = msg.arg1;
					// 县（区）改变，则镇（乡）和村（委所在地）清空
					street.setText("");
					streetId.setText("");
					break;

				// 选择镇
				case selectStreet:
					streetPositionTemp = msg.arg1;
					// 镇（乡）改变村（委所在地）清空
					streetId.setText("");
					break;
				}
			};
		};
		/**
		 * 联网查询
		 */
		// 初始化参数值
		RequestParams param = new RequestParams();
		// The lookup sends only the record id. The response object supplies xian, zhen, cun and an
		// optional dtime.
		param.put("id", id);
		// 调用该方法进行网络查询

		RequstClient.post(HttpUrl.httpurl + "myGeo/findMapById.do", param,
				new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						JSONObject json = JSON.parseObject(data);
						// 给县（区）镇（乡）村（委所在地）赋值
						counties.setText(json.getString("xian"));
						street.setText(json.getString("zhen"));
						streetId.setText(json.getString("cun"));
						// When dtime is missing, the label shows with an empty time instead of the
						// text null.
						time.setText("操作时间：" + (json.get("dtime") == null ? "" : json.get("dtime").toString()));
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}
				}));

		// 县（区）赋值
		counties_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The county list is fetched only once; later taps reuse the cached popup.
				if (countiespPopWindow == null) {
					// A new progress dialog opens only if none is showing, so overlapping requests
					// share one dialog, which the first reply closes.
					if (mCustomProgress == null || !mCustomProgress.isShowing()) {
						mCustomProgress = CustomProgress.show(context, "查询中...", false, null);
					}
					RequestParams param = new RequestParams();
					// Sent with no t_dq_snum, unlike the town and village requests, which pass a
					// parent id.
					RequstClient.post(HttpUrl.httpurl + "dq/findNoAuthBySnum.do?", param,
							new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
								@Override
								public void onSuccess(String data) {
									super.onSuccess(data);
									if (mCustomProgress != null) {
										mCustomProgress.dismiss();
									}
									JSONArray jsonArray = JSON.parseArray(data);
									// Every row needs T_DQ_NAME. Names are copied in order, so a
									// popup index equals the matching listCountries index.
									listCountries = (List<Map<String, Object>>) JSONHelper.reflect(jsonArray);

									List<String> listTemp = new ArrayList<String>();
									for (int i = 0; i < listCountries.size(); i++) {
										listTemp.add(listCountries.get(i).get("T_DQ_NAME").toString());
									}
									// The tag selectCounties lets the shared Handler record the
									// pick and clear the lower fields.
									countiespPopWindow = new EditListPopWindow(context, counties, listTemp, handler, selectCounties);// 初始化PopupWindow
									countiespPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
								}

								@Override
								public void onFailure(String error, String message) {
									super.onFailure(error, message);
									if (mCustomProgress != null) {
										mCustomProgress.dismiss();
									}
									Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
								}
							}));
				} else {
					countiespPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);// 显示窗口
				}
			}
		});

		// 镇(乡)赋值
		street_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A town list needs a county first. The county popup must exist, a county must have
				// been picked from it, and the county field must hold text.
				if (countiespPopWindow != null && countiesPositionTemp != -200 && !TextUtils.isEmpty((counties.getText().toString()))) {
					System.out.print("currentCountiesPosition=" + countiesPosition + "*************selectPosition=" + countiespPopWindow.getPosition());
					// A fetch happens when a county pick is newer than the last fetch or no town
					// popup exists yet. Example: picking county row 3 sets countiesPositionTemp to
					// 3, which differs from -100, so towns are fetched with listCountries.get(3).
					// On success the temp is reset to -100, and a later tap with no new pick shows
					// the cached town popup.
					if (countiesPosition != countiesPositionTemp || streetPopWindow == null) { // 如果用户最近的选中不为上次选定
						// 调用http请求，初始化街道list
						RequestParams param = new RequestParams();
						// The parent id is the T_DQ_ID of the picked county row, not its name.
						param.put("t_dq_snum", listCountries.get(countiesPositionTemp).get("T_DQ_ID").toString());// 县所在编号，父级编号
						// 调用该方法进行网络查询
						if (mCustomProgress == null || !mCustomProgress.isShowing()) {
							mCustomProgress = CustomProgress.show(context, "查询中...", false, null);
						}
						RequstClient.post(HttpUrl.httpurl + "dq/findNoAuthBySnum.do?", param,
								new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
									@Override
									public void onSuccess(String data) {
										super.onSuccess(data);
										if (mCustomProgress != null) {
											mCustomProgress.dismiss();
										}
										// 暂时缓存上次的县选择
										countiesPositionTemp = countiesPosition;
										JSONArray jsonArray = JSON.parseArray(data);
										liststreet = (List<Map<String, Object>>) JSONHelper.reflect(jsonArray);

										List<String> listTemp = new ArrayList<String>();
										for (int i = 0; i < liststreet.size(); i++) {
											listTemp.add(liststreet.get(i).get("T_DQ_NAME").toString());
										}
										// A new popup replaces the old one, so it lists only the
										// towns of the newly chosen county.
										streetPopWindow = new EditListPopWindow(context, street, listTemp, handler, selectStreet);// 初始化PopupWindow
										streetPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
									}

									@Override
									public void onFailure(String error, String message) {
										super.onFailure(error, message);
										if (mCustomProgress != null) {
											mCustomProgress.dismiss();
										}
										Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
									}
								}));
					} else {// 选中项未变，直接显示已有的street列表
						streetPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);// 显示窗口
					}
				} else {
					Toast.makeText(context, "请先选择县/区", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 村（委所在地）赋值
		streetId_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A village lookup requires the town list and a town name in the field. Picking a new
				// county empties that field, so a town must be picked again first.
				if (streetPopWindow != null && !TextUtils.isEmpty((street.getText().toString()))) {
					System.out.print("currentStreetPosition=" + streetPosition + "*************selectPosition=" + streetPopWindow.getPosition());
					// Same rule as for towns. A new town pick (streetPositionTemp set from arg1),
					// or no village popup yet, starts a request. A successful fetch copies
					// streetPosition (-100) into streetPositionTemp, so later taps reuse the
					// popup.
					if (streetPosition != streetPositionTemp || streetIdpPopWindow == null) { // 如果用户最近的选中不为上次选定
						// 调用http请求，初始化村list
						RequestParams param = new RequestParams();
						// Indexes liststreet from the latest town fetch, so the index must come
						// from the current town popup.
						param.put("t_dq_snum", liststreet.get(streetPositionTemp).get("T_DQ_ID").toString());// 镇所在编号，父级编号
						// 调用该方法进行网络查询
						if (mCustomProgress == null || !mCustomProgress.isShowing()) {
							mCustomProgress = CustomProgress.show(context, "查询中...", false, null);
						}
						RequstClient.post(HttpUrl.httpurl + "dq/findNoAuthBySnum.do?", param,
								new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
									@Override
									public void onSuccess(String data) {
										super.onSuccess(data);
										if (mCustomProgress != null) {
											mCustomProgress.dismiss();
										}
										// 暂时缓存上次的镇选择
										streetPositionTemp = streetPosition;
										JSONArray jsonArray = JSON.parseArray(data);
										liststreetId = (List<Map<String, Object>>) JSONHelper.reflect(jsonArray);

										List<String> listTemp = new ArrayList<String>();
										for (int i = 0; i < liststreetId.size(); i++) {
											listTemp.add(liststreetId.get(i).get("T_DQ_NAME").toString());
										}
										// Replaces any earlier village popup with the villages of
										// the chosen town.
										streetIdpPopWindow = new EditListPopWindow(context, streetId, listTemp, handler, selectStreetId);// 初始化PopupWindow
										streetIdpPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

									}

									@Override
									public void onFailure(String error, String message) {
										super.onFailure(error, message);
										if (mCustomProgress != null) {
											mCustomProgress.dismiss();
										}
										Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
									}
								}));
					} else {// 选中项未变，直接显示已有的村列表
						streetIdpPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);// 显示窗口
					}
				} else {
					Toast.makeText(context, "请先选择乡/镇", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

}
