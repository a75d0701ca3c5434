/*
 * Shows the images still waiting in the local upload queue (db_wait_img) in a pull-to-refresh list
 * and uploads them one request per image. Rows are read ten per page, and all of them go into two
 * lists that share the same map objects: listdata is what the adapter shows, and list keeps every
 * loaded row so that indexes handed to uploads stay fixed. submits() starts an HttpMultipartPost
 * for each row still shown. handlerfile handles the upload result. For "帮扶对象" rows it deletes the
 * row at once. For other rows it first calls submitdatas() to save an image record on the server,
 * and deletes the row only after that call succeeds.
 */
package com.lannotix.zyfpapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.adapter.WaittingZLSCAdapter;
import com.lannotix.zyfpapp.db.db_wait_img;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.HttpMultipartPost;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.InternetUtil;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WaittingZlSCActivity extends Activity implements View.OnClickListener{

	public ProgressBar progressbar=null;
	Button fanhui,shangchuang;
	PullToRefreshListView mylv;
	private WaittingZLSCAdapter adt;
	/**
	 * The page number starts at 1 and the page size is rows. Both are sent to db_wait_img.query as
	 * strings.
	 */
	int page=1;
	int rows=10;
	String fileName;
	String extName=null; 
	File file=null;
	Map<String, String> map = null;
	WaittingZlSCActivity content=this;
	/**
	 * Rows are removed from listdata as their uploads finish. list is only cleared on
	 * pull-to-refresh, so a position in list keeps naming the same row while an upload is running.
	 */
	List<Map<String, Object>> listdata=new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
	int listlength;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waitting_zlsc);
		getmyview();
	}

	//得到控件
	public void getmyview() {
		fanhui=(Button) findViewById(R.id.fanhui);
		shangchuang=(Button) findViewById(R.id.shangchuang);
		mylv=(PullToRefreshListView) findViewById(R.id.mylv);
		addevent();
	}

	//加事件
	public void addevent() {
		fanhui.setOnClickListener(this);
		shangchuang.setOnClickListener(this);
		adt=new WaittingZLSCAdapter(content,listdata);
		mylv.setAdapter(adt);
		//下拉刷新 --刷新最新数据
		mylv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The one-second sleep runs off the UI thread. onPostExecute then runs on the UI
				// thread, where it empties both lists and reloads page 1.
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
						list.clear();
						page=1;
						listzpzw();
					}

				}.execute();

			}
		});


		//上拉加载更多  --加载下一页数据
		mylv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// The page moves ahead first. listzpzw steps it back if the new page comes back
				// empty, so the next scroll asks for the same page again.
				page=page+1;
				listzpzw();
			}
		});

		changetxt();
	}

	private void changetxt() {
		// The first load goes through the message queue, so it runs after addevent has finished
		// wiring the adapter.
		handler.obtainMessage(SET_NEWSLIST).sendToTarget();
	}

	public static final int SET_NEWSLIST = 0;
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SET_NEWSLIST:
				// Only listdata is emptied here. list keeps its rows.
				listdata.clear();
				page=1;
				listzpzw();
				break;
			}
			super.handleMessage(msg);
		}
	};

	//图片上传结果
	@SuppressLint("HandlerLeak")
	public Handler handlerfile=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// msg.arg1 is a position in list, not in listdata. An empty msg.obj string means the
			// file upload failed.
			case 1:
				String files = (String) msg.obj;
				if("".equals(files)){
					Toast.makeText(WaittingZlSCActivity.this, "头像上传失败！", Toast.LENGTH_SHORT).show();
				}else{
					// Rows from the "帮扶对象" module need no second request, so they are deleted from
					// the database and the screen right away. Other rows get their record saved
					// through submitdatas().
					if("帮扶对象".equals(list.get(msg.arg1).get("t_imagemk_name"))){
						if(listdata.size()>0){
							listdata.get(0).put("text", "2");
						}
						db_wait_img db = new db_wait_img(WaittingZlSCActivity.this);
						db.delete(list.get(msg.arg1));
						// Map equality is used here, so the first map in listdata that equals the
						// entry from list is removed.
						listdata.remove(list.get(msg.arg1));
						adt.notifyDataSetChanged();
						if(listdata.isEmpty()){
							Toast.makeText(WaittingZlSCActivity.this, "上传完成！", Toast.LENGTH_SHORT).show();
							shangchuang.setText("开始上传");
							progressbar.setProgress(0);
						}
					}else{
						submitdatas(msg.arg1,msg.obj.toString()); 
					}
					progressbar.setProgress(0);
				}
				break;
			default:
				break;
			}
		}
	};

	//获取数据库数据
	public void listzpzw() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("rows", rows+"");
		param.put("page", page+"");
		db_wait_img db = new db_wait_img(content);
		List<Map<String, Object>> lists=db.query(param);
		System.out.println(";;"+lists);
		for (int i = 0; i < lists.size(); i++) {
			listdata.add(lists.get(i));
			list.add(lists.get(i));
		}
		// Example: page 2 is 3, and that page returns no rows, so page goes back to 2 and the next
		// last-item event asks for page 3 again.
		if(lists.size()==0){
			page=page-1;
		}
		adt.notifyDataSetChanged();
		// This ends the pull-to-refresh spinner whether or not any rows were added.
		mylv.onRefreshComplete();
	}

	//提交后台按钮
	public void submits() {
		shangchuang.setText("正在上传");
		adt.notifyDataSetChanged();
		listlength=listdata.size();
		// The loop walks list so that each upload carries its fixed position i. Rows already
		// removed from listdata (already uploaded) are skipped.
		for (int i = 0; i < list.size(); i++) {
			if(!listdata.contains(list.get(i))){
				continue;
			}
			progressbar.setVisibility(View.VISIBLE);
			System.out.println("上传第"+i);
			file = new File(list.get(i).get("path").toString());//内存上图片
			String name=file.getName();
			if(name.lastIndexOf(".")>=0){
				extName = name.substring(name.lastIndexOf(".")); 
			}
			
			fileName = UUID.randomUUID().toString().replaceAll("-", "");//随机UUID
			System.out.println("URL:"+fileName);
			// The module name picks the endpoint. "帮扶对象" rows go to app_jdbf/addimg.do with their
			// t_image_glid as zjid. All other rows go to the uploads_App_ziliao.do endpoint.
			if("帮扶对象".equals(list.get(i).get("t_imagemk_name"))){
				System.out.println("111111111111111111111111111111"+listdata.get(0).get("t_imagemk_name"));
				map = new HashMap<String, String>();
				map.put("zjid", list.get(i).get("t_image_glid").toString());
				HttpMultipartPost post = new HttpMultipartPost(this,map, i,list.get(i).get("path").toString(), fileName, HttpUrl.httpurl+"app_jdbf/addimg.do", progressbar);
				post.execute();
			}else{
				System.out.println("2222222222222222222222222222"+listdata.get(0).get("t_imagemk_name"));
				HttpMultipartPost post = new HttpMultipartPost(this,i,list.get(i).get("path").toString(), fileName, HttpUrl.httpurl+"android_gqgstps/uploads_App_ziliao.do", progressbar);
				post.execute();
			}

		}


	}

	//提交图片记录
	public void submitdatas(final int index, String URLandename) {
		try {
			URLandename.split(",");
			System.out.println("url:"+fileName);
			RequestParams param=new RequestParams();
			param.put("t_image_tjr", App.userid);
			if(list.get(index).get("t_image_glid")!=null){
				param.put("t_image_glid", list.get(index).get("t_image_glid").toString());
			}
			if(list.get(index).get("shuoming_di_num")!=null){
				param.put("t_image_sm", list.get(index).get("shuoming_di_num").toString());
			}
			if(list.get(index).get("shuoming_di_num")!=null){
				param.put("t_image_type", list.get(index).get("shuoming_di_num").toString());
			}
			// The record is sent with the poster's user id, the optional glid and the explanation
			// number.
			param.put("t_image_url", URLandename);
			//页面中post请求
			RequstClient.post(HttpUrl.httpurl+"t_image/add.do",param, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
				@Override
				public void onSuccess(String data) {
					super.onSuccess(data);
					JSONObject json = JSON.parseObject(data);
					Log.e("", data);
					// Code 200 deletes the row and removes it from view, and the last removal
					// resets the button text. Code 199 keeps the row and sets its "text" field to
					// "4". Any other code changes nothing.
					if("200".equals(json.get("code").toString())){
						if(listdata.size()>0){
							listdata.get(0).put("text", "2");
						}
						db_wait_img db = new db_wait_img(WaittingZlSCActivity.this);
						db.delete(list.get(index));
						listdata.remove(list.get(index));
						adt.notifyDataSetChanged();

						if(listdata.isEmpty()){
							Toast.makeText(WaittingZlSCActivity.this, "上传完成！", Toast.LENGTH_SHORT).show();
							shangchuang.setText("开始上传");
						}

					}else if("199".equals(json.get("code").toString())){
						list.get(index).put("text", "4");
						adt.notifyDataSetChanged();
						Toast.makeText(WaittingZlSCActivity.this, json.get("msg").toString(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(String error, String message) {
					super.onFailure(error, message);
					Toast.makeText(WaittingZlSCActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			}));
		} catch (Exception e) {
			System.out.println(e);
			Toast.makeText(WaittingZlSCActivity.this, "未知错误！", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.shangchuang:
			// Uploading needs App.isLogin. The Wi-Fi check leads to the same submits() call on
			// both branches.
			if(App.isLogin){
				//网络判断
				if(!InternetUtil.isWifi(this)){
					//普通流量下执行
					submits();
				}else{
					//wifi流量下执行
					submits();
				}
			}else{
				Toast.makeText(this, "未登录不能上传！", Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}

	}

}
