/*
 * Lists the replies to one comment in adapter_list_gqgstps_ht_plhf rows. getView fills each row
 * from a Map keyed sname, T_HF_DATE, T_WZPL_CONTENT and T_HF_TYPE. For a T_HF_TYPE of "2" it swaps
 * the text for a button that plays the content as a recording on a worker thread. dianzhan and
 * deletedianzhan post changes to likes and, on a 200 reply, message the handler of
 * FpyptQueryWzPlActivity. The rows carry an empty click listener.
 */
package com.lannotix.zyfpapp.adapter;

import android.content.Context;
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
import com.lannotix.zyfpapp.activity.FpyptQueryWzPlActivity;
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

public class GqgstpsHtPLhfAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	/**
	 * The caller's list itself, not a copy. getView and the voice button's thread both index into
	 * it, so its entries must outlive the taps.
	 */
	private List<Map<String, Object>> mData;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public GqgstpsHtPLhfAdapter(Context context, List<Map<String, Object>> Data) {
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
		// Only a fresh row inflates adapter_list_gqgstps_ht_plhf and looks up its views. A
		// recycled row gets its ViewHolder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			// 获取布局文件的视图
			convertView = this.mInflater.inflate(R.layout.adapter_list_gqgstps_ht_plhf, null);
			// 获取布局中的控件
			holder.pinglunren = (TextView) convertView.findViewById(R.id.pinglunren);
			holder.pingluntime = (TextView) convertView.findViewById(R.id.pingluntime);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.content_yuyin = (Button) convertView.findViewById(R.id.content_yuyin);
			// 为view设置标签
			convertView.setTag(holder);
		} else {
			// 取出holder
			holder = (ViewHolder) convertView.getTag();
		}

		// These defaults are used when a key is absent: author "未知", an empty time and placeholder
		// content text.
		String pinglunren = "未知", pingluntime = "", pingluncontent = "评论内容";
		System.out.println("******************");
		System.out.println(mData);
		if (mData.get(index).get("sname") != null) {
			pinglunren = mData.get(index).get("sname").toString();
		}
		if (mData.get(index).get("T_HF_DATE") != null) {
			pingluntime = mData.get(index).get("T_HF_DATE").toString();
		}
		if (mData.get(index).get("T_WZPL_CONTENT") != null) {
			pingluncontent = mData.get(index).get("T_WZPL_CONTENT").toString();
		}
		// A T_HF_TYPE of "2" marks a voice reply, whose T_WZPL_CONTENT is appended to
		// HttpUrl.httpurl for playback. A null T_HF_TYPE leaves visibility as the recycled row had
		// it; for example, a reused voice row keeps its button showing and its text hidden.
		if (mData.get(index).get("T_HF_TYPE")!=null){
 			if ("2".equals(mData.get(index).get("T_HF_TYPE").toString())){
 				 holder. content_yuyin.setVisibility(View.VISIBLE);
 				 holder. content.setVisibility(View.GONE);
 				 holder. content_yuyin.setOnClickListener(new View.OnClickListener() {
 					
 					@Override
 					public void onClick(View v) {
 						 // Playback runs on a new thread, off the UI thread. Exceptions are only
 						 // printed, so a failed fetch or play gives no feedback.
 						 new Thread(){   		    	   
 			    	   	     public void run() {   	  	    	   
 			    	   	    	 try {   	  	 	
 			    	   	    		 play_yuyin(HttpUrl.httpurl+mData.get(index).get("T_WZPL_CONTENT").toString());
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
		// The texts are set on every bind so recycled rows drop old values. The content text is
		// set even when the view is hidden.
		holder.pinglunren.setText(pinglunren);
		holder.pingluntime.setText(pingluntime);
		holder.content.setText(pingluncontent);


		{
			// This empty listener replaces any earlier one, so the row takes taps without acting
			// on them.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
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
	 * Posts a like with T_TYPE "1" for App.userid. Code 200 sends SET_NEWSLIST to the
	 * FpyptQueryWzPlActivity handler, so context must be that activity. Code 199 toasts the
	 * server's "msg", and other codes are ignored.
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
								// A reply without "code" makes toString throw inside this
								// callback.
								if ("200".equals(json.get("code").toString())) {
									((FpyptQueryWzPlActivity) context).handler
											.obtainMessage(FpyptQueryWzPlActivity.SET_NEWSLIST)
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
								// A failed request only toasts the message from the handler, and
								// the list is not refreshed.
								Toast.makeText(context, message,
										Toast.LENGTH_SHORT).show();
								return;
							}
						}));
	}
	/**
	 * Posts only the like's ID to deletegzdzbyid.do. A 200 reply sends SET_NEWSLIST to the
	 * FpyptQueryWzPlActivity handler, and 199 toasts "msg". Other codes are dropped, and a failed
	 * request toasts its message.
	 */
	public void deletedianzhan(String ID) {
		RequestParams param = new RequestParams();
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
									((FpyptQueryWzPlActivity) context).handler
											.obtainMessage(FpyptQueryWzPlActivity.SET_NEWSLIST)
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
	 * Every call downloads into the single fixed file audiorecordtest.mp3 at the external storage
	 * root. The player is then handed the URL rather than that file. The method is called from the
	 * worker thread that getView starts.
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
