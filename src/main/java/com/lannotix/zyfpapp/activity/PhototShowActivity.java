/*
 * Shows a paged list of image URLs for one record whose id and title arrive as intent extras.
 * initData wires the list, its pull-to-refresh and its end-of-list listeners. Every load goes
 * through listzpzw, which posts the current page, the page size and the record id to the server.
 * It then appends each returned jfurl to listPic, the list the adapter draws. The page counter is
 * shared state: refresh resets it to 1 after clearing listPic, and only a successful, non-empty
 * response advances it.
 */
package com.lannotix.zyfpapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.adapter.PhotoShowAdapter;
import com.lannotix.zyfpapp.util.CustomProgress;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.JSONHelper;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片列表
 */
public class PhototShowActivity extends Activity implements View.OnClickListener {
	private PullToRefreshListView lv;
	private PhotoShowAdapter adapter;

	private ExecutorService executors;
	private CustomProgress mCustomProgress = null;
	private Button backButton;
	private TextView title;
	private String zjid="";
	private static final int getPicPath = 1;
	/**
	 * Backing list handed to PhotoShowAdapter; it is cleared and appended in place, so the adapter
	 * keeps the same reference.
	 */
	private List<String> listPic=new ArrayList<String>();
	/**
	 * Next page to request, counting from 1; it is advanced only in listzpzw's success path when
	 * rows come back.
	 */
	private int page=1;
	private String rows="10";
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_img);
		initView();
		initData();
	}



	private void initView() {
		lv = (PullToRefreshListView)findViewById(R.id.mylv);
		backButton = (Button) findViewById(R.id.fanhui);
		title = (TextView) findViewById(R.id.title);
	}
	
	private void initData() {
		executors = Executors.newCachedThreadPool();
		backButton.setOnClickListener(this);
		
		Intent intent=getIntent();
		// Without extras nothing is set up: no adapter, no listeners and no load.
		if(intent!=null && intent.getExtras()!=null){
			String titleString=intent.getExtras().getString("title");
			title.setText(titleString+"");
			zjid=intent.getExtras().getString("id");
			adapter=new PhotoShowAdapter(PhototShowActivity.this, listPic);
			lv.setAdapter(adapter);
			
			// When no id came in, the listeners and the first load are skipped, leaving an empty
			// list with the adapter attached.
			if(!TextUtils.isEmpty(zjid)){
				lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... params) {
								/**
								 * 模拟一秒钟刷新完毕
								 */
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								// Clearing before the reload and resetting page to 1 makes the
								// refreshed list start over instead of appending a second copy of
								// the first page.
								listPic.clear();
								adapter.notifyDataSetChanged();
								page=1;
								listzpzw();
							}
						}.execute();
					}
					
				});
				lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){

					@Override
					public void onLastItemVisible() {
						// The page is not advanced here; if the last request returned no rows,
						// reaching the end asks for the same page again.
						listzpzw();
					}
				});
				//初始化加载数据
				listzpzw();
			}
			
		}
	}
	private void listzpzw() {
		RequestParams param=new RequestParams();
		param.put("rows", rows);
		param.put("page", page+"");
		param.put("zjid", zjid);
		System.out.println("page="+page);

		// Reuses the progress dialog while one is still showing, so overlapping requests do not
		// stack dialogs.
		if(mCustomProgress==null || !mCustomProgress.isShowing()){
			mCustomProgress=CustomProgress.show(PhototShowActivity.this, "加载中...", false, null);
		}
		RequstClient.post(HttpUrl.httpurl+"listDpage_jdbfimg_app.do", param,
				new LoadCacheResponseLoginouthandler(PhototShowActivity.this, new LoadDatahandler(){
					@Override
					public void onSuccess(String data) {
						if(mCustomProgress!=null)mCustomProgress.dismiss();
						JSONObject jsonob = JSON.parseObject(data);
						JSONArray jsonArray =JSON.parseArray(jsonob.getString("rows"));
						Log.e("", data);
						List<Map<String, Object>> list=(List<Map<String, Object>>) JSONHelper.reflect(jsonArray);
						// Example: page 2 returns 10 rows, so page becomes 3, and each row with a
						// non-null jfurl adds one URL; rows without jfurl are skipped but still
						// count toward advancing the page.
						if(list!=null && list.size()>0){
							page=page+1;
							for(int i=0;i<list.size();i++){
								if(list.get(i).get("jfurl")!=null){
									listPic.add(list.get(i).get("jfurl").toString());
									System.out.println(list.get(i).get("jfurl").toString());
								}
							}
						}
						adapter.notifyDataSetChanged();
						// Ends the pull-to-refresh spinner in both outcomes, so the list is not
						// left in its refreshing state.
						lv.onRefreshComplete();
						
					}
					
					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						if(mCustomProgress!=null)mCustomProgress.dismiss();
						// On failure listPic and page stay as they were, so the next end-of-list
						// or refresh retries the same page.
						Toast.makeText(PhototShowActivity.this, message, Toast.LENGTH_SHORT).show();
						adapter.notifyDataSetChanged();
						lv.onRefreshComplete();
					}
				}));
	
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses a dialog that may still be up if the activity goes away mid-request.
		if(mCustomProgress!=null)mCustomProgress.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause, so these slide animations apply to whatever transition caused it,
		// including finish from the back button.
		overridePendingTransition(R.anim.in_from_left,
				R.anim.out_from_right);
	}
}
