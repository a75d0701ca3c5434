/*
 * Shows the dispatch hierarchy (leaders, deputies and members) for a chosen area and lets the user
 * place video calls to its members through the AnyChat SDK. getdate posts the current area id in
 * sj_num and fills the leader row and two grids. Three cascading pickers use list_DQ to load child
 * areas; itemClickListener then updates sj_num to the deepest chosen level and reloads. Reloads
 * run through handler messages. On create and resume the SDK is re-created with this activity as
 * its listener, and Login runs while App.shipingstata is 0. SDK callbacks go to BussinessCenter
 * and to dialogs from DialogFactory, which share the single dialog field. An incoming-call
 * callback relaunches this activity with extras, and onResume reads them.
 */
package com.lannotix.zyfpapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatUserInfoEvent;
import com.bairuitech.anychat.AnyChatVideoCallEvent;
import com.bairuitech.bussinesscenter.BussinessCenter;
import com.bairuitech.bussinesscenter.SessionItem;
import com.bairuitech.callcenter.VideoActivity;
import com.bairuitech.util.BaseMethod;
import com.bairuitech.util.ConfigEntity;
import com.bairuitech.util.ConfigService;
import com.bairuitech.util.DialogFactory;
import com.loopj.android.http.RequestParams;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.adapter.DiaoDuFzzGrideviewAdapter;
import com.lannotix.zyfpapp.adapter.DiaoDuTXAdapter;
import com.lannotix.zyfpapp.entity.dq_entity;
import com.lannotix.zyfpapp.myview.MyGridView;
import com.lannotix.zyfpapp.popupwindow.SpinerPopWindow;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.AsyncBitmapLoader;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.JSONHelper;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.MD5Encode;
import com.lannotix.zyfpapp.util.RequstClient;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiaoDuActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener, AnyChatBaseEvent, AnyChatVideoCallEvent,
		AnyChatUserInfoEvent {
	private Button fanhui;
	// 标题
	private TextView title;
	/**
	 * Context alias for this activity, used as the Intent source in OnAnyChatVideoCallEvent.
	 */
	Context centent = this;
	// 0：没点击；1~3：点击了对应的筛选
	int sp_pan = 0;
	// 根据上级编号，确定显示的对象 默认为市
	public String sj_num = "";
	//单位id
	public String dwid;
	private String dqid;
	// 市/县筛选
	private TextView spinner_di;
	// 乡镇筛选
	private TextView spinner_xiang;
	// 村筛选
	private TextView spinner_cun;

	/**
	 * Popup shared by all three picker levels; list_DQ builds a new one on each successful
	 * response.
	 */
	private SpinerPopWindow<String> DIWindow;

	/**
	 * Ids chosen at each level; an empty string means nothing chosen or the placeholder row was
	 * picked. Choosing a level clears the ids of the levels below it.
	 */
	String spinner_di_num = "";
	String spinner_xiang_num = "";
	String spinner_cun_num = "";

	/**
	 * Rows of the popup now showing. itemClickListener indexes it by position, so it must be the
	 * same list the current DIWindow was built from; row 0 is always the placeholder added by
	 * list_DQ.
	 */
	List<Map<String, Object>> list_spinner_di = new ArrayList<Map<String, Object>>();
	String html = "";

	/**
	 * Leader cards are added to this layout one by one by addview, not through an adapter.
	 */
	private LinearLayout zuzhang;
	private MyGridView fuzuzhang;
	private MyGridView zuyuan;

	/**
	 * lst_cy and lst_fzz are the backing lists of the two grid adapters, so getdate clears and
	 * refills them in place; assigning new lists would leave the adapters showing the old ones.
	 * lst_zz is reassigned because no adapter holds it.
	 */
	List<Map<String, Object>> lst_cy = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> lst_fzz = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> lst_zz = new ArrayList<Map<String, Object>>();

	List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();

	/**
	 * Both grids use the same adapter class over different lists: cyadapter over lst_cy,
	 * fuzuzhangadapter over lst_fzz.
	 */
	DiaoDuFzzGrideviewAdapter cyadapter;
	DiaoDuFzzGrideviewAdapter fuzuzhangadapter;

	// 加载头像的类
	private AsyncBitmapLoader asyncBitmapLoader;

	/**
	 * What codes for handler: RESETDIAODU reloads the member lists, query_dq loads child areas for
	 * a picker.
	 */
	public static final int RESETDIAODU = 0;
	public static final int query_dq = 1;
	Thread t = new Thread(new Runnable() {
		Message msg = Message.obtain();

		@Override
		public void run() {
			Html.ImageGetter imgGetter = new Html.ImageGetter() {
				@Override
				public Drawable getDrawable(String source) {
					Drawable drawable = null;
					try {
						URL url = new URL(source);
						drawable = Drawable.createFromStream(url.openStream(),
								null);
						WindowManager wm = (WindowManager) DiaoDuActivity.this
								.getSystemService(Context.WINDOW_SERVICE);
						int width = wm.getDefaultDisplay().getWidth();
						drawable.setBounds(
								0,
								0,
								width,
								width / drawable.getMinimumWidth()
										* drawable.getMinimumHeight());
						System.out.println("getIntrinsicWidth"
								+ drawable.getIntrinsicWidth());
						System.out.println("getIntrinsicHeight"
								+ drawable.getIntrinsicHeight());
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return drawable;
				}
			};
			html = html.replaceAll("src=\"", "src=\""
					+ HttpUrl.httpurl.replaceAll("/ZYFP/", ""));
			CharSequence charSequence = Html
					.fromHtml(html, imgGetter, null);
			msg.what = 0x101;
			msg.obj = charSequence;
			handler.sendMessage(msg);
		}
	});
	/**
	 * list_DQ reads sj_num when the message is handled, not when it is sent, so callers set sj_num
	 * before posting query_dq.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESETDIAODU:
				getdate();
				break;
			case query_dq:
				list_DQ(sj_num);
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Kept by Login so OnAnyChatLoginMessage can store it as BussinessCenter.selfUserName once
	 * login succeeds.
	 */
	private String strUserName;

	private String myselfidString;
	private String userbeiidString;
	/**
	 * Taken from configEntity.guid; Login does not connect when it is null or empty.
	 */
	private String mAppKey;
	/**
	 * Set by intParams; Login calls intParams before it reads or saves this entity.
	 */
	private ConfigEntity configEntity;

	private TextView content;

	/**
	 * initSdk runs first so that this activity is the SDK listener before the online-friend query
	 * and any login. init builds the views and queues the first member load. onResume runs the
	 * same shipingstata check.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		System.out
				.println("**************FuPinYunXingXiXQActivity********************");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diaodu);

		initSdk();

		BussinessCenter.getBussinessCenter().getOnlineFriendDatas();

		init();
		ApplyVideoConfig();
		startBackServce();

		if (App.shipingstata == 0) {
			Login(App.username + "," + App.userid, App.password);
		}
	}

	@Override
	public void onClick(View v) {
		// For the back button the SDK is logged out only when shipingstata shows a session; the
		// state is reset to 0 either way, so the next visit logs in again. The city picker always
		// lists children of "01". The town and village pickers open only when the level above has
		// an id; otherwise nothing is shown.
		switch (v.getId()) {

		case R.id.fanhui:
			finish();
			if (App.shipingstata != 0) {
				App.anychat.Logout();
			}
			App.shipingstata = 0;
			break;
		case R.id.spinner_di:
			sp_pan = 1;
			sj_num = "01";
			handler.obtainMessage(query_dq).sendToTarget();
			break;
		case R.id.spinner_xiang:
			sp_pan = 2;
			if (!"".equals(spinner_di_num) && spinner_di_num != null) {
				sj_num = spinner_di_num;
				handler.obtainMessage(query_dq).sendToTarget();
			}
			break;
		case R.id.spinner_cun:
			sp_pan = 3;
			if (!"".equals(spinner_xiang_num) && spinner_xiang_num != null) {
				sj_num = spinner_xiang_num;
				handler.obtainMessage(query_dq).sendToTarget();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Views must be looked up before addevnt binds listeners and adapters to them.
	 */
	private void init() {
		BaseMethod.getVersion(this);
		getview();
		addevnt();
	}

	private void getview() {
		content = (TextView) findViewById(R.id.content);
		fanhui = (Button) findViewById(R.id.fanhui);
		title = (TextView) findViewById(R.id.title);
		title.setText("指挥调度体系");
		zuzhang = (LinearLayout) findViewById(R.id.zuzhang);
		fuzuzhang = (MyGridView) findViewById(R.id.fuzuzhang);
		zuyuan = (MyGridView) findViewById(R.id.zuyuan);
		spinner_di = (TextView) findViewById(R.id.spinner_di);
		spinner_xiang = (TextView) findViewById(R.id.spinner_xiang);
		spinner_cun = (TextView) findViewById(R.id.spinner_cun);
	}

	/**
	 * The adapters are bound to lst_fzz and lst_cy before RESETDIAODU is posted. The first getdate
	 * therefore runs after onCreate returns and fills lists that are already attached.
	 */
	private void addevnt() {
		fanhui.setOnClickListener(this);
		new dq_entity("DD", spinner_di, spinner_xiang, spinner_cun, this);

		fuzuzhangadapter = new DiaoDuFzzGrideviewAdapter(this, lst_fzz);
		fuzuzhang.setAdapter(fuzuzhangadapter);

		cyadapter = new DiaoDuFzzGrideviewAdapter(this, lst_cy);
		zuyuan.setAdapter(cyadapter);
		handler.obtainMessage(RESETDIAODU).sendToTarget();
	}

	// 获取调度成员信息
	@SuppressWarnings("unchecked")
	private void getdate() {
		// Posts the user id, sj_num as dqid and dwid. The JSON reply has the arrays lst_zz,
		// lst_fzz and lst_cy; a missing array parses to null and that group stays empty.
		RequestParams param = new RequestParams();
		System.out.println("userid:" + App.userid);
		param.put("userid", App.userid);
		param.put("dqid", sj_num);
		param.put("dwid", dwid);
		RequstClient.post(HttpUrl.httpurl + "zrzhtx/myzzt_m.do", param,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {
							@Override
							public void onSuccess(String data) {
								System.out.println(data);
								JSONObject jsonob = JSON.parseObject(data);
								// 组长
								JSONArray jsonlst_zz = JSON.parseArray(jsonob
										.getString("lst_zz"));
								// 成员
								JSONArray jsonlst_cy = JSON.parseArray(jsonob
										.getString("lst_cy"));
								// 副组长
								JSONArray jsonlst_fzz = JSON.parseArray(jsonob
										.getString("lst_fzz"));
								Log.e("", data);
								lst_zz.clear();
								List<Map<String, Object>> lst_fzzs = new ArrayList<Map<String, Object>>();
								List<Map<String, Object>> lst_cys = new ArrayList<Map<String, Object>>();

								// Deputies and members are read into temporary lists first and
								// copied into the adapter lists only after those are cleared
								// below.
								if (jsonlst_zz != null) {
									lst_zz = (List<Map<String, Object>>) JSONHelper.reflect(jsonlst_zz);
								}
								if (jsonlst_fzz != null) {
									lst_fzzs = (List<Map<String, Object>>) JSONHelper.reflect(jsonlst_fzz);
								}

								if (jsonlst_cy != null) {
									lst_cys = (List<Map<String, Object>>) JSONHelper.reflect(jsonlst_cy);
								}

								// Old leader views and list entries are cleared first so that
								// repeated loads do not stack duplicates.
								zuzhang.removeAllViews();
								lst_cy.clear();
								lst_fzz.clear();
								if (lst_zz.size() > 0) {
									for (int i = 0; i < lst_zz.size(); i++) {
										// Only leaders pass through addview with "1", which gives
										// each card a click that opens showwindow.
										addview(lst_zz.get(i), "1");
									}
								}

								if (lst_fzzs.size() > 0) {
									for (int i = 0; i < lst_fzzs.size(); i++) {
										lst_fzz.add(lst_fzzs.get(i));
									}
								}

								if (lst_cys.size() > 0) {
									for (int i = 0; i < lst_cys.size(); i++) {
										lst_cy.add(lst_cys.get(i));
									}
								}

								System.out.println(lst_cy);

								// Both grids redraw from the lists refilled above.
								fuzuzhangadapter.notifyDataSetChanged();
								cyadapter.notifyDataSetChanged();
							}

							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								// The server message is shown as it is; the lists keep their
								// previous contents.
								Toast.makeText(DiaoDuActivity.this, message,
										Toast.LENGTH_SHORT).show();
							}
						}));
	}

	private void adddjl(String T_YPT_LM_WZ_ID, String T_YPT_LM_WZ_DJL) {
		RequestParams param = new RequestParams();
		param.put("T_YPT_LM_WZ_ID", T_YPT_LM_WZ_ID);
		param.put("T_YPT_LM_WZ_DJL", T_YPT_LM_WZ_DJL);
		RequstClient.post(HttpUrl.httpurl
				+ "fpy/editWz_Djl_ZxfwsjByT_Ypt_Lm_Wz_id.do", param,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {
							@Override
							public void onSuccess(String data) {
								System.out.println(data);
								JSONObject jsonObject = JSON.parseObject(data);

								Log.e("", data);
								if (!"200".equals(jsonObject.get("code")
										.toString())) {
									Toast.makeText(DiaoDuActivity.this,
											"点击量修改失败！", Toast.LENGTH_SHORT)
											.show();
								}
							}

							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								Toast.makeText(DiaoDuActivity.this, message,
										Toast.LENGTH_SHORT).show();
							}
						}));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu is inflated, so the options menu stays empty.
		return true;
	}

	// 捕获返回事件按钮
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's down event is handled here: it logs out of the SDK, clears
		// shipingstata and finishes. The event still goes on to super.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// 退出登录
				App.anychat.Logout();
				App.shipingstata = 0;
				finish();
			}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each call leaves a fresh AnyChatCoreSDK in App.anychat with this activity registered for
	 * base, video-call and user-info events. It runs from onCreate, onResume and Login, so
	 * returning to this screen makes it the listener again.
	 */
	private void initSdk() {
		if (App.anychat == null) {
			App.anychat = new AnyChatCoreSDK();
		}
		App.anychat = new AnyChatCoreSDK();
		App.anychat.SetBaseEvent(this);
		App.anychat.InitSDK(Build.VERSION.SDK_INT, 0);
		App.anychat.SetBaseEvent(this);
		App.anychat.SetVideoCallEvent(this);
		App.anychat.SetUserInfoEvent(this);
		Log.i("ANYCHAT", "initSdk");
	}

	/**
	 * stata 1:组长，2：副组长，3：成员
	 */
	public void addview(Map<String, Object> map, String stata) {
		final Map<String, Object> maps = map;
		// getdate only passes "1", which yields a clickable card in the leader row. "2" and "3"
		// add a view straight to the matching grid without touching its adapter list.
		if ("1".equals(stata)) {
			DiaoDuTXAdapter adapter = new DiaoDuTXAdapter();
			View view = adapter.getView(map, this);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 获取相应的值，传递给指定显示指定页面的
					showwindow(maps);
				}
			});
			zuzhang.addView(view);
		} else if ("2".equals(stata)) {
			DiaoDuTXAdapter adapter = new DiaoDuTXAdapter();
			View view = adapter.getViewFZZ(map, this);
			fuzuzhang.addView(view);
		} else if ("3".equals(stata)) {

			DiaoDuTXAdapter adapter = new DiaoDuTXAdapter();
			View view = adapter.getViewZY(map, this);
			zuyuan.addView(view);
		}
	}
	
	/**
	 * The dialog is shown before its window content is replaced, so that the window exists when
	 * setContentView is called on it.
	 */
	public void showwindow(Map<String, Object> map) {
		System.out.println("******showwindow********");
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.window_diaodu_xq);
		final ImageView touxiang = (ImageView) window
				.findViewById(R.id.touxiang);
		TextView zhiwei = (TextView) window.findViewById(R.id.zhiwei);
		TextView danwei = (TextView) window.findViewById(R.id.danwei);
		TextView shipin = (TextView) window.findViewById(R.id.shipin);
		TextView wenzhi = (TextView) window.findViewById(R.id.wenzhi);

		// Builds the title and unit text from lst_dbzr. Entry 0 with a non-empty zwname replaces
		// the default text; each later entry with a non-empty zwname is appended after "、". For
		// example [{zwname:A,dwname:U},{zwname:B,t_dw_name:V}] gives "A、B" and "U、V". dwname is
		// preferred over t_dw_name.
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> lst_dbzr = (List<Map<String, Object>>) map
				.get("lst_dbzr");
		String zhiweistrString = "未知";
		String danweistrString = "未知";
		System.out.println(lst_dbzr);
		if (lst_dbzr != null) {
			for (int i = 0; i < lst_dbzr.size(); i++) {
				if (i == 0
						&& (lst_dbzr.get(i).get("zwname") != null && !""
								.equals(lst_dbzr.get(i).get("zwname")))
						&& i == 0) {
					if (lst_dbzr.get(i).get("dwname") != null) {
						danweistrString = lst_dbzr.get(i).get("dwname")
								.toString();
					} else if (lst_dbzr.get(i).get("t_dw_name") != null) {
						danweistrString = lst_dbzr.get(i).get("t_dw_name")
								.toString();
					}
					zhiweistrString = lst_dbzr.get(i).get("zwname").toString();
				} else if (lst_dbzr.get(i).get("zwname") != null
						&& !"".equals(lst_dbzr.get(i).get("zwname"))) {
					zhiweistrString += "、"
							+ lst_dbzr.get(i).get("zwname").toString();

					if (lst_dbzr.get(i).get("dwname") != null) {
						danweistrString += "、"
								+ lst_dbzr.get(i).get("dwname").toString();
					} else if (lst_dbzr.get(i).get("t_dw_name") != null) {
						danweistrString += "、"
								+ lst_dbzr.get(i).get("t_dw_name").toString();
					}
				}
			}
		} else {
			// With no lst_dbzr the title line shows the person's name, and the unit stays "未知".
			zhiweistrString = "姓名：未知";
			if (map.get("sname") != null) {
				zhiweistrString = "姓名：" + map.get("sname").toString();
			}
		}
		String useridString = "";
		if (map.get("usid") != null) {
			useridString = map.get("usid").toString();

		}

		// Position of this user in BussinessCenter.mOnlineFriendItems, found by usid; a negative
		// value is treated as offline. It is computed once, when the dialog opens.
		final int item = BussinessCenter.binarySearch(useridString);

		zhiwei.setText(zhiweistrString);
		danwei.setText(danweistrString);
		System.out.println("item:" + item);
		RequestParams param = new RequestParams();
		final String ryid;
		// ryid is preferred over id. The same value goes to the avatar request and to the message
		// screen opened below.
		if (map.get("ryid") != null) {
			param.put("id", map.get("ryid").toString());
			ryid = map.get("ryid").toString();
		} else {
			param.put("id", map.get("id").toString());
			ryid = map.get("id").toString();
		}
		param.put("userid", App.userid);
		asyncBitmapLoader = new AsyncBitmapLoader();
		System.out.println("map:" + map);
		// The reply body is used as the avatar image location and passed to AsyncBitmapLoader,
		// which fills touxiang; an empty reply leaves the avatar as it is.
		RequstClient.post(HttpUrl.httpurl + "staff/findFace.do", param,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {
							@Override
							public void onSuccess(String data) {
								if (data != null && !"".equals(data)) {
									System.out.println(data);
									asyncBitmapLoader.loadBitmap(touxiang, data);
								}
							}

							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								Toast.makeText(DiaoDuActivity.this, message,
										Toast.LENGTH_SHORT).show();
							}
						}));
		// 发起实时视频请求
		shipin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refuses calls to offline users and to oneself. Otherwise it records a new
				// SessionItem, replaces the shared dialog and hides (does not dismiss) the detail
				// dialog.
				if (item < 0) {
					BaseMethod.showToast(
							getString(R.string.str_returncode_offline),
							DiaoDuActivity.this);
				} else if (BussinessCenter.mOnlineFriendItems.get(item)
						.getUserId() == BussinessCenter.selfUserId) {
					BaseMethod.showToast(getString(R.string.str_targetwrong),
							DiaoDuActivity.this);
				} else {
					BussinessCenter.sessionItem = new SessionItem(
							0, BussinessCenter.mOnlineFriendItems
									.get(item).getUserId(),
							BussinessCenter.selfUserId);
					dialog = DialogFactory.getDialog(4,
							BussinessCenter.mOnlineFriendItems.get(item)
									.getUserId(), DiaoDuActivity.this);
					dialog.show();
					alertDialog.hide();
				}
			}
		});

		wenzhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the message screen for this person with state "1", hiding the detail
				// dialog first.
				Intent intent = new Intent(DiaoDuActivity.this,
						DiaoDuWzActivity.class);
				intent.putExtra("id", ryid);
				intent.putExtra("state", "1");
				alertDialog.hide();
				startActivity(intent);
			}
		});
	}

	/**
	 * Single slot for the call-related dialog. Callers dismiss the old one if it is showing before
	 * assigning a new one.
	 */
	private Dialog dialog;

	@Override
	public void OnAnyChatUserInfoUpdate(int dwUserId, int dwType) {
		// Only the (0, 0) notification refreshes the whole online list; per-user updates are
		// ignored.
		if (dwUserId == 0 && dwType == 0) {
			// 更新全部的用户列表
			BussinessCenter.getBussinessCenter().getOnlineFriendDatas();
			Log.i("ANYCHAT", "OnAnyChatUserInfoUpdate");
		}

	}

	@Override
	public void OnAnyChatFriendStatus(int dwUserid, int dwStatus) {
		// Passes friend online or offline changes to BussinessCenter, which keeps the list that
		// binarySearch looks up.
		BussinessCenter.getBussinessCenter().onUserOnlineStatusNotify(dwUserid,
				dwStatus);
	}

	// 视频协议
	@Override
	public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId,
			int dwErrorCode, int dwFlags, int dwParam, String userStr) {
		// 视频呼叫事件回调
		switch (dwEventType) {
			// Relaunches this activity with the caller's details and shiping "yes"; onResume reads
			// them, passes them to onVideoCallRequest and shows a dialog. USERID carries the same
			// value as dwUserId, and onResume reads USERID.
			case 1:
				Intent i = new Intent(centent, DiaoDuActivity.class);
                i.putExtra("USERID", dwUserId);
                i.putExtra("shiping", "yes");
                i.putExtra("dwUserId", dwUserId);
                i.putExtra("dwFlags", dwFlags);
                i.putExtra("dwParam", dwParam);
                i.putExtra("userStr", userStr);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                System.out.println("**********我去****************");
                startActivity(i);
				break;
			case 2:
				// On error code 0 the dialog is replaced with a new one for this user; on any
				// other code it is only dismissed.
				BussinessCenter.getBussinessCenter().onVideoCallReply(dwUserId,
						dwErrorCode, dwFlags, dwParam, userStr);
				if (dwErrorCode == 0) {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
					dialog = DialogFactory.getDialog(1,
							dwUserId, DiaoDuActivity.this);
					dialog.show();
				} else {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
				}
				break;
			case 3:
				// The pending dialog is closed before BussinessCenter starts the call.
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				BussinessCenter.getBussinessCenter().onVideoCallStart(dwUserId,
						dwFlags, dwParam, userStr);
				break;

			case 4:
				BussinessCenter.getBussinessCenter().onVideoCallEnd(dwUserId,
						dwFlags, dwParam, userStr);
				break;
			default:
				break;
		}
	}

	@Override
	public void OnAnyChatConnectMessage(boolean bSuccess) {
		// Closes the dialog only if it is the one OnAnyChatLinkCloseMessage shows (DialogFactory
		// id 3), whether or not the connection succeeded.
		if (dialog != null && dialog.isShowing()
				&& DialogFactory.getCurrentDialogId() == 3) {
			dialog.dismiss();
		}
	}

	@Override
	public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {

		// On success the user id and name are recorded and shipingstata becomes 1, which stops
		// later Login calls from onCreate and onResume. Code 200 shows a failure toast; other
		// codes change nothing.
		if (dwErrorCode == 0) {
			BussinessCenter.selfUserId = dwUserId;
			BussinessCenter.selfUserName = strUserName;
			System.out.println("登陆成功！");
			App.shipingstata = 1;
		} else if (dwErrorCode == 200) {
			System.out.println("登陆失败！");
			BaseMethod.showToast(getString(R.string.str_lggin_failed), this);
		}
	}

	@Override
	public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {

	}

	@Override
	public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
		// Any pending dialog is dismissed whether or not the room was entered.
		if (dwErrorCode == 0) {
			Intent intent = new Intent();
			intent.setClass(this, VideoActivity.class);
			startActivity(intent);
		} else {
			BaseMethod.showToast(getString(R.string.str_enterroom_failed), this);
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {

	}

	@Override
	public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
		// Error code 0 shows DialogFactory dialog 3, which OnAnyChatConnectMessage dismisses. Any
		// other code closes this screen.
		if (dwErrorCode == 0) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = DialogFactory.getDialog(3, 3,
					this);
			dialog.show();
		} else {
			finish();
		}
		Log.i("ANYCHAT", "OnAnyChatLinkCloseMessage:" + dwErrorCode);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	// 配置SDK参数（从配置文件）
	private void ApplyVideoConfig() {
		// 加载系统配置
		ConfigEntity configEntity = ConfigService.LoadConfig(this);
		// Values from the stored config are pushed to the SDK only in mode 1. Quality is set only
		// when bitrate is 0. The remaining options are set in every mode.
		if (configEntity.configMode == 1) // 自定义视频参数
		{
			AnyChatCoreSDK.SetSDKOptionInt(30,
					configEntity.videoBitrate); // 设置本地视频码率
			if (configEntity.videoBitrate == 0) {
				AnyChatCoreSDK.SetSDKOptionInt(31,
						configEntity.videoQuality); // 设置本地视频质量
			}
			AnyChatCoreSDK.SetSDKOptionInt(33,
					configEntity.videoFps); // 设置本地视频采集帧率
			// For example 15 fps gives a key-frame interval of 60.
			AnyChatCoreSDK.SetSDKOptionInt(32,
					configEntity.videoFps * 4); // 设置本地视频关键帧间隔
			AnyChatCoreSDK.SetSDKOptionInt(38,
					configEntity.resolution_width); // 设置本地视频采集分辨率宽度
			AnyChatCoreSDK.SetSDKOptionInt(39,
					configEntity.resolution_height); // 设置本地视频采集分辨率高度
			AnyChatCoreSDK.SetSDKOptionInt(34,
					configEntity.videoPreset); // 设置本地视频编码预设参数
		}
		AnyChatCoreSDK.SetSDKOptionInt(35,
				configEntity.configMode); // 让视频参数生效
		AnyChatCoreSDK.SetSDKOptionInt(40,
				configEntity.enableP2P); // 设置服务器转发或P2P模式
		AnyChatCoreSDK.SetSDKOptionInt(92,
				configEntity.videoOverlay);
		// 打开或关闭回音消除功能
		AnyChatCoreSDK.SetSDKOptionInt(3,
				configEntity.enableAEC);

		// 设置视频硬件编解码
		AnyChatCoreSDK.SetSDKOptionInt(18,
				configEntity.useHWCodec);

		// 视频旋转处理
		AnyChatCoreSDK.SetSDKOptionInt(94,
				configEntity.videorotatemode);

		// 本地视频颜色偏色矫正
		AnyChatCoreSDK.SetSDKOptionInt(96,
				configEntity.fixcolordeviation);

		// 视频采集采用GPU渲染
		AnyChatCoreSDK.SetSDKOptionInt(84,
				configEntity.videoShowGPURender);

		// 视频自动旋转
		AnyChatCoreSDK.SetSDKOptionInt(98,
				configEntity.videoAutoRotation);

		// 写入改变后的配置参数
		configEntity.resolution_width = 640; // 设置本地视频采集分辨率宽度
		configEntity.resolution_height = 480; // 设置本地视频采集分辨率高度
		configEntity.videoBitrate = 200000; // 设置本地视频码率
		configEntity.videoFps = 15; // 设置本地视频采集帧率
		configEntity.videoQuality = 3; // 设置本地视频质量
		configEntity.videoPreset = 3; // 设置本地视频编码预设参数
		// The fixed values assigned above replace the stored ones. Any later LoadConfig, including
		// the next ApplyVideoConfig, reads 640x480, bitrate 200000, 15 fps, quality 3 and preset
		// 3.
		ConfigService.SaveConfig(this, configEntity);
		this.setResult(RESULT_OK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result returned as OK re-applies the video settings; the request code is not
		// checked.
		if (resultCode == RESULT_OK) {
			ApplyVideoConfig();
		}
	}

	@Override
	protected void onDestroy() {
		System.out.println("***************onDestroy*******************");
		super.onDestroy();
		// Runs after super.onDestroy, so BussinessCenter data is released as the last step.
		BussinessCenter.getBussinessCenter().realseData();
	}

	@Override
	protected void onPause() {
		System.out.println("***************onPause*******************");
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	// 横竖屏切换
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int orientation = newConfig.orientation;
	}

	protected void startBackServce() {
		// Starts the service for this action, restricted by setPackage to this app's package.
		Intent intent = new Intent();
		intent.setAction("com.bairuitech.callcenter.backservice");
		intent.setPackage(getPackageName());
		startService(intent);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// sp_pan tells which level the popup belongs to. Choosing a level resets the text and
			// ids of the levels below it.
			switch (sp_pan) {
			case 1:
				DIWindow.dismiss();
				spinner_di.setText(list_spinner_di.get(position)
						.get("T_DQ_NAME").toString());
				if ("请选择".equals(list_spinner_di.get(position).get(
						"T_DQ_NAME"))) {
					spinner_di.setText("--市/县--");
				}
				spinner_xiang.setText("--乡/镇--");
				spinner_cun.setText("--村--");
				spinner_di_num = list_spinner_di.get(position).get("T_DQ_ID")
						.toString();
				spinner_xiang_num = "";
				spinner_cun_num = "";
				break;
			case 2:
				DIWindow.dismiss();
				spinner_xiang.setText(list_spinner_di.get(position)
						.get("T_DQ_NAME").toString());
				if ("请选择".equals(list_spinner_di.get(position).get(
						"T_DQ_NAME"))) {
					spinner_xiang.setText("--乡/镇--");
				}
				spinner_cun.setText("--村--");
				spinner_xiang_num = list_spinner_di.get(position).get("T_DQ_ID")
						.toString();
				spinner_cun_num = "";
				break;
			case 3:
				DIWindow.dismiss();
				spinner_cun.setText(list_spinner_di.get(position)
						.get("T_DQ_NAME").toString());
				if ("请选择".equals(list_spinner_di.get(position).get(
						"T_DQ_NAME"))) {
					spinner_cun.setText("--村--");
				}
				spinner_cun_num = list_spinner_di.get(position).get("T_DQ_ID")
						.toString();
				break;
			}
			// sj_num becomes the deepest non-empty id. For example a city "A" with an empty town
			// gives "A". Picking the placeholder leaves its id empty, so sj_num keeps its earlier
			// value: opening the city picker had set it to "01", so choosing "请选择" there reloads
			// for "01".
			if (!"".equals(spinner_di_num) && spinner_di_num != null) {
				sj_num = spinner_di_num;
			}
			if (!"".equals(spinner_xiang_num) && spinner_xiang_num != null) {
				sj_num = spinner_xiang_num;
			}
			if (!"".equals(spinner_cun_num) && spinner_xiang_num != null) {
				sj_num = spinner_cun_num;
			}

			// Every selection, including the placeholder, reloads the member lists for sj_num.
			handler.obtainMessage(RESETDIAODU).sendToTarget();
		}
	};

	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
		}
	};

	/**
	 * list_DQ(根据上级编号查询下级地区数据)
	 */
	@SuppressWarnings("unchecked")
	public void list_DQ(String sj_num) {
		System.out.println("**************list_DQ***************");

		RequestParams param = new RequestParams();
		// A null or empty parent id falls back to "01", the value the city picker sends.
		param.put("t_dq_id",
				sj_num == null || "".equals(sj_num) ? "01" : sj_num);
		System.out.println(HttpUrl.httpurl + "dq/findBySjNum.do");
		RequstClient.post(HttpUrl.httpurl + "dq/findBySjNum.do", param,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {
							@Override
							public void onSuccess(String data) {
								JSONArray jsonArray = JSON.parseArray(data);

								Log.e("", data);
								// Row 0 is a "请选择" placeholder with empty ids, so choosing it
								// clears that level's id in itemClickListener.
								list_spinner_di = (List<Map<String, Object>>) JSONHelper.reflect(jsonArray);
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("T_DQ_NAME", "请选择");
								map.put("T_DQ_NUMBER", "");
								map.put("T_DQ_ID", "");
								list_spinner_di.add(0, map);

								// A new popup is built for each response, sized 500 by 600 and
								// dropped 5 pixels below the picker that sp_pan names.
								DIWindow = new SpinerPopWindow<String>(
										DiaoDuActivity.this, list_spinner_di,
										itemClickListener);
								DIWindow.setOnDismissListener(dismissListener);
								DIWindow.setWidth(500);
								DIWindow.setHeight(600);

								if (sp_pan == 1) {
									DIWindow.showAsDropDown(spinner_di, 0, 5);
									System.out.println("sp_pan==1");
								}
								if (sp_pan == 2) {
									DIWindow.showAsDropDown(spinner_xiang, 0, 5);
									System.out.println("sp_pan==2");
								}
								if (sp_pan == 3) {
									DIWindow.showAsDropDown(spinner_cun, 0, 5);
									System.out.println("sp_pan==3");
								}
							}

							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								System.out.println("***********大爷的************" + error);
								Toast.makeText(DiaoDuActivity.this, message,
										Toast.LENGTH_SHORT).show();
							}
						}));
	}

	// 加载头像数据
	public void gettouxiang(String ryid) {
		RequestParams param = new RequestParams();
		param.put("id", ryid);
	}

	public void Login(String usernames, String password) {

		// Callers pass "username,userid" as the login name. intParams must run before configEntity
		// is read; the name is saved with IsSaveNameAndPw set.
		initSdk();
		intParams();
		strUserName = usernames;
		configEntity.IsSaveNameAndPw = true;
		configEntity.name = strUserName;
		ConfigService.SaveConfig(this, configEntity);
		mAppKey = configEntity.guid;
		System.out.println("**************Login**************8");
		System.out.println("mAppKey:" + mAppKey);

		// An existing session is logged out and shipingstata cleared before logging in again.
		if (App.isLogin == true) {
			App.anychat.Logout();
			App.shipingstata = 0;
		}
		if (mAppKey != null && !mAppKey.equals("")) {
			AnyChatCoreSDK.SetSDKOptionString(
					300, configEntity.guid);
		}

		// Without an app key there is no connect or login, only a toast. Otherwise it connects to
		// HttpUrl.shipingip and shipingport and logs in with the MD5 of the password; the result
		// arrives in OnAnyChatLoginMessage.
		if (mAppKey != null && !mAppKey.equals("")) {
			App.anychat.Connect(HttpUrl.shipingip, HttpUrl.shipingport);
			App.anychat.Login(usernames,
					MD5Encode.getMD5(password));
			System.out.println("***********************" + usernames
					+ "usernames");
		} else {
			Toast.makeText(this, "appId不能为空", Toast.LENGTH_LONG).show();
		}
	}

	protected void intParams() {

		// 获取配置文件实体
		configEntity = ConfigService.LoadConfig(this);

		// 获取引擎配置参数管理实例
		BussinessCenter.getBussinessCenter();
	}

	@Override
	protected void onResume() {
		// BussinessCenter is pointed at this screen, and the SDK is re-created so that callbacks
		// come here again after another screen has used it.
		BussinessCenter.mContext = this;
		BussinessCenter.bBack = false;

		initSdk();
		if (App.shipingstata == 0) {
			Login(App.username + "," + App.userid, App.password);
		}
		// 处理来电视频请求
		Intent intent = getIntent();
		if (intent != null) {
			System.out
					.println("*******************是的发送到（视频那个）************************");
			int dwUserId = intent.getIntExtra("USERID", 0);
			String shiping = intent.getStringExtra("shiping");
			String userStr = intent.getStringExtra("userStr");
			int dwParam = intent.getIntExtra("dwParam", 0);
			int dwFlags = intent.getIntExtra("dwFlags", 0);
			System.out.println("useid:" + dwUserId);
			System.out.println("shiping:" + shiping);
			// Only intents that OnAnyChatVideoCallEvent built carry shiping "yes"; other intents
			// fall through.
			if ("yes".equals(shiping)) {
				BussinessCenter.getBussinessCenter().onVideoCallRequest(
						dwUserId, dwFlags, dwParam, userStr);
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				dialog = DialogFactory.getDialog(
						2, dwUserId,
						DiaoDuActivity.this);
				dialog.show();

				// Clearing shiping and storing the intent stops a later resume from showing the
				// incoming-call dialog again.
				intent.putExtra("shiping", "");
				setIntent(intent);
			}
		}

		super.onResume();
	}

}
