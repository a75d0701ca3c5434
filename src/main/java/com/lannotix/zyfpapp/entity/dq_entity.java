/*
 * Drives a three-level region picker (市/县, 乡/镇, 村) bound to three TextViews, and reports each
 * choice to the single host activity it was built with. A click on a level stores that level in
 * sp_pan and the parent id in sj_num, then posts message 1 so the handler calls list_DQ. list_DQ
 * reads the child regions from the local db_dq cache. When the cache has none it fetches them from
 * the server and caches them, and getwindow then shows them in a popup. A pick updates that
 * level's text and id, clears the levels below it and pushes the ids to the host.
 */
package com.lannotix.zyfpapp.entity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.RequestParams;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.activity.BangFuDuiXiangQueryActivity;
import com.lannotix.zyfpapp.activity.DiaoDuActivity;
import com.lannotix.zyfpapp.activity.FpyptLbActivity;
import com.lannotix.zyfpapp.activity.MsjdXmQueryActivity;
import com.lannotix.zyfpapp.activity.PingKuHuQueryMyActivity;
import com.lannotix.zyfpapp.activity.YiDiBanQianQueryMyActivity;
import com.lannotix.zyfpapp.db.db_dq;
import com.lannotix.zyfpapp.popupwindow.SpinerPopWindow;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.JSONHelper;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class dq_entity implements View.OnClickListener{
	
	private TextView spinner_di;
	private TextView spinner_xiang;
	private TextView spinner_cun;
	public SpinerPopWindow<String> mSpinerPopWindow;		//省市区下拉选择框
	/**
	 * Holds the parent id for the next lookup, and after a pick the deepest chosen id; "01" is
	 * also what list_DQ substitutes when this is null or empty.
	 */
	public String sj_num="01";
	PingKuHuQueryMyActivity pingkuhuquerymyactivity=null;
	MsjdXmQueryActivity msjdxmqueryactivity=null;
	YiDiBanQianQueryMyActivity yidibanqianquerymyactivity=null;
	FpyptLbActivity fpyptlbactivity=null;
	DiaoDuActivity diaoduactivity=null;
	BangFuDuiXiangQueryActivity bangfuduixiangqueryactivity=null;
	
	Context contexts =null ;
	/**
	 * Rows shown in the popup; popup positions index it directly because getwindow puts the
	 * placeholder row at index 0.
	 */
	List<Map<String, Object>> list_spinner_di=new ArrayList<Map<String,Object>>();
	/**
	 * Level whose popup is open (1 市/县, 2 乡/镇, 3 村); set by onClick, read by itemClickListener and
	 * getwindow.
	 */
	int sp_pan=0;
	public String spinner_di_num="";
	public String spinner_xiang_num="";
	public String spinner_cun_num="";
	/**
	 * Source tag written onto every cached row and included in every local query, so rows cached
	 * under one tag are not returned for another.
	 */
	public String T_DQ_LY="";
	public db_dq db;
	/**
	 * All six constructors do the same setup but fill only the field for their own activity type,
	 * so itemClickListener updates just that activity; the three TextViews share this object as
	 * click listener and are told apart by view id in onClick.
	 */
	public dq_entity(String T_DQ_LY,TextView spinner_di,TextView spinner_xiang,TextView spinner_cun,BangFuDuiXiangQueryActivity context) {
		System.out.println("****************************dq_entity*****************************");
		this.spinner_di=spinner_di;
		this.spinner_xiang=spinner_xiang;
		this.spinner_cun=spinner_cun;
		contexts=context;
		bangfuduixiangqueryactivity=context;
		this.spinner_di.setOnClickListener(this);
		this.spinner_xiang.setOnClickListener(this);
		this.spinner_cun.setOnClickListener(this);
		this.T_DQ_LY=T_DQ_LY;
		db=new db_dq(contexts);
		
	}
	public dq_entity(String T_DQ_LY,TextView spinner_di,TextView spinner_xiang,TextView spinner_cun,DiaoDuActivity context) {
		System.out.println("****************************dq_entity*****************************");
		this.spinner_di=spinner_di;
		this.spinner_xiang=spinner_xiang;
		this.spinner_cun=spinner_cun;
		contexts=context;
		diaoduactivity=context;
		this.spinner_di.setOnClickListener(this);
		this.spinner_xiang.setOnClickListener(this);
		this.spinner_cun.setOnClickListener(this);
		this.T_DQ_LY=T_DQ_LY;
		db=new db_dq(contexts);
		
	}
	public dq_entity(String T_DQ_LY,TextView spinner_di,TextView spinner_xiang,TextView spinner_cun,FpyptLbActivity context) {
		System.out.println("****************************dq_entity*****************************");
		this.spinner_di=spinner_di;
		this.spinner_xiang=spinner_xiang;
		this.spinner_cun=spinner_cun;
		contexts=context;
		fpyptlbactivity=context;
		this.spinner_di.setOnClickListener(this);
		this.spinner_xiang.setOnClickListener(this);
		this.spinner_cun.setOnClickListener(this);
		this.T_DQ_LY=T_DQ_LY;
		db=new db_dq(contexts);
		
	}
	public dq_entity(String T_DQ_LY,TextView spinner_di,TextView spinner_xiang,TextView spinner_cun,MsjdXmQueryActivity context) {
		System.out.println("****************************dq_entity*****************************");
		this.spinner_di=spinner_di;
		this.spinner_xiang=spinner_xiang;
		this.spinner_cun=spinner_cun;
		contexts=context;
		msjdxmqueryactivity=context;
		this.spinner_di.setOnClickListener(this);
		this.spinner_xiang.setOnClickListener(this);
		this.spinner_cun.setOnClickListener(this);
		this.T_DQ_LY=T_DQ_LY;
		db=new db_dq(contexts);
		
	}
	public dq_entity(String T_DQ_LY,TextView spinner_di,TextView spinner_xiang,TextView spinner_cun,PingKuHuQueryMyActivity context) {
		System.out.println("****************************dq_entity*****************************");
		this.spinner_di=spinner_di;
		this.spinner_xiang=spinner_xiang;
		this.spinner_cun=spinner_cun;
		contexts=context;
		pingkuhuquerymyactivity=context;
		this.spinner_di.setOnClickListener(this);
		this.spinner_xiang.setOnClickListener(this);
		this.spinner_cun.setOnClickListener(this);
		this.T_DQ_LY=T_DQ_LY;
		db=new db_dq(contexts);
		
	}
	public dq_entity(String T_DQ_LY,TextView spinner_di,TextView spinner_xiang,TextView spinner_cun,YiDiBanQianQueryMyActivity context) {
		System.out.println("****************************dq_entity*****************************");
		this.spinner_di=spinner_di;
		this.spinner_xiang=spinner_xiang;
		this.spinner_cun=spinner_cun;
		contexts=context;
		yidibanqianquerymyactivity=context;
		this.spinner_di.setOnClickListener(this);
		this.spinner_xiang.setOnClickListener(this);
		this.spinner_cun.setOnClickListener(this);
		this.T_DQ_LY=T_DQ_LY;
		db=new db_dq(contexts);
		
	}
	 //popwindow dismiss监听
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {

        }
    };
    //popwindow显示的ListView的item点击事件
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        	
        	// Each case clears the text and id of the levels below the one picked, so a town or
        	// village id never stays paired with a different parent; picking the placeholder row,
        	// whose T_DQ_ID is empty, also clears the picked level and restores its hint text.
        	switch (sp_pan) {
			case 1:
				//市/县
				mSpinerPopWindow.dismiss();	
				spinner_di.setText(list_spinner_di.get(position).get("T_DQ_NAME").toString());
				if("请选择".equals(list_spinner_di.get(position).get("T_DQ_NAME"))){
					spinner_di.setText("市/县");
				}
				spinner_xiang.setText("乡/镇");	
				spinner_cun.setText("村");
				spinner_di_num=list_spinner_di.get(position).get("T_DQ_ID").toString();
				spinner_xiang_num="";
				spinner_cun_num="";
				break;
			case 2:
				//乡/镇
				mSpinerPopWindow.dismiss();	
				spinner_xiang.setText(list_spinner_di.get(position).get("T_DQ_NAME").toString());
			
				if("请选择".equals(list_spinner_di.get(position).get("T_DQ_NAME"))){
					spinner_xiang.setText("乡/镇");
				}
				spinner_cun.setText("村");
				spinner_xiang_num=list_spinner_di.get(position).get("T_DQ_ID").toString();
				spinner_cun_num="";
				break;
			case 3:
				//村
				mSpinerPopWindow.dismiss();	
				spinner_cun.setText(list_spinner_di.get(position).get("T_DQ_NAME").toString());
				if("请选择".equals(list_spinner_di.get(position).get("T_DQ_NAME"))){
					spinner_cun.setText("村");
				}
				spinner_cun_num=list_spinner_di.get(position).get("T_DQ_ID").toString();
				break;
			default:
				break;
			}
        	// sj_num becomes the deepest non-empty id: with city "A", town "B" and village "" it
        	// is "B"; with all three empty it stays "".
        	sj_num="";
        	if(!"".equals(spinner_di_num) &&spinner_di_num !=null){
        		sj_num=spinner_di_num;
        	}
        	if(!"".equals(spinner_xiang_num) &&spinner_xiang_num !=null){
        		sj_num=spinner_xiang_num;
        	}
        	if(!"".equals(spinner_cun_num) &&spinner_cun_num !=null){
        		sj_num=spinner_cun_num;
        	}
        	// Only the non-null host is updated, then sent its own message through its handler.
        	if(pingkuhuquerymyactivity!=null){
        		pingkuhuquerymyactivity.spinner_di_num=spinner_di_num;
        		pingkuhuquerymyactivity.spinner_xiang_num=spinner_xiang_num;
        		pingkuhuquerymyactivity.spinner_cun_num=spinner_cun_num;
        		pingkuhuquerymyactivity.sj_num=sj_num;
        		pingkuhuquerymyactivity.handler.obtainMessage(PingKuHuQueryMyActivity.SET_NEWSLIST).sendToTarget();
    	}
        	if(bangfuduixiangqueryactivity!=null){
        		bangfuduixiangqueryactivity.spinner_di_num=spinner_di_num;
        		bangfuduixiangqueryactivity.spinner_xiang_num=spinner_xiang_num;
        		bangfuduixiangqueryactivity.spinner_cun_num=spinner_cun_num;
        		bangfuduixiangqueryactivity.sj_num=sj_num;
        		bangfuduixiangqueryactivity.handler.obtainMessage(BangFuDuiXiangQueryActivity.SET_NEWSLIST).sendToTarget();
    	}
    		// Hosts get different subsets: MsjdXmQueryActivity only sj_num, DiaoDuActivity sj_num
    		// plus a cleared dwid, YiDiBanQianQueryMyActivity the three ids but not sj_num.
    		if(msjdxmqueryactivity!=null){
    			msjdxmqueryactivity.sj_num=sj_num;
    			msjdxmqueryactivity.handler.obtainMessage(MsjdXmQueryActivity.SET_NEWSLIST).sendToTarget();
    	}
        	
        	if(fpyptlbactivity!=null){
    			fpyptlbactivity.spinner_di_num=spinner_di_num;
    			fpyptlbactivity.spinner_xiang_num=spinner_xiang_num;
    			fpyptlbactivity.spinner_cun_num=spinner_cun_num;
    			fpyptlbactivity.sj_num=sj_num;
    			fpyptlbactivity.handler.obtainMessage(FpyptLbActivity.SET_NEWSLIST).sendToTarget();
    	}
        	if(diaoduactivity!=null){
        		diaoduactivity.sj_num=sj_num;
        		diaoduactivity.dwid="";
        		diaoduactivity.handler.obtainMessage(DiaoDuActivity.RESETDIAODU).sendToTarget();
        	}

        	if(yidibanqianquerymyactivity!=null){
        		yidibanqianquerymyactivity.spinner_di_num=spinner_di_num;
        		yidibanqianquerymyactivity.spinner_xiang_num=spinner_xiang_num;
        		yidibanqianquerymyactivity.spinner_cun_num=spinner_cun_num;
        		
        		yidibanqianquerymyactivity.handler.obtainMessage(YiDiBanQianQueryMyActivity.SET_NEWSLIST).sendToTarget();
        	}
		}
    };
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.spinner_di:
			//市/县
			sp_pan=1;
			// The city list is always loaded under this same default parent, whatever was picked
			// before.
			sj_num="01";
			handler.obtainMessage(1).sendToTarget();
			break;
		case R.id.spinner_xiang:
			//乡/镇
			sp_pan=2;
			// Town and village lists open only once the level above has an id; otherwise the click
			// just changes sp_pan and shows nothing.
			if(!"".equals(spinner_di_num) &&spinner_di_num !=null){
				
				sj_num=spinner_di_num;
				handler.obtainMessage(1).sendToTarget();
			}
			break; 
		case R.id.spinner_cun:
			//村
			sp_pan=3;
			if(!"".equals(spinner_xiang_num) &&spinner_xiang_num !=null){
				
				sj_num=spinner_xiang_num;
				handler.obtainMessage(1).sendToTarget();
			}
			break;

		default:
			break;
		}
		
	}
	/**
	 * Message 1 is the only case acted on; it loads and shows the list for the current sj_num
	 * field.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				
				System.out.println("sj_num"+sj_num);
				list_DQ(sj_num);
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};
	/**
	 * The parameter shadows the field; null or empty is replaced by "01" both in the local query
	 * and in the request, and the local query is keyed on parent id T_DQ_SNUM plus T_DQ_LY.
	 */
	public void list_DQ(final String sj_num){
		
		//查询本地
		Map<String, Object> map=new HashMap<String, Object>();
		if(sj_num==null||"".equals(sj_num)){
			map.put("T_DQ_SNUM","01");
		}else{
			map.put("T_DQ_SNUM",sj_num);
		}
		map.put("T_DQ_LY",T_DQ_LY);
		System.out.println(map);
		
		list_spinner_di=db.query(map);
		// A non-empty cache result opens the popup with no network call; an empty one sends the
		// request again on every click.
		if(list_spinner_di.size()>0){
			getwindow();
		}else{
			//本地没有查询线上
			RequestParams param = new RequestParams();
			param.put("t_dq_id",sj_num==null||"".equals(sj_num)?"01":sj_num);			
			param.put("usid", App.userid);
			// For the "FPYPT" source the usid sent is the fixed "1" in place of App.userid.
			if("FPYPT".equals(T_DQ_LY)){
				param.put("usid", "1");
			}
			RequstClient.post(HttpUrl.httpurl + "dq/findBySjNum.do", param,new LoadCacheResponseLoginouthandler(contexts, new LoadDatahandler() {

						@Override
						public void onSuccess(String data) {
							JSONArray jsonArray = JSON.parseArray(data);
							Log.e("", data);
							// Every server row is tagged with T_DQ_LY before db.adds, so the next
							// list_DQ for the same parent and tag is served from the cache.
							list_spinner_di=(List<Map<String, Object>>) JSONHelper.reflect(jsonArray);
							for (int i = 0; i < list_spinner_di.size(); i++) {
								list_spinner_di.get(i).put("T_DQ_LY",T_DQ_LY);
							}
							db.adds(list_spinner_di);
							
							getwindow();
						}
						
						@Override
						public void onFailure(String error, String message) {
							// Failure only shows the message; no popup is opened.
							super.onFailure(error, message);
							Toast.makeText(contexts, message, Toast.LENGTH_SHORT).show();
							
						}

						

					}));
		}
		
		
	
	}
	/**
	 * Prepends a "请选择" row with empty T_DQ_ID and T_DQ_NUMBER, after db.adds has already run in
	 * the remote path, then builds a new 600-high popup each call, anchored under spinner_di at
	 * offset 0,5 for every level.
	 */
	public void getwindow(){
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("T_DQ_NAME", "请选择");
		map.put("T_DQ_NUMBER", "");
		map.put("T_DQ_ID", "");
		list_spinner_di.add(0, map);
		mSpinerPopWindow=new SpinerPopWindow<String>(contexts,list_spinner_di, itemClickListener);
		mSpinerPopWindow.setOnDismissListener(dismissListener);
		mSpinerPopWindow.setHeight(600);
		if(sp_pan==1){
			mSpinerPopWindow.showAsDropDown(spinner_di, 0, 5);
		}
		if(sp_pan==2){
			mSpinerPopWindow.showAsDropDown(spinner_di, 0, 5);
		}
		if(sp_pan==3){
			mSpinerPopWindow.showAsDropDown(spinner_di, 0, 5);
		}
	}
	
}
