/*
 * Lists records from a list of maps, each row filling five text views from the keys fsdwname,
 * jsdwname, fsdate, fsrname and jsrname. Tapping a row starts FpyptActivity with the row's
 * T_YPT_ID and T_YPT_NAME, but only when T_YPT_ID is present. dianzhan and deletedianzhan post
 * asynchronous requests through RequstClient, and their callbacks run later when the server
 * answers. A success code makes the hosting FpyptQueryWzPlActivity reload through its handler, and
 * a failure shows a toast.
 */
package com.lannotix.zyfpapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.activity.FpyptActivity;
import com.lannotix.zyfpapp.activity.FpyptQueryWzPlActivity;
import com.lannotix.zyfpapp.tool.Options;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.List;
import java.util.Map;

public class DiaoDuMyAdapter extends BaseAdapter {
	private List<Map<String, Object>> mData;
	private LayoutInflater mInflater;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public DiaoDuMyAdapter(Context context, List<Map<String, Object>> Data) {
		System.out.println("*******************FpyPtAdapter**********************");
		this.mInflater = LayoutInflater.from(context);
		this.mData = Data;
		this.context = context;
		// Initialises the shared ImageLoader singleton with a default configuration from this
		// context when the adapter is built.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = Options.getListOptions();
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row already holds its ViewHolder as its tag, so the five lookups run only
		// when a row is first inflated.
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.adapter_list_diaodu_my, null);

			holder.fsdwname = (TextView) convertView
					.findViewById(R.id.fsdwname);
			holder.jsdw = (TextView) convertView.findViewById(R.id.jsdw);
			holder.fsdate = (TextView) convertView.findViewById(R.id.fsdate);
			holder.fsr = (TextView) convertView.findViewById(R.id.fsr);
			holder.jsr = (TextView) convertView.findViewById(R.id.jsr);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every field starts as 未知 and is replaced only by a non-null map value. For example, a
		// row holding only fsdwname "A" shows A and 未知 in the other four views.
		String fsdwnameText = "未知";
		String jsdwText = "未知";
		String fsdateText = "未知";
		String fsrText = "未知";
		String jsrText = "未知";

		if (mData.get(position).get("fsdwname") != null) {
			fsdwnameText = mData.get(position).get("fsdwname").toString();
		}
		if (mData.get(position).get("jsdwname") != null) {
			jsdwText = mData.get(position).get("jsdwname").toString();
		}
		if (mData.get(position).get("fsdate") != null) {
			fsdateText = mData.get(position).get("fsdate").toString();
		}
		if (mData.get(position).get("fsrname") != null) {
			fsrText = mData.get(position).get("fsrname").toString();
		}
		if (mData.get(position).get("jsrname") != null) {
			jsrText = mData.get(position).get("jsrname").toString();
		}
		holder.fsdwname.setText(fsdwnameText);
		holder.jsdw.setText(jsdwText);
		holder.fsdate.setText(fsdateText);
		holder.fsr.setText(fsrText);
		holder.jsr.setText(jsrText);
		// A new listener is set on each bind and captures position, so a recycled row opens the
		// record it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, FpyptActivity.class);
				// A row that has T_YPT_ID must also have T_YPT_NAME, because toString is called on
				// the name without a check.
				if (mData.get(position).get("T_YPT_ID") != null) {
					it.putExtra("T_YPT_ID", mData.get(position).get("T_YPT_ID")
							.toString());
					it.putExtra("T_YPT_NAME", mData.get(position)
							.get("T_YPT_NAME").toString());
					context.startActivity(it);
					System.out.println("T_YPT_ID:"+mData.get(position).get("T_YPT_ID").toString());
				}
			}
		});
		return convertView;
	}

	/**
	 * Returns 未知 for null or the literal text "null"; any other string, including an empty one,
	 * comes back unchanged.
	 */
	String paduan(String str) {
		if ("null".equals(str) || str == null) {
			str = "未知";
		}
		return str;
	}

	public final class ViewHolder {
		public TextView fsdwname;
		public TextView jsdw;
		public TextView fsdate;
		public TextView fsr;
		public TextView jsr;
	}

	/**
	 * 点赞
	 */
	public void dianzhan(String T_YPT_LM_WZ_ID, String T_WZPL_ID) {

		// 设置请求参数
		RequestParams param = new RequestParams();
		// Both ids are sent as given, with a fixed T_TYPE of "1" and the current user from
		// App.userid. The post is asynchronous, so this method returns before the server answers.
		param.put("T_YPT_LM_WZ_ID", T_YPT_LM_WZ_ID);
		param.put("T_WZPL_ID", T_WZPL_ID);
        param.put("T_TYPE", "1");
		param.put("T_USER_ID", App.userid);
		// 发送请求
		RequstClient.post(HttpUrl.httpurl + "app_wzpl/dianzan.do", param,
				new LoadCacheResponseLoginouthandler(context,
						new LoadDatahandler() {

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								JSONObject jb = JSON.parseObject(data);
								Log.d("", data);
								// The response must contain "code", because toString is called on
								// it directly. "200" tells the hosting FpyptQueryWzPlActivity to
								// refresh through SET_NEWSLIST, so the context must be that activity.
								// "199" shows the server's msg. Any other code is ignored.
								if ("200".equals(jb.get("code").toString())) {
									((FpyptQueryWzPlActivity) context).handler
											.obtainMessage(FpyptQueryWzPlActivity.SET_NEWSLIST)
											.sendToTarget();
								} else if ("199".equals(jb.get("code")
										.toString())) {
									// 失败
									Toast.makeText(context,
											jb.get("msg").toString(),
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(String error, String message) {
								// A network or server failure only shows the handler's message as
								// a toast, and the list is not reloaded.
								super.onFailure(error, message);
								Toast.makeText(context, message,
										Toast.LENGTH_SHORT).show();
							}
						}));
	}

	/**
	 * 取消点赞
	 */
	public void deletedianzhan(String ID) {

		// 设置请求参数
		RequestParams param = new RequestParams();
		// Only the single record ID is sent, unlike dianzhan, which sends two ids, a type and the
		// user.
		param.put("ID", ID);
		// 发送请求
		RequstClient.post(HttpUrl.httpurl + "app_wzpl/deletegzdzbyid.do", param,
				new LoadCacheResponseLoginouthandler(context,
						new LoadDatahandler() {

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								JSONObject jb = JSON.parseObject(data);
								Log.d("", data);
								// Codes are handled as in dianzhan: 200 reloads the hosting
								// FpyptQueryWzPlActivity through SET_NEWSLIST, 199 shows msg, and
								// any other code is ignored.
								if ("200".equals(jb.get("code").toString())) {
									((FpyptQueryWzPlActivity) context).handler
											.obtainMessage(FpyptQueryWzPlActivity.SET_NEWSLIST)
											.sendToTarget();
								} else if ("199".equals(jb.get("code")
										.toString())) {
									// 失败
									Toast.makeText(context,
											jb.get("msg").toString(),
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								Toast.makeText(context, message,
										Toast.LENGTH_SHORT).show();
							}
						}));
	}
}
