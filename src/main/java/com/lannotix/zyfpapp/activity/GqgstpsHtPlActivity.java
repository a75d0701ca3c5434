/*
 * Shows the paged comment list for the item whose id arrives as the "htid" intent extra, and lets
 * a user post text comments or hold a button to record and upload a voice comment. Every load goes
 * through listzpzw, which appends one server page to listdata, the list the adapter displays. The
 * first load, pull-to-refresh, spinner clicks and a successful text post all clear listdata and
 * restart at page 1. Scrolling to the end asks for the next page. The page counter, list and
 * recording state are fields shared by these callbacks, all running on the UI thread.
 */
package com.lannotix.zyfpapp.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.adapter.GqgstpsHtPLAdapter;
import com.lannotix.zyfpapp.popupwindow.SpinerPopWindow;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.HttpMultipartPost;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.JSONHelper;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;
import com.lannotix.zyfpapp.util.VadioUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GqgstpsHtPlActivity extends Activity implements View.OnClickListener {

	public final static int query_dq=1; 
		
	private Button fanhui;
	private PullToRefreshListView lv;
	private Button pinglunaddbutton,yuyinpinglubutton;
	private Button yuyinpinlun,wenzipinlun;
	private EditText pinglunadd;
	private LinearLayout wenzi,yunyin;
	/**
	 * Fixed path on external storage for the recorded voice comment; each new recording reuses
	 * this path before it is uploaded.
	 */
	private String FileName = null;
	/**
	 * Recording state for the hold-to-talk button: 1 means idle and 2 means recording. It keeps a
	 * second ACTION_DOWN from restarting the recorder, and an UP without a started recording from
	 * stopping it.
	 */
	private int flag = 1;
	private VadioUtil vu = new VadioUtil();
	private int luyin_stata=0;
	private ImageView quxiaoluyin,yiquxiaoluyin;
	/**
	 * Wall-clock millisecond timestamps taken at recording start and stop, used to measure the
	 * clip length in whole seconds.
	 */
	private long startVoiceT=0,endVoiceT=0;
	private SpinerPopWindow<String> mSpinerPopWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gqgstps_ht_pinglun);
		System.out.println("************getmyview***********");
		htid=getIntent().getStringExtra("htid");
		// Set before initView so the touch listener already has a path when the first press
		// arrives.
		FileName = Environment.getExternalStorageDirectory() + "/test_audio_recorder_for_mp3.mp3";
		initView();
	}

	private void initView() {
		fanhui=(Button) findViewById(R.id.fanhui);
		pinglunaddbutton=(Button) findViewById(R.id.pinglunaddbutton);
		pinglunadd=(EditText) findViewById(R.id.pinglunadd);
		yuyinpinlun=(Button) findViewById(R.id.yuyinbutton);
		wenzipinlun=(Button) findViewById(R.id.wenzibutton);
		yuyinpinglubutton=(Button) findViewById(R.id.yuyinpinglubutton);
		wenzi=(LinearLayout) findViewById(R.id.wenzi);
		quxiaoluyin=(ImageView) findViewById(R.id.quxiaoluyin);
		yiquxiaoluyin=(ImageView) findViewById(R.id.yiquxiaoluyin);
		yunyin=(LinearLayout) findViewById(R.id.yunyin);
		lv=(PullToRefreshListView) findViewById(R.id.mylv);
		System.out.println("wenzi:"+wenzi);
		System.out.println("yunyin:"+yunyin);
		addevent();
	}
	/**
	* 方法描述：添加监听事件 
	*/
	private void addevent() {
		fanhui.setOnClickListener(this);
		pinglunaddbutton.setOnClickListener(this);
		// The adapter holds the same listdata instance that listzpzw appends to, so
		// notifyDataSetChanged is enough to show new rows.
		adt=new GqgstpsHtPLAdapter(content, listdata);
		lv.setAdapter(adt);
		yuyinpinglubutton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				System.out.println("**************开始录音前**********************");
				
				// 判断控件的位置
				int btn_rc_Y = 0, btn_rc_X = 0;
				int locationqx[] = new int[2];
				int location[] = new int[2];
				yuyinpinglubutton.getLocationInWindow(location); // 录音按钮的位置
				btn_rc_Y = location[1];
				btn_rc_X = location[0];

				quxiaoluyin.getLocationInWindow(locationqx);
				int locationY = location[1];
				int locationX = location[0];
				System.out.println("btn_rc_X:"+btn_rc_X+"--btn_rc_Y:"+btn_rc_Y);
				System.out.println(" event.getX():"+ event.getX()+"--event.getY():"+ event.getY());
				System.out.println( event.getY() - yuyinpinglubutton.getHeight() < 0&&
						 event.getX() - yuyinpinglubutton.getWidth() < 0);
				// A pointer at or beyond the button's left or top edge switches to the "already
				// cancelled" image. Releasing there discards the clip, because the upload branch
				// requires x > 0 and y > 0.
				if(!(event.getY() > 0 && event.getX() > 0)){
					quxiaoluyin.setVisibility(View.GONE);
					yiquxiaoluyin.setVisibility(View.VISIBLE);
				}
				// Recording starts only on a press inside the button's width and height, measured
				// in the button's own coordinates, and only when idle.
				if (event.getAction() ==MotionEvent.ACTION_DOWN && flag == 1) {
					System.out.println("2");
					if (event.getY() - yuyinpinglubutton.getHeight() < 0&&
						event.getX() - yuyinpinglubutton.getWidth() < 0) {
						System.out.println("**************开始录音**********************");
						System.out.println("3");
						vu.startLuYin(FileName);
						startVoiceT = System.currentTimeMillis();
						flag = 2;
						quxiaoluyin.setVisibility(View.VISIBLE);
					}
					
					
				} else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
						&& flag == 2) {
					System.out.println("**************结束录音**********************");
					vu.stopLuYin();
					endVoiceT = System.currentTimeMillis();
					// Integer division truncates. A 1500 ms hold gives time 1 and is uploaded,
					// while a 900 ms hold gives 0 and is recorded but never sent.
					int time = (int) ((endVoiceT - startVoiceT) / 1000);
					System.out.println("endVoiceT:"+endVoiceT+";startVoiceT:"+startVoiceT+";time:"+time);
					// 依据状态来判断是作为取消还是发送;
					if (event.getAction() == MotionEvent.ACTION_UP && event.getY() > 0 && event.getX() > 0) {
						if(!App.isLogin){
							Toast.makeText(GqgstpsHtPlActivity.this,"登录后才可评论！", Toast.LENGTH_SHORT).show();
							quxiaoluyin.setVisibility(View.GONE);
							yiquxiaoluyin.setVisibility(View.GONE);
							flag = 1;
							// Resets flag here because this early return skips the reset at the
							// end of the branch.
							return false;
						}
						// 上传录音评论
						if(time>=1){
						System.out.println("**************播放录音**********************");
						Map<String, String> map=new HashMap<String, String>();
						map.put("uesrid", App.userid);
						map.put("htid", htid);
						// A fresh dash-free UUID is passed to the multipart upload along with the
						// recorded file, user id and item id.
						String id = UUID.randomUUID().toString()
								.replaceAll("-", "");
						HttpMultipartPost post = new HttpMultipartPost(GqgstpsHtPlActivity.this, map, FileName, id,
								HttpUrl.httpurl+"android_gqgstps/yuyinpinlu.do");
						post.execute();
						}
						quxiaoluyin.setVisibility(View.GONE);
						yiquxiaoluyin.setVisibility(View.GONE);
					} else {
						quxiaoluyin.setVisibility(View.GONE);
						yiquxiaoluyin.setVisibility(View.GONE);
					}
					flag = 1;
				}
				if (event.getY() >0) {
				} else if (event.getY() < 0) {
				}
				// Returning false means this listener does not consume the touch event.
				return false;
			}
		});
		yuyinpinlun.setOnClickListener(this);
		wenzipinlun.setOnClickListener(this);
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
						// Runs on the UI thread after a one-second background sleep, then reloads
						// from the first page.
						listdata.clear();
						T_CREATE_DATE = "";
						page = 1;
						listzpzw(page, rows);
					}
				}.execute();
			}
		});
		lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Advances first and fetches afterwards; listzpzw steps page back if that page
				// comes back empty.
				page++;
				listzpzw(page, rows);
			}
		});
		changetxt();
	}
	private void changetxt(){
		// Posts the first load to the handler, so it runs after the current UI-thread work,
		// including onCreate, has finished.
		handler.obtainMessage(SET_NEWSLIST).sendToTarget();
	}
	/**
	 * Shares the value 1 with query_dq; the handler only switches on SET_NEWSLIST.
	 */
	public final static int SET_NEWSLIST = 1;
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views and listdata.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SET_NEWSLIST:
				T_CREATE_DATE = "";
				listdata.clear();
				page = 1;
				listzpzw(page, rows);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	* 方法描述：分页查询评论列表 
	*/
	public void listzpzw(int pagedata, int rows) {
		// The server pages by "page" and "rownum"; with rows = 10, page 3 asks for the third block
		// of ten comments.
		RequestParams param = new RequestParams();
		param.put("page", pagedata + "");
		param.put("rownum", rows + "");
		param.put("T_USER_ID", App.userid);
		param.put("htid", htid);
		System.out.println("***********listzpzw**********");
		RequstClient.post(HttpUrl.httpurl+"android_gqgstps/get_ht_pl.do", param, new LoadCacheResponseLoginouthandler(
				GqgstpsHtPlActivity.this, new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						
						System.out.println(data);
						// The body is expected to be a JSON array of comment objects, turned into
						// maps so the adapter can read fields by key.
						JSONArray jsonArray = JSON.parseArray(data);
						Log.e("", data);
						List<Map<String, Object>> list = (List<Map<String, Object>>) JSONHelper
								.reflect(jsonArray);
						for (int i = 0; i < list.size(); i++) {
							listdata.add(list.get(i));
						}
						// An empty page undoes the increment. If page 4 returns nothing, page goes
						// back to 3, and the next end-of-list event asks for page 4 again.
						if(list.size()==0){
							page = page - 1;
						}
						adt.notifyDataSetChanged();
						// Stops the pull-to-refresh spinner whichever trigger started the load.
						lv.onRefreshComplete();
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						Toast.makeText(content, message, Toast.LENGTH_SHORT)
								.show();
					}

				}));
	}
	
	String spinner_di_num = "";
	String spinner_xiang_num = "";
	String spinner_cun_num = "";
	String T_CREATE_DATE = "";
	String pl_content="";
	String T_PL_TYPE="1";
	String htid="";
	/**
	 * One-based index of the last page requested; every reset sets it back to 1.
	 */
	int page = 1;
	int rows = 10;
	String sj_num="";
	int sp_pan = 0;//默认spinner 悬浮窗标志
	/**
	 * Refers to the activity itself; used as the adapter's context and for toasts from callbacks.
	 */
	Context content=this;
	private GqgstpsHtPLAdapter adt;
	/**
	 * Rows currently shown; callers clear it before requesting page 1 so results aren't
	 * duplicated.
	 */
	List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			GqgstpsHtPlActivity.this.finish();
			break;
		// These three cases set the level flag and the parent code, then reload the list. The
		// lower levels reload only when the parent level's code has been chosen.
		case R.id.spinner_di:
			sp_pan = 1;
			sj_num = "01";
			handler.obtainMessage(SET_NEWSLIST).sendToTarget();
			break;
		case R.id.spinner_xiang:
			sp_pan = 2;
			if(!"".equals(spinner_di_num) && spinner_di_num != null){
				sj_num = spinner_di_num;
				handler.obtainMessage(SET_NEWSLIST).sendToTarget();
			}
			break;
		case R.id.spinner_cun:
			sp_pan = 3;
			if(!"".equals(spinner_xiang_num) && spinner_xiang_num != null){
				sj_num = spinner_xiang_num;
				handler.obtainMessage(SET_NEWSLIST).sendToTarget();
			}
			break;
		case R.id.yuyinbutton:
			System.out.println("***********评论提交************");
			// Shows the voice panel and hides the text panel; wenzibutton does the reverse.
			yunyin.setVisibility(View.VISIBLE);
			wenzi.setVisibility(View.GONE);
			return;
		case R.id.pinglunaddbutton://提交评论
			System.out.println("***********评论提交************");
			submits();
			break;
		case R.id.wenzibutton:
			System.out.println("***********评论提交************");
			wenzi.setVisibility(View.VISIBLE);
			yunyin.setVisibility(View.GONE);
			return;
		default:
			break;
		}
	}

	public void submits() {
		// The login and empty-text checks run before any request is built, so nothing is sent for
		// an anonymous user or a blank comment.
		if(!App.isLogin){
			Toast.makeText(this,"登录后才可评论！", Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(pinglunadd.getText())){
			Toast.makeText(this,"请填写评论内容！", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams param = new RequestParams();
		param.put("pl", pinglunadd.getText().toString());
		param.put("htid", htid);
		param.put("uesrid", App.userid);
		// Always "1" here, since nothing in this class changes T_PL_TYPE.
		param.put("T_PL_TYPE", T_PL_TYPE);
		RequstClient.post(HttpUrl.httpurl+"android_gqgstps/add_ht_pl.do", param, new LoadCacheResponseLoginouthandler(this,
				new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						JSONObject json = JSON.parseObject(data);
						Log.d("", data);
						// Code "200" means the comment was stored. The list is rebuilt from page 1
						// so the new comment shows, and the server's message is displayed.
						if ("200".equals(json.get("code").toString())) {
							listdata.clear();
							page = 1;
							T_CREATE_DATE = "";
							listzpzw(page, rows);
							Toast.makeText(GqgstpsHtPlActivity.this,
									json.get("msg").toString(),
									Toast.LENGTH_SHORT).show();
						} else if ("199".equals(json.get("code").toString())) {
							Toast.makeText(GqgstpsHtPlActivity.this,
									json.get("msg").toString(),
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						Toast.makeText(GqgstpsHtPlActivity.this, message,
								Toast.LENGTH_SHORT).show();

					}

				}));
	
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	};

	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
		}
	};

}
