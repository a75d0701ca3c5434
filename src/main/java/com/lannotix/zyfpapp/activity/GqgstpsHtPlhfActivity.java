/*
 * Shows a paged list of replies to one comment, whose id arrives as the "plid" intent extra, and
 * lets the user post a text reply or a held-button voice reply. onCreate reads the id and fixes
 * the recording path, initView binds the views, and addevent wires the listeners and queues the
 * first load through the handler. Every load goes through listzpzw, which appends server rows to
 * listdata, the list the adapter also holds, and stores the last row's T_HF_DATE as the cursor for
 * the next page. Pull-to-refresh, the handler and a successful text reply all clear listdata, the
 * cursor and page before reloading page 1.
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
import com.lannotix.zyfpapp.adapter.GqgstpsHtPLhfAdapter;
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

public class GqgstpsHtPlhfActivity extends Activity implements
		View.OnClickListener {
	private PullToRefreshListView lv;
	private Button  fanhui;
	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
		}
	};
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
		}
	};
	private SpinerPopWindow<String> mSpinerPopWindow;
	public static final int query_dq = 1;
	private Button pinglunaddbutton;
	private EditText pinglunadd;
	private String FileName = null;
	/**
	 * Recording state for the voice button: 1 means idle and 2 means recording, so a release is
	 * only handled after a press actually started a recording.
	 */
	private int flag = 1;
	private VadioUtil vu = new VadioUtil();
	private int luyin_stata = 0;
	/**
	 * Millisecond timestamps of recording start and stop; their difference is cut to whole seconds
	 * before the one-second upload check.
	 */
	private long startVoiceT = 0;
	private  long endVoiceT = 0;
	private Button yuyinpinlun;
	private Button wenzipinlun;
	private Button yuyinpinglubutton;
	private LinearLayout wenzi;
	private ImageView quxiaoluyin;
	private ImageView yiquxiaoluyin;
    private LinearLayout yunyin;
	/**
	 * page counts from 1 and rows is the page size sent as "rownum"; sp_pan is set only by the
	 * spinner cases in onClick.
	 */
	int page = 1,rows=10,sp_pan=0;
		/**
		 * Handler() with no looper argument binds to the thread that builds the activity, so
		 * SET_NEWSLIST resets and reloads on the UI thread.
		 */
		public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_NEWSLIST:
				T_HF_DATE="";
				listdata.clear();
				page = 1;
				listzpzw(page,rows);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * These stay empty unless set elsewhere, and the spinner_xiang and spinner_cun clicks do
	 * nothing while their value is empty.
	 */
	String spinner_di_num="";
	String spinner_xiang_num="";
	String spinner_cun_num="";
	public static final int SET_NEWSLIST = 1;
	/**
	 * Paging cursor sent as T_CREATE_DATE; empty asks for the first page, otherwise it is the
	 * T_HF_DATE of the last row loaded.
	 */
	String T_HF_DATE = "";
	String pl_content ="";
    String  T_PL_TYPE="1";
    String plid = "";
    String sj_num = "";
	/**
	 * Captured at field initialisation, this is the activity itself, used as the adapter's context
	 * and for failure toasts.
	 */
	Context content = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_gqgstps_ht_pinglunhf);
		System.out.println("************getmyview***********");
		 // The same id is sent as T_WZPL_ID when loading replies, uploading voice and posting
		 // text; it is null if the extra is absent.
		 this.plid = getIntent().getStringExtra("plid");
		// One fixed file under the external storage root is both the recorder's target and the
		// file passed to the upload.
		FileName  = Environment.getExternalStorageDirectory() + "/test_audio_recorder_for_mp3.mp3" ;
		initView();
	}

	private void initView() {
		fanhui = (Button)findViewById(R.id.fanhui);
		pinglunaddbutton = (Button) findViewById(R.id.pinglunaddbutton);
		this.pinglunadd   = (EditText) findViewById(R.id.pinglunadd);
		yuyinpinlun = (Button) findViewById(R.id.yuyinbutton);
		wenzipinlun = (Button) findViewById(R.id.wenzibutton);
		yuyinpinglubutton = (Button) findViewById(R.id.yuyinpinglubutton);
		wenzi  = (LinearLayout) findViewById(R.id.wenzi);
		quxiaoluyin = (ImageView) findViewById(R.id.quxiaoluyin);
		yiquxiaoluyin = (ImageView) findViewById(R.id.yiquxiaoluyin);
		yunyin = (LinearLayout) findViewById(R.id.yunyin);
		lv=(PullToRefreshListView)findViewById(R.id.mylv);
		System.out.println("wenzi:"+wenzi);
		System.out.println("yunyin:"+yunyin);
		addevent();
	}

	private void addevent() {
		fanhui.setOnClickListener(this);
		pinglunaddbutton.setOnClickListener(this);
		// The adapter is given listdata itself, so later adds and clears show up after
		// notifyDataSetChanged without building a new adapter.
		adt=new GqgstpsHtPLhfAdapter(content, listdata);
		lv.setAdapter(adt);
		yuyinpinglubutton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				System.out.println("**************开始录音前**********************");
				int[] location = new int[2];
				yuyinpinglubutton.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
				int btn_rc_Y = location[1];
				int btn_rc_X = location[0];
				int[] locationqx = new int[2];
				quxiaoluyin.getLocationInWindow(locationqx);  // 获取在当前窗口内的绝对坐标
				int btn_rc_Yqx = location[1];
				int btn_rc_Xqx = location[0];
				System.out.println("btn_rc_X:"+btn_rc_X+"--btn_rc_Y:"+btn_rc_Y);
				System.out.println(" event.getX():"+ event.getX()+"--event.getY():"+event.getY());
				System.out.println(event.getY()-yuyinpinglubutton.getHeight()<0 && event.getX() -yuyinpinglubutton.getWidth()<0);
				// Touch coordinates are relative to the button, so a finger moved left of or above
				// it (x or y not above zero) swaps in the cancelled icon; moving right or below
				// does not.
				if( event.getY()>0 && event.getX() >0) {
				}else
				{
					quxiaoluyin.setVisibility(View.GONE);
					yiquxiaoluyin.setVisibility(View.VISIBLE);
				}
				// A press starts recording only when idle and, per the next check, when it lands
				// inside the button's width and height.
				if (event.getAction() == MotionEvent.ACTION_DOWN &&  flag ==1) {
					System.out.println("2");
					if(event.getY()-yuyinpinglubutton.getHeight()<0 && event.getX() -yuyinpinglubutton.getWidth()<0) {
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
					// Integer division truncates: 1800 ms gives 1 and is uploaded, 900 ms gives 0
					// and is dropped.
					int time = (int) ((endVoiceT - startVoiceT) / 1000);
					System.out.println("endVoiceT:"+endVoiceT+";startVoiceT:"+startVoiceT+";time:"+time) ;
					// Release counts as sending only while both coordinates, relative to the
					// button, stay above zero; sliding left of or above it, or a press the system
					// cancels, discards the recording.
					if(event.getAction() == MotionEvent.ACTION_UP && event.getY()>0 && event.getX() >0) {
						// When logged out the recording is already stopped but never uploaded, and
						// flag is reset here because this path returns before the reset below.
						if (App.isLogin == false) {
							Toast.makeText(GqgstpsHtPlhfActivity.this, "登录后才可评论！", Toast.LENGTH_SHORT)
									.show();
							quxiaoluyin.setVisibility(View.GONE);
							yiquxiaoluyin.setVisibility(View.GONE);
							flag = 1;
							return false;
						}
						if (time >= 1) {
							System.out.println("**************播放录音**********************");
							Map<String, String> map = new HashMap<String, String>();
							map.put("T_USER_ID", App.userid);
							map.put("T_WZPL_ID", plid);
							// 生成 uuid
							String uuid = UUID.randomUUID().toString()
									.replaceAll("-", "");
							// The form fields are the user id and the comment id; the recorded
							// file goes to yuyinpinluhf.do.
							HttpMultipartPost post = new HttpMultipartPost(GqgstpsHtPlhfActivity.this, map,
									FileName, uuid, HttpUrl.httpurl
									+ "android_gqgstps/yuyinpinluhf.do");
							post.execute();
						}
						quxiaoluyin.setVisibility(View.GONE);
						yiquxiaoluyin.setVisibility(View.GONE);
					}else
					{
						quxiaoluyin.setVisibility(View.GONE);
						yiquxiaoluyin.setVisibility(View.GONE);
					}
					// Reached for sent, too-short and cancelled recordings alike, so the next
					// press can start a new one.
					flag = 1;
				}
				
				event .getY();
				// Returning false leaves every event unconsumed, so the button's own touch
				// handling still runs.
				return false;
			}
		});
		yuyinpinlun.setOnClickListener(this);
		wenzipinlun.setOnClickListener(this);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Sleeps one second off the UI thread; onPostExecute then runs on the UI thread,
				// where clearing listdata and reloading is done.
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
						T_HF_DATE = "";
						page = 1;
						listzpzw(page,rows);
					}
				}.execute();
			}
		});
		lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// page is advanced before the request; listzpzw steps it back when the page comes
				// back empty, so repeated scrolls past the end keep asking for the same page.
				page++;
				listzpzw(page, rows);
			}
		});
		// The first load is queued as a message, so it runs after onCreate returns rather than
		// inside it.
		changetxt();
	}

	private void changetxt() {
		handler.obtainMessage(SET_NEWSLIST).sendToTarget();
	}
	List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();

	private GqgstpsHtPLhfAdapter adt;
	/**
	 * Posts the page number, page size, user id, comment id and cursor to query_hf.do and appends
	 * the reply rows to listdata.
	 */
	public void listzpzw(int pagedata,int rows) {
		RequestParams param = new RequestParams();
		param.put("page", pagedata+"");
		param.put("rownum", rows+"");
		param.put("T_USER_ID", App.userid);
		param.put("T_WZPL_ID", this.plid);
		param.put("T_CREATE_DATE", T_HF_DATE);
		System.out.println("***********listzpzw**********");
		RequstClient.post(HttpUrl.httpurl + "app_wzpl/query_hf.do", param,
				new LoadCacheResponseLoginouthandler(this,new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						System.out.println(data);
						// The response body is expected to be a JSON array of row objects, which
						// JSONHelper.reflect turns into a list of maps.
						JSONArray jsonArray = JSON.parseArray(data);
						Log.e("", data);
						List<Map<String, Object>> list = (List<Map<String, Object>>) JSONHelper
								.reflect(jsonArray);
						for(int i=0;i<list.size();i++)
						{
							listdata.add(list.get(i));
						}
						System.out.println(listdata);
						// An empty page rolls page back by one, e.g. page 3 with no rows returns
						// to 2, so the next end-of-list request retries page 3.
						if(list.size()==0)
							page--;
						adt.notifyDataSetChanged();
						lv.onRefreshComplete();
						// Each row must carry T_HF_DATE; the last row's value becomes the cursor
						// for the next request.
						if(list.size()>0)
							T_HF_DATE= list.get(list.size()-1).get("T_HF_DATE").toString();
					}
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						Toast.makeText(content,message,Toast.LENGTH_SHORT).show();
					}
				})
		);
	}




	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		// The three spinner cases set sp_pan and sj_num before reloading; listzpzw itself sends
		// neither value, only the page, size, ids and cursor.
		case R.id.spinner_di:
			sp_pan = 1;
		 this.sj_num = "01";
			handler.obtainMessage(SET_NEWSLIST).sendToTarget();
			break;
		case R.id.spinner_xiang:
			sp_pan = 2;
			if (!"".equals(spinner_di_num)) {
				if (spinner_di_num != null) {
					this.sj_num = spinner_di_num;
					handler.obtainMessage(SET_NEWSLIST).sendToTarget();
				} 
			} 
			break;
		case R.id.spinner_cun:
			sp_pan = 3;
			if (!"".equals(spinner_xiang_num)) {
				if (spinner_xiang_num != null) {
					this.sj_num = spinner_xiang_num;
					handler.obtainMessage(SET_NEWSLIST).sendToTarget();
				} 
			}
			break;
        // The voice and text buttons swap which input panel is visible, showing one and hiding the
        // other.
        case R.id.yuyinbutton:
        	System.out.println("***********评论提交************");
        	yunyin.setVisibility(View.VISIBLE);
        	wenzi.setVisibility(View.GONE);
			break;
		case R.id.pinglunaddbutton:
			System.out.println("***********评论提交************");
			submits();
			break;
		case R.id.wenzibutton:
			System.out.println("***********评论提交************");
			wenzi.setVisibility(View.VISIBLE);
			yunyin.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * Requires a login and non-empty text, then posts the text to addhf.do with the comment id
	 * sent both as plid and as T_WZPL_ID.
	 */
	public void submits() {
		if (App.isLogin == false) {
			Toast.makeText(this, "登录后才可评论！", Toast.LENGTH_SHORT).show();
		} else {
			if (TextUtils.isEmpty(this.pinglunadd.getText())) {
				Toast.makeText(this, "请填写评论内容！", Toast.LENGTH_SHORT).show();
			} else {
				RequestParams param = new RequestParams();
				param.put("plid", this.plid);
				param.put("T_USER_ID", App.userid);
				param.put("T_WZPL_CONTENT", pinglunadd.getText().toString());
				param.put("T_WZPL_ID",this.plid);
				RequstClient.post(HttpUrl.httpurl
						+ "app_wzpl/addhf.do", param,
						new LoadCacheResponseLoginouthandler(this,new LoadDatahandler() {
							public void onSuccess(String data) {
								super.onSuccess(data);
								JSONObject json = JSON
										.parseObject(data);
								Log.d("", data);
								// Code "200" reloads from page 1 so the new reply appears, then
								// shows the server message; "199" only shows the message; any
								// other code does nothing.
								if ("200".equals(json.get("code").toString())) {
									listdata.clear();
									page = 1;
									T_HF_DATE ="";
									listzpzw(page,rows);
									Toast.makeText(GqgstpsHtPlhfActivity.this,
											json.get("msg").toString(), Toast.LENGTH_SHORT).show();
								} else if("199".equals(json.get("code").toString())){
									Toast.makeText(GqgstpsHtPlhfActivity.this,
											json.get("msg").toString(), Toast.LENGTH_SHORT).show();
								}
							}
							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								Toast.makeText(GqgstpsHtPlhfActivity.this, message, Toast.LENGTH_SHORT).show();
							}
						}));
			}
		}
	}

}
