/*
 * Lists the comments of a topic in adapter_list_gqgstps_ht_pl rows and handles likes on them.
 * getView fills each row from a Map (t_user_name, tsj, content, hf, type, plid) and switches
 * between a text view and a voice button according to "type". A tap on the row or on the reply
 * label sends the row's plid to GqgstpsHtPlhfActivity. dianzhan and deletedianzhan post to the
 * server and, on a 200 reply, message the handler of GqgstpsHtPlActivity, so the adapter's context
 * has to be that activity for them to work. play_yuyin is started on a worker thread from a voice
 * button, fetches a recording and plays it.
 */
package com.lannotix.zyfpapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lannotix.zyfpapp.activity.GqgstpsHtPlActivity;
import com.lannotix.zyfpapp.activity.GqgstpsHtPlhfActivity;
import com.lannotix.zyfpapp.tool.Options;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.FileUtiles;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;
import com.lannotix.zyfpapp.util.VadioUtil;

import java.util.List;
import java.util.Map;

public class GqgstpsHtPLAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	/**
	 * The caller's list itself, read again on every getView call and again inside click listeners.
	 * Indexes captured at bind time must therefore still be valid when a tap arrives.
	 */
	private List<Map<String, Object>> mData;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public GqgstpsHtPLAdapter(Context context, List<Map<String, Object>> Data) {
		System.out.println("*******************FpyPtAdapter**********************");
		this.mInflater = LayoutInflater.from(context);
		this.mData = Data;
		this.context = context;
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = Options.getListOptions();
	}

	public int getCount() {
		return this.mData.size();
	}

	public Object getItem(int i) {
		return null;
	}

	public long getItemId(int i) {
		return 0;
	}

	public View getView(final int index, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh row inflates the layout and looks up its five views. A recycled row reuses
		// the ViewHolder kept in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			// 获取布局文件的视图
			convertView = this.mInflater.inflate(R.layout.adapter_list_gqgstps_ht_pl, null);
			// 获取布局中的控件
			holder.pinglunren = (TextView) convertView.findViewById(R.id.pinglunren);
			holder.pingluntime = (TextView) convertView.findViewById(R.id.pingluntime);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.chakanhf = (TextView) convertView.findViewById(R.id.chakanhf);
			holder.content_yuyin = (Button) convertView.findViewById(R.id.content_yuyin);
			// 为view设置标签
			convertView.setTag(holder);
		} else {
			// 取出holder
			holder = (ViewHolder) convertView.getTag();
		}

		// These defaults apply when a key is missing: author "未知", an empty time and placeholder
		// content text. chakanhf holds the opening of the reply label, which the hf count
		// completes; for example, hf = 3 gives "查看回复（3）".
		String pinglunren = "未知", pingluntime = "", pingluncontent = "评论内容",chakanhf="查看回复（";
		System.out.println("******************");
		System.out.println(mData.get(index).get("t_user_name"));
		if (mData.get(index).get("t_user_name") != null) {
			pinglunren = mData.get(index).get("t_user_name").toString();
		}
		if (mData.get(index).get("tsj") != null) {
			pingluntime = mData.get(index).get("tsj").toString();
		}
		if (mData.get(index).get("content") != null) {
			pingluncontent = mData.get(index).get("content").toString();
		}
		// Without hf the reply label is left untouched, so a recycled row keeps whatever text it
		// showed before.
		if (mData.get(index).get("hf") != null) {
			chakanhf+=(mData.get(index).get("hf").toString())+"）";
			holder.chakanhf.setText(chakanhf);
		}
		// A type of "2" marks a voice comment: the text view is hidden, and the button plays
		// content, which is appended to HttpUrl.httpurl as a path. Any other type shows the text.
		// When type is null, neither visibility is changed, so the recycled row's state stays.
		if (mData.get(index).get("type")!=null){
 			if ("2".equals(mData.get(index).get("type").toString())){
 				 holder. content_yuyin.setVisibility(View.VISIBLE);
 				 holder. content.setVisibility(View.GONE);
 				 holder. content_yuyin.setOnClickListener(new View.OnClickListener() {
 					
 					@Override
 					public void onClick(View v) {
 						 // play_yuyin runs on a new thread, off the UI thread. Any exception from
 						 // it is printed, and the tap then has no other effect.
 						 new Thread(){   		    	   
 			    	   	     public void run() {   	  	    	   
 			    	   	    	 try {   	  	 	
 			    	   	    		 play_yuyin(HttpUrl.httpurl+mData.get(index).get("content").toString());
 			    	   	    	 }catch(Exception e){  	 		
 			    	   	    		 e.printStackTrace();   	 		
 			    	   	    	 }   			
 			    	   	   }  	  	
 			    	   }.start();
 					}
 				});
 			} else {
 				 holder. content_yuyin.setVisibility(View.GONE);
 				 holder. content.setVisibility(View.VISIBLE);
 			}
 		}
		holder.pinglunren.setText(pinglunren);
		holder.pingluntime.setText(pingluntime);
		holder.content.setText(pingluncontent);

		// The reply label and the whole row both open GqgstpsHtPlhfActivity with this row's plid.
		// When plid is null, either tap does nothing.
		holder.chakanhf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(context,
						GqgstpsHtPlhfActivity.class);
				if (mData.get(index).get("plid") != null) {

					it.putExtra("plid", mData.get(index).get("plid")
							.toString());

					context.startActivity(it);
				}
			}
		});// 评论点击事件
		{
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(context,
							GqgstpsHtPlhfActivity.class);
					if (mData.get(index).get("plid") != null) {

						it.putExtra("plid", mData.get(index).get("plid")
								.toString());

						context.startActivity(it);
					}
				}
			});
		}
		return convertView;
	}

	String paduan(String d) {
		if ("null".equals(d) || d == null) {
			return "未知";
		}
		return d;
	}

	public final class ViewHolder {
		public TextView pinglunren, pingluntime;
		public TextView content,chakanhf;
		public Button content_yuyin;
	}

	/**
	 * Posts a like with T_TYPE "1" for App.userid. On code 200, SET_NEWSLIST goes to the handler of
	 * GqgstpsHtPlActivity, which reloads the comments. On code 199,
	 * the server's "msg" is toasted, and any other code is ignored. The reply must contain "code".
	 */
	public void dianzhan(String T_YPT_LM_WZ_ID, String T_WZPL_ID) {
		RequestParams param = new RequestParams();
		param.put("T_YPT_LM_WZ_ID", T_YPT_LM_WZ_ID);
		param.put("T_WZPL_ID", T_WZPL_ID);
		param.put("T_TYPE", "1");
		param.put("T_USER_ID", App.userid);
		RequstClient.post(HttpUrl.httpurl + "app_wzpl/dianzan.do", param,
				new LoadCacheResponseLoginouthandler(this.context,
						new LoadDatahandler() {
							@Override
							public void onSuccess(String result) {
								super.onSuccess(result);
								JSONObject json = JSON
										.parseObject(result);
								Log.d("", result);
								// The cast assumes context is a GqgstpsHtPlActivity. Any other
								// context throws ClassCastException on a 200 reply.
								if ("200".equals(json.get("code").toString())) {
									((GqgstpsHtPlActivity) context).handler
											.obtainMessage(GqgstpsHtPlActivity.SET_NEWSLIST)
											.sendToTarget();
								} else if ("199".equals(json.get("code")
										.toString())) {
									Toast.makeText(context,
											json.get("msg").toString(),
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(String error,
									String message) {
								super.onFailure(error, message);
								// On a failed request the message from the handler is toasted, and
								// nothing is reloaded.
								Toast.makeText(context, message,
										Toast.LENGTH_SHORT).show();
								return;
							}
						}));
	}
	/**
	 * Removes a like by its ID and handles the reply exactly as dianzhan does.
	 */
	public void deletedianzhan(String ID) {
		RequestParams param = new RequestParams();
		// Only the like's own ID is sent. Unlike dianzhan, no user or article ID goes with this
		// request.
		param.put("ID", ID);
		RequstClient.post(HttpUrl.httpurl + "app_wzpl/deletegzdzbyid.do", param,
				new LoadCacheResponseLoginouthandler(this.context,
						new LoadDatahandler() {
							@Override
							public void onSuccess(String result) {
								super.onSuccess(result);
								JSONObject json = JSON
										.parseObject(result);
								Log.d("", result);
								if ("200".equals(json.get("code").toString())) {
									((GqgstpsHtPlActivity) context).handler
											.obtainMessage(GqgstpsHtPlActivity.SET_NEWSLIST)
											.sendToTarget();
								} else if ("199".equals(json.get("code")
										.toString())) {
									Toast.makeText(context,
											json.get("msg").toString(),
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(String error,
									String message) {
								super.onFailure(error, message);
								Toast.makeText(context, message,
										Toast.LENGTH_SHORT).show();
								return;
							}
						}));
	}
	/**
	 * Every call writes to the same fixed file, audiorecordtest.mp3, at the external storage root,
	 * so all voice comments share it. The player is then given the URL itself. The method is
	 * reached from the worker thread started in getView.
	 */
	public void play_yuyin(String URL) {
	    	String savepath = Environment.getExternalStorageDirectory().getAbsolutePath();
			savepath= savepath+"/audiorecordtest.mp3";
			
	    	FileUtiles filetool = new FileUtiles();
	    	
	    	filetool.fileloadDown(savepath,URL);
	    	VadioUtil vt = new VadioUtil();
	    	vt.playLuYin(URL);
	    }
}
