/*
 * Menu screen: the back entry closes it, and the other three entries each start a separate screen,
 * MsjdXmDwQueryActivity, MsjdDjfgActivity or MsjdJzcmActivity, through an explicit Intent.
 */
package com.lannotix.zyfpapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.RequestParams;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.JSONHelper;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.List;
import java.util.Map;

public class MsjdMainActivity extends Activity implements View.OnClickListener{
	private TextView fanhui;
	private TextView msjd_xmquery;
	private TextView msjd_djfg;
	private TextView msjd_jzcm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msjd_main);
		System.out.println("************MsjdMainActivity***********");
		initView();
	}
	/**
	 * Views are looked up before addevent, which registers this activity as the click listener on
	 * each of them.
	 */
	private void initView() {
		fanhui=(TextView) findViewById(R.id.fanhui);
		msjd_xmquery=(TextView) findViewById(R.id.msjd_xmquery);
		msjd_djfg=(TextView) findViewById(R.id.msjd_djfg);
		msjd_jzcm=(TextView) findViewById(R.id.msjd_jzcm);
		addevent();
	}
	private void addevent() {
		fanhui.setOnClickListener(this);
		msjd_xmquery.setOnClickListener(this);
		msjd_djfg.setOnClickListener(this);
		msjd_jzcm.setOnClickListener(this);
	}
	/**
	 * Field initializer that refers to the activity itself; it is used as the context of each
	 * Intent.
	 */
	public Context context=MsjdMainActivity.this; 
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			}
		};
	};
	/**
	 * Posts page and rows as strings to fenye_fpy.do. On success the body is parsed as a JSON
	 * array into a list of maps; on failure the error is printed.
	 */
	public void listzpzw(int pagedata,int rows){
		RequestParams param = new RequestParams();
		param.put("page",pagedata+"");
		param.put("rows",rows+"");
		System.out.println("***********listzpzw**********");
		RequstClient.post(HttpUrl.httpurl+"android_zyfp/fenye_fpy.do", param, new LoadCacheResponseLoginouthandler(this,new LoadDatahandler(){
			@Override
			public void onSuccess(String data) {
				System.out.println(data);
				JSONArray jsonArray = JSON.parseArray(data);
				Log.e("",data);
				List<Map<String, Object>> list=(List<Map<String, Object>>) JSONHelper.reflect(jsonArray);
				for(int i =0;i<list.size();i++){
					
				}
			}

			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				System.out.println("**************");
				System.out.println("error:"+error);
			}
		}));
}
	
	/**
	 * One field shared by all clicks; each click overwrites it with a new Intent before starting
	 * it.
	 */
	Intent intent;

	/**
	 * Unknown view ids fall to default and do nothing. Starting another screen leaves this one on
	 * the back stack, so going back from it shows the menu again.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.msjd_xmquery:
			intent=new Intent(context, MsjdXmDwQueryActivity.class);
			startActivity(intent);
			break;
		case R.id.msjd_djfg:
			intent=new Intent(context, MsjdDjfgActivity.class);
			startActivity(intent);
			break;
		case R.id.msjd_jzcm:
			intent=new Intent(context, MsjdJzcmActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {  
        @Override  
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	
        }  
    };  
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {  
        @Override  
        public void onDismiss() {
        	
        }  
    };
	
}
