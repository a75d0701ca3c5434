/*
 * Fills one TextView with an image type for a given t_imagemk_name and passes the chosen type id
 * to PhotoMainActivity. The constructor posts message 1, so list_imagemktype runs through the
 * handler. It reads the types from the local db_t_imagemktype cache, or, when none are cached,
 * fetches them from the server and caches them tagged with the name. In both paths it preselects
 * the first row. Clicking the TextView opens a popup over list_shuoming, and a pick replaces the
 * shown name and the id.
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
import com.lannotix.zyfpapp.activity.PhotoMainActivity;
import com.lannotix.zyfpapp.db.db_t_imagemktype;
import com.lannotix.zyfpapp.popupwindow.SpinerZiLiaoScTypeWindow;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.JSONHelper;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class t_imagemktype_entity implements View.OnClickListener{
	
	private TextView shuoming;
	public SpinerZiLiaoScTypeWindow<String> mSpinerPopWindow;
	PhotoMainActivity photoMainActivity =null;
	Context contexts =null ;
	/**
	 * Shown as-is in the popup with no placeholder row, so a popup position is a direct index
	 * here.
	 */
	List<Map<String, Object>> list_shuoming=new ArrayList<Map<String,Object>>();
	String t_imagemk_name="";
	String shuoming_di_num="";
	public db_t_imagemktype db;
	/**
	 * Loading starts as soon as the object is built; the message is posted after db is assigned,
	 * which list_imagemktype reads.
	 */
	public t_imagemktype_entity(TextView shuoming,String t_imagemk_name,PhotoMainActivity context) {
		System.out.println("****************************t_imagemktype_entity*****************************");
		this.t_imagemk_name=t_imagemk_name;
		this.shuoming=shuoming;
		contexts=context;
		photoMainActivity=context;
		this.shuoming.setOnClickListener(this);
		db=new db_t_imagemktype(contexts);
		handler.obtainMessage(1).sendToTarget();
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
        	
        		// A pick copies the row's name and id and pushes the id to photoMainActivity, just
        		// as the preselection does.
        		mSpinerPopWindow.dismiss();	
        		shuoming.setText(list_shuoming.get(position).get("t_imagemktype_name").toString());
        		shuoming_di_num=list_shuoming.get(position).get("t_imagemktype_id").toString();
        		if(photoMainActivity!=null){
        			photoMainActivity.shuoming_di_num=shuoming_di_num;
        		}
        }
    };
	@Override
	public void onClick(View v) {
		System.out.println(v.getId());
		switch (v.getId()) {
		case R.id.shuoming:
			// If clicked before loading finishes, the popup shows whatever list_shuoming holds
			// then, initially an empty list.
			getwindow();
			break;
		
		default:
			break;
		}
		
	}
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				
				list_imagemktype();
				
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};
	public void list_imagemktype(){
		
		//查询本地
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("t_imagemk_name",t_imagemk_name);
		System.out.println(map);
		
		list_shuoming=db.query(map);
		System.out.println(list_shuoming);
		// The first row is preselected: with cached rows [X, Y] the text becomes X's name and X's
		// id goes to the activity.
		if(list_shuoming.size()>0){
			shuoming.setText(list_shuoming.get(0).get("t_imagemktype_name").toString());
			shuoming_di_num=list_shuoming.get(0).get("t_imagemktype_id").toString();
    		if(photoMainActivity!=null){
    			photoMainActivity.shuoming_di_num=shuoming_di_num;
    		}
		}else{
			//本地没有查询线上
			RequestParams param = new RequestParams();
			param.put("t_imagemk_name",t_imagemk_name);			
			
			RequstClient.post(HttpUrl.httpurl + "t_image/list_t_imagemktype.do", param,new LoadCacheResponseLoginouthandler(contexts, new LoadDatahandler() {

						@Override
						public void onSuccess(String data) {
							JSONArray jsonArray = JSON.parseArray(data);
							Log.e("", data);
							list_shuoming=(List<Map<String, Object>>) JSONHelper.reflect(jsonArray);
							for (int i = 0; i < list_shuoming.size(); i++) {
								// Rows are tagged with t_imagemk_name before db.adds so a later
								// object for the same name finds them in the cache.
								list_shuoming.get(i).put("t_imagemk_name",t_imagemk_name);
							}
							db.adds(list_shuoming);
							// An empty server reply leaves the text and id unchanged.
							if(list_shuoming.size()>0){
								shuoming.setText(list_shuoming.get(0).get("t_imagemktype_name").toString());
								shuoming_di_num=list_shuoming.get(0).get("t_imagemktype_id").toString();
					    		if(photoMainActivity!=null){
					    			photoMainActivity.shuoming_di_num=shuoming_di_num;
					    		}
							}
							
						
						}
						
						@Override
						public void onFailure(String error, String message) {
							super.onFailure(error, message);
							// Failure only shows the message; list_shuoming keeps the empty local
							// result.
							Toast.makeText(contexts, message, Toast.LENGTH_SHORT).show();
							
						}
					}));
		}
		
		
	
	}
	/**
	 * Builds a new popup on each click, as wide as the TextView at that moment and 600 high.
	 */
	public void getwindow(){
		mSpinerPopWindow=new SpinerZiLiaoScTypeWindow<String>(contexts,list_shuoming, itemClickListener);
		mSpinerPopWindow.setOnDismissListener(dismissListener);
		mSpinerPopWindow.setWidth(shuoming.getWidth());
		mSpinerPopWindow.setHeight(600);
		mSpinerPopWindow.showAsDropDown(shuoming, 0, 5);
		
	}
	
}
