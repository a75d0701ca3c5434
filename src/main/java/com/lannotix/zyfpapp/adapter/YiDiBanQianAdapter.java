/*
 * Binds each household map in mData to an adapter_list_pkh row showing the name, address,
 * longitude, latitude, a combined county/town/village place and a photo label with a count.
 * Tapping the row opens ZlSCImgActivity and tapping the photo label opens PhotoMainActivity, both
 * keyed by t_pkh_id. Tapping zbgx opens the confirm dialog from dialong, whose OK button calls
 * updatejdwd to post the device's current coordinates for that household. On code 200, updatejdwd
 * and deletedianzhan cast context to PingKuHuQueryMyActivity and send SET_NEWSLIST to its handler,
 * so the adapter must be built with that activity as its context.
 */
package com.lannotix.zyfpapp.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.activity.PhotoMainActivity;
import com.lannotix.zyfpapp.activity.PingKuHuQueryMyActivity;
import com.lannotix.zyfpapp.activity.ZlSCImgActivity;
import com.lannotix.zyfpapp.tool.Options;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.List;
import java.util.Map;

public class YiDiBanQianAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Map<String, Object>> mData;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private Dialog dialog;	
	public YiDiBanQianAdapter(Context context, List<Map<String, Object>> Data) {
	
		System.out.println("*******************FpyPtAdapter**********************");
		this.mInflater = LayoutInflater.from(context);
		this.mData = Data;
		this.context = context;
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options=Options.getListOptions();
	}

	@Override
	public int getCount() {
		// The adapter keeps the caller's list by reference rather than a copy, so the row count
		// follows that list, and the caller must call notifyDataSetChanged after changing it.
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A row is inflated and its views looked up only once; a recycled row brings its
		// ViewHolder back through the tag, so every text and listener below is set again for the
		// new position.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_list_pkh, null);
			holder.t_pkhcy_name = (TextView) convertView
					.findViewById(R.id.t_pkhcy_name);
		
			
			holder.zbgx = (TextView) convertView.findViewById(R.id.zbgx);
			holder.t_pkh_address = (TextView) convertView
					.findViewById(R.id.t_pkh_address);
			holder.t_pkh_jd = (TextView) convertView.findViewById(R.id.t_pkh_jd);
			holder.t_pkh_wd = (TextView) convertView.findViewById(R.id.t_pkh_wd);
			holder.tpzlsc=(TextView) convertView.findViewById(R.id.tpzlsc);

			holder.t_pkh_szd = (TextView) convertView.findViewById(R.id.t_pkh_szd);
		
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Shown fields default to "--" when a key is missing, while the place parts default to ""
		// so that a missing part adds nothing to the joined place text.
		String t_pkhcy_name="--",t_pkh_address="--",t_pkh_jd="--",t_pkh_wd="--",axian = "",xiangzhen = "",acun = "",t_pkh_szd,zlsc="图片资料";
		if(mData.get(position).get("name")!=null){
			t_pkhcy_name=mData.get(position).get("name").toString();
		}
		if(mData.get(position).get("t_pkh_address")!=null){
			t_pkh_address=mData.get(position).get("t_pkh_address").toString();
		}
		if(mData.get(position).get("jd")!=null){
			t_pkh_jd=mData.get(position).get("jd").toString();
		}
		if(mData.get(position).get("wd")!=null){
			t_pkh_wd=mData.get(position).get("wd").toString();
		}if(mData.get(position).get("axian")!=null){
			axian=mData.get(position).get("axian").toString();
		}
		if(mData.get(position).get("xiangzhen")!=null){
			xiangzhen=mData.get(position).get("xiangzhen").toString();
		}
		if(mData.get(position).get("acun")!=null){
			acun=mData.get(position).get("acun").toString();
		}
		// The place starts with the county, adds the town only if it differs from the county, and
		// adds the village only if it differs from the town; e.g. axian "A", xiangzhen "A", acun
		// "B" gives "AB", while "A", "B", "A" gives "ABA".
		t_pkh_szd=axian;
		if(!xiangzhen.equals(axian)){
			t_pkh_szd+=xiangzhen;
		}
		if(!acun.equals(xiangzhen)){
			t_pkh_szd+=acun;
		}
		
		holder.t_pkhcy_name.setText(t_pkhcy_name);
		holder.t_pkh_address.setText(t_pkh_address);
		holder.t_pkh_jd.setText(t_pkh_jd);
		holder.t_pkh_wd.setText(t_pkh_wd);
		holder.t_pkh_szd.setText(t_pkh_szd);
		// The photo count is appended in brackets when tp_num is present, e.g. tp_num 3 gives the
		// label followed by "(3)".
		if (mData.get(position).get("tp_num") != null) {
			zlsc +="("+mData.get(position).get("tp_num").toString()+")";
		}
		holder.tpzlsc.setText(zlsc);
		// Each listener captures position and reads mData when the click happens; with no t_pkh_id
		// the tap does nothing.
		holder.zbgx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mData.get(position).get("t_pkh_id") != null) {
					dialong(mData.get(position).get("t_pkh_id").toString());
				}
			}
		});
		holder.tpzlsc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, PhotoMainActivity.class);
				if (mData.get(position).get("t_pkh_id") != null) {
					// The duixiang extra comes from the t_pkhcy_name key, not from the name key
					// shown in the row, so it is left out when only name is set.
					if (mData.get(position).get("t_pkhcy_name") != null) {
						it.putExtra("duixiang", mData.get(position).get("t_pkhcy_name").toString());
					}		
					if (mData.get(position).get("t_pkh_id") != null) {
						it.putExtra("t_image_glid", mData.get(position).get("t_pkh_id").toString());
					}	
					it.putExtra("t_imagemk_name", "贫困户数据采集");
					context.startActivity(it);
				}
			}
		});
		// The whole row opens ZlSCImgActivity with the same household id and module name that the
		// photo label passes to PhotoMainActivity.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, ZlSCImgActivity.class);
				
				if (mData.get(position).get("t_pkh_id") != null) {
					it.putExtra("t_image_glid", mData.get(position).get("t_pkh_id").toString());
					it.putExtra("t_imagemk_name", "贫困户数据采集");
					context.startActivity(it);
				}
					
				
			}
		});
		return convertView;
	}

	/**
	 * Maps both null and the literal text "null" to the unknown placeholder; "null".equals(null)
	 * is false, so the null check that follows still works.
	 */
	String paduan(String data) {
		if ("null".equals(data) || data == null) {
			data = "未知";
		}
		return data;

	}
	

	/**
	 * Holds the row's views once they have been found, so that binding a recycled row skips
	 * findViewById.
	 */
	public final class ViewHolder {
		public TextView t_pkhcy_name;
		public TextView zbgx;
		public TextView t_pkh_address;
		public TextView t_pkh_jd;
		public TextView t_pkh_wd;
		public TextView tpzlsc;
		public TextView t_pkh_szd;

	
	}



	
	 /**
	  * Sends the device's current App.lontitude and App.latitude as the household's new
	  * coordinates. Code 200 shows msg and sends SET_NEWSLIST to the activity handler; code 199 only
	  * shows msg; any other code is silent. The reply is expected to carry code and msg.
	  */
	 public void updatejdwd(final String t_pkh_id) {
		 System.out.println("*****************updatejdwd***************");
		 RequestParams param = new RequestParams();
		 param.put("t_pkh_id",t_pkh_id );
		 // The coordinates are whatever App.lontitude and App.latitude hold at call time, turned
		 // into strings by concatenation.
		 param.put("t_pkh_jd", App.lontitude+"");
		 param.put("t_pkh_wd", App.latitude+"");
		 param.put("usid", App.userid);
		     RequstClient.post(HttpUrl.httpurl+"t_pkh/update.do", param, new  LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
					
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						 JSONObject json = JSON.parseObject(data);
						Log.d("", data);
						if ("200".equals( json.get("code").toString())){
							Toast.makeText(context,json.get("msg").toString(), Toast.LENGTH_SHORT).show();
							((PingKuHuQueryMyActivity) context).handler
							.obtainMessage(PingKuHuQueryMyActivity.SET_NEWSLIST).sendToTarget();
						}else if("199".equals( json.get("code").toString())){
							Toast.makeText(context,json.get("msg").toString(), Toast.LENGTH_SHORT).show();
							
						}
						
					}
					
					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						// Transport failures show the message given by the response handler rather
						// than a reply field.
						Toast.makeText(context,message, Toast.LENGTH_SHORT).show();
					}
		 }));   
	      
			
	    }

	 /**
	  * Builds a new dialog on every call; show() comes before setContentView so that the window
	  * already has its default content when dialog_xuanzhetishi replaces it.
	  */
	 public void dialong(final String id){
			final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
				alertDialog.show();
		     Window window = alertDialog.getWindow();
		    				 window.setContentView(R.layout.dialog_xuanzhetishi);
		    				 Button tv_title = (Button) window.findViewById(R.id.negativeButton);
		    				 Button queding = (Button) window.findViewById(R.id.queding);
		    				 TextView   contenttxt = (TextView) window.findViewById(R.id.contenttxt);
		    				 contenttxt.setText("确定更新贫困户家庭地址坐标？");
		    				 tv_title.setOnClickListener( new OnClickListener() {
			
									@Override
									public void onClick(View v) {
								
										// Both buttons only hide the dialog; the next tap on zbgx
										// builds a fresh one.
										alertDialog.hide();
									}
								});	
		    				 queding.setOnClickListener( new OnClickListener() {
			
									@Override
									public void onClick(View v) {										
										// The id captured from the tapped row is passed on, so the
										// update targets the household of that row.
										updatejdwd(id);
										alertDialog.hide();
									}
								});	
				
			}	
	 /**
	  * Posts ID to the delete endpoint; code 200 sends SET_NEWSLIST without a toast, code 199
	  * shows msg, and any other code is silent.
	  */
	 public void deletedianzhan( String ID) {
		 RequestParams param = new RequestParams();
		 param.put("ID", ID);
		     RequstClient.post(HttpUrl.httpurl+"app_wzpl/deletegzdzbyid.do", param, new  LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {						
					@Override
					public void onSuccess(String data) {					
						super.onSuccess(data);
						 JSONObject json = JSON.parseObject(data);
						Log.d("", data);
						if ("200".equals( json.get("code").toString())){
							((PingKuHuQueryMyActivity) context).handler
							.obtainMessage(PingKuHuQueryMyActivity.SET_NEWSLIST).sendToTarget();
						}else if("199".equals( json.get("code").toString())){
							Toast.makeText(context,json.get("msg").toString(), Toast.LENGTH_SHORT).show();							
						}
					}					
					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						Toast.makeText(context,message, Toast.LENGTH_SHORT).show();
					}
		 }));     		
	    }

}
