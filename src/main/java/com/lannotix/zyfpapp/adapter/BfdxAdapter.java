/*
 * Adapter for a list of help targets whose rows are maps from a server reply. getView fills a
 * recycled row view from one map, using placeholders for missing keys, and wires four underlined
 * links. pic_show and add_data forward to the caller's click listener with the row map as tag,
 * while upload_pic and modify_data open PhotoMainActivity or DataCollectionHelpActivity with the
 * row's zjid. dialong asks for confirmation before updatejdwd posts the device coordinates from
 * App for a household. A 200 reply to updatejdwd or deletedianzhan sends SET_NEWSLIST to
 * PingKuHuQueryMyActivity so it reloads the list.
 */
package com.lannotix.zyfpapp.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.lannotix.zyfpapp.activity.DataCollectionHelpActivity;
import com.lannotix.zyfpapp.activity.PhotoMainActivity;
import com.lannotix.zyfpapp.activity.PingKuHuQueryMyActivity;
import com.lannotix.zyfpapp.tool.Options;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.List;
import java.util.Map;

/**
 * @说明   帮扶对象
 */
public class BfdxAdapter extends BaseAdapter {
	private Dialog dialog;
	private LayoutInflater mInflater;
	/**
	 * Kept as the list reference given by the caller; getCount and getView read it directly, so
	 * the caller's changes show after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> mData;
	private Context  context;
	private View.OnClickListener clickListener;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	public BfdxAdapter(Context context, List<Map<String, Object>> Data,
			View.OnClickListener clickListener) {
		System.out.println("*******************FpyPtAdapter**********************");
		mInflater = LayoutInflater.from(context);
		this.mData =Data;
		this.context = context;
		this.clickListener=clickListener;
		// Initialises the shared ImageLoader singleton with a default configuration built from
		// this context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = Options.getListOptions();
	}
	
	
	
    public int getCount() {
        return mData.size();
    }
    
    public Object getItem(int position) {
        // Returns null for every position, and getItemId returns 0, so row data is reached through
        // the click tags or getmData.
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

	public View getView(final int position, View convertView, ViewGroup parent) {
		final  ViewHolder holder;
		// A row view is inflated only when none is recycled; the holder is stored as the tag so a
		// recycled view skips the findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.adapter_list_bfdx, null);
			holder.t_pkhcy_name = (TextView) convertView.findViewById(R.id.t_pkhcy_name);
			holder.t_pkh_pkyy = (TextView) convertView.findViewById(R.id.t_pkh_pkyy);
			holder.t_pkh_address = (TextView) convertView.findViewById(R.id.t_pkh_address);
			holder.t_pkh_bfr = (TextView) convertView.findViewById(R.id.t_pkh_bfr);
			holder.bfrzw = (TextView) convertView.findViewById(R.id.bfrzw);
			holder.bfdw = (TextView) convertView.findViewById(R.id.bfdw);
			
			holder.modify_data = (TextView) convertView.findViewById(R.id.modify_data);//帮扶记录
			holder.upload_pic = (TextView) convertView.findViewById(R.id.upload_pic);//帮扶图片
			holder.add_data = (TextView) convertView.findViewById(R.id.add_data);
			holder.order_number = (TextView) convertView.findViewById(R.id.order_number);
			holder.pic_show=(TextView) convertView.findViewById(R.id.pic_show);//帮扶图片显示
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Defaults used when a key is absent: "--" for most fields, empty for the helper's post,
		// and "0" for both counts.
		String jdbf_dw="--",pkty="--",t_pkh_hzname="--",jdbf_name="--",t_pkh_address="--",jdbf_zw="";
		String imgCount="0";
		String csCount="0";
		if(mData.get(position).get("imgCount")!=null){
			imgCount=mData.get(position).get("imgCount").toString();
		}
		if(mData.get(position).get("csCount")!=null){
			csCount=mData.get(position).get("csCount").toString();
		}
        // The address joins county, town and village with no separator, so xian A, zhen B, cun C
        // gives ABC; with xian missing and zhen B, it starts from the default and gives --B.
        if(mData.get(position).get("xian")!=null){
			t_pkh_address=mData.get(position).get("xian").toString();
		}
		if(mData.get(position).get("zhen")!=null){
			t_pkh_address+=mData.get(position).get("zhen").toString();
		}
		if(mData.get(position).get("cun")!=null){
			t_pkh_address+=mData.get(position).get("cun").toString();
		}
		// Poverty type and the helper's post are wrapped in full-width parentheses only when
		// present.
		if(mData.get(position).get("pkty")!=null){
			pkty="（"+mData.get(position).get("pkty").toString()+"）";
		}
		if(mData.get(position).get("t_pkh_hzname")!=null){
			t_pkh_hzname=mData.get(position).get("t_pkh_hzname").toString();
		}
		if(mData.get(position).get("jdbf_name")!=null){
			jdbf_name=mData.get(position).get("jdbf_name").toString();
		}
		if(mData.get(position).get("jdbf_zw")!=null){
			jdbf_zw="（"+mData.get(position).get("jdbf_zw").toString()+"）";
		}
		if(mData.get(position).get("t_dw_name")!=null){
			jdbf_dw=mData.get(position).get("t_dw_name").toString();
		}
		
		// 设置内容
		holder.order_number.setText("序号: "+(position + 1));
		holder.t_pkhcy_name.setText(t_pkh_hzname);
		holder.t_pkh_address.setText(t_pkh_address);
		holder.t_pkh_pkyy.setText(pkty);
		holder.t_pkh_bfr.setText(jdbf_name);
		holder.bfrzw.setText(jdbf_zw);
		holder.bfdw.setText(jdbf_dw);
		// The link labels carry the counts, e.g. csCount 3 gives 查看帮扶记录（3）.
		holder.modify_data.setText("查看帮扶记录（"+csCount+"）");
		holder.pic_show.setText("查看图片（"+imgCount+"）");
		

		// 设置按钮tag值

		Map<String, Object> mapTempMap = mData.get(position);
		// mapTempMap is the row map from mData itself, so "position" is written into the
		// caller's data, not into a copy.
		mapTempMap.put("position", position);
		// pic_show and add_data share the caller's listener, and both carry the row map as tag, so
		// the listener gets the row and its stored position from the view.
		holder.pic_show.setTag(mapTempMap);
		holder.pic_show.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		holder.pic_show.getPaint().setAntiAlias(true);
		holder.pic_show.setOnClickListener(clickListener);
		holder.add_data.setTag(mapTempMap);
		holder.add_data.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		holder.add_data.getPaint().setAntiAlias(true);
		holder.add_data.setOnClickListener(clickListener);
		holder.modify_data.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		holder.modify_data.getPaint().setAntiAlias(true);
		
		holder.upload_pic.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		holder.upload_pic.getPaint().setAntiAlias(true);
		
		// Listeners are set again on every bind, so a recycled row acts on its current position.
		// The photo page opens only when the row has zjid, which is passed as t_image_glid with
		// the module name; the holder name is optional.
		holder.upload_pic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(context, PhotoMainActivity.class);
						if (mData.get(position).get("zjid")!= null) {
							if (mData.get(position).get("t_pkh_hzname") != null) {
								it.putExtra("duixiang", mData.get(position).get("t_pkh_hzname").toString());
							}
							it.putExtra("t_image_glid", mData.get(position).get("zjid").toString());
							System.out.println("t_image_glid:"+mData.get(position).get("zjid").toString());
							it.putExtra("t_imagemk_name", "帮扶对象");
							 context.startActivity(it);
						}
					}
				});
		
		// Opens the help record page only when zjid is present, passing it as id with the holder
		// name, then applies a slide transition; the cast requires context to be an Activity.
		holder.modify_data.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, DataCollectionHelpActivity.class);
				if(mData.get(position).get("zjid")!=null){
					it.putExtra("id", mData.get(position).get("zjid").toString());
					if (mData.get(position).get("t_pkh_hzname") != null) {
						it.putExtra("name", mData.get(position).get("t_pkh_hzname").toString());
					}
					context.startActivity(it);
					((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
						}
			}
		});
	

		return convertView;
	}
	
	 /**
	  * Returns 未知 for null or the text "null", otherwise the input unchanged.
	  */
	 String paduan(String data){
			if("null".equals(data)||data==null){
				return "未知";
			}
			return data;
		}
	 

	/**
	 * Caches a row's views; the fields are filled once, when the row is inflated.
	 */
	public final class ViewHolder {
		public TextView order_number; // 序号
		public TextView t_pkhcy_name; // 农户姓名 
		public TextView t_pkh_address; // 农户地址
		public TextView t_pkh_pkyy; // 贫困原因
		public TextView t_pkh_bfr; // 帮扶人
		public TextView bfrzw; // 帮扶人职务
		public TextView bfdw; // 帮扶单位
		public TextView modify_data; // 帮扶记录
		public TextView add_data;
		public TextView upload_pic; // 上传图片
		public TextView pic_show;//图片显示
	}


	/**
	 * 更新贫困户家庭地址坐标
	 */
	public void updatejdwd(String t_pkh_id){
		System.out.println("*****************updatejdwd***************");
		// Sends the household id together with App.lontitude as t_pkh_jd, App.latitude as
		// t_pkh_wd, and the user id.
		RequestParams param = new RequestParams();
		param.put("t_pkh_id",t_pkh_id);
		param.put("t_pkh_jd", App.lontitude+"");
		param.put("t_pkh_wd", App.latitude+"");
		param.put("usid", App.userid);// 用户id
		RequstClient.post(HttpUrl.httpurl + "t_pkh/update.do", param,
				new LoadCacheResponseLoginouthandler(context,new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						// code is read with toString, so the reply must contain it; msg is read
						// the same way on 200 and 199.
						JSONObject json = JSON.parseObject(data);
						// On code 200 it shows the message and sends SET_NEWSLIST to
						// PingKuHuQueryMyActivity's handler, so context must be that activity. On
						// 199 it only shows the message. Other codes do nothing.
						if ("200".equals(json.get("code").toString())) {
							Toast.makeText(context,json.get("msg").toString(), Toast.LENGTH_SHORT).show();
							((PingKuHuQueryMyActivity)context).handler.obtainMessage(PingKuHuQueryMyActivity.SET_NEWSLIST).sendToTarget();
						} else if ("199".equals(json.get("code").toString())) {
							Toast.makeText(context,json.get("msg").toString(), Toast.LENGTH_SHORT).show();
						}
					};

					@Override
					public void onFailure(String error, String message) {
						// The base handler runs first, then its message is shown in a toast.
						super.onFailure(error, message);
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}
				}));
	}
	
	
	/**
	 * The custom layout is set after show(), because AlertDialog installs its own content when it
	 * is first shown. Cancel only hides the dialog; confirm calls updatejdwd with the given id and
	 * then hides it.
	 */
	public void dialong(final String id) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_xuanzhetishi);
		Button tv_title = (Button) window.findViewById(R.id.negativeButton);
		Button queding = (Button) window.findViewById(R.id.queding);
		TextView contenttxt = (TextView) window.findViewById(R.id.contenttxt);
		contenttxt.setText("确定更新贫困户家庭地址坐标？");
		tv_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.hide();
			}
		});
		
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			updatejdwd(id);
				alertDialog.hide();
					}
		});
	}
	
	/**
	 * 删除点赞
	 */
	public void deletedianzhan(String ID){
		// Posts the record ID. On 200 it silently sends SET_NEWSLIST to PingKuHuQueryMyActivity,
		// and on 199 it shows the message, so context must be that activity.
		RequestParams param = new RequestParams();
		param.put("ID",ID);
		RequstClient.post(HttpUrl.httpurl + "app_wzpl/deletegzdzbyid.do", param,
				new LoadCacheResponseLoginouthandler(context,new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						JSONObject json =  JSON.parseObject(data);
						Log.d("", data);
						if ("200".equals(json.get("code").toString())) {
							((PingKuHuQueryMyActivity)context).handler.obtainMessage(PingKuHuQueryMyActivity.SET_NEWSLIST).sendToTarget();
						} else if ("199".equals(json.get("code").toString())) {
							Toast.makeText(context,json.get("msg").toString(), Toast.LENGTH_SHORT).show();
						}
					};

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}
				}));
	}

	public List<Map<String, Object>> getmData() {
		// Returns the same list object that the adapter reads.
		return mData;
	}	

	
		
}
