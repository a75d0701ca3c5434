/*
 * Shows comment rows for an article and lets the user like, unlike, delete, open replies or open
 * the linked item from each row. getView binds a recycled row through its ViewHolder, picks labels
 * from the row map, and wires one click listener per action with the row position captured. The
 * like and unlike calls post to the server and, on success, ask the hosting FpyptQueryWzPlActivity
 * through its handler to reload. Delete instead removes the row from the shared list locally.
 * Requests go through RequstClient with the base address in HttpUrl.httpurl and the current user
 * from App.userid.
 */
package com.lannotix.zyfpapp.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.lannotix.zyfpapp.activity.FpyptQueryWzPlhfActivity;
import com.lannotix.zyfpapp.tool.Options;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FpyPtWzPLAdapter extends BaseAdapter {
	/**
	 * The empty list is only a placeholder. The constructor replaces it with the caller's list,
	 * which the adapter then edits in place on delete.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	private LayoutInflater mInflater;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public FpyPtWzPLAdapter(Context context, List<Map<String, Object>> Data) {
		System.out.println("*******************FpyPtAdapter**********************");
		this.mInflater = LayoutInflater.from(context);
		this.mData = Data;
		this.context = context;
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);
		imageLoader.init(configuration);
		options = Options.getListOptions();
	}

	@Override
	public int getCount() {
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
		ViewHolder holder = null;
		// Only a new row is inflated and searched; a recycled row returns its holder from getTag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.adapter_list_yptwz_pl, null);
			holder.pinglunren = (TextView) convertView.findViewById(R.id.pinglunren);
			holder.chakanhuifu = (TextView) convertView.findViewById(R.id.chakanhuifu);
			holder.pingluntime = (TextView) convertView.findViewById(R.id.pingluntime);
			holder.pingluncontent = (TextView) convertView.findViewById(R.id.pingluncontent);
			holder.dianzhan = (TextView) convertView.findViewById(R.id.dianzhan);
			holder.delete = (TextView) convertView.findViewById(R.id.delete);
			holder.discuss = (TextView) convertView.findViewById(R.id.discuss);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Defaults stand in for missing keys. The author and content get fallback text, the time
		// is empty, and the reply and like labels start without a count.
		String pinglunren = "未知";
		String chakanhuifu = "回复";
		String pingluntime = "";
		String pingluncontent = "评论内容";
		String dianzhan = "点赞";

		if (mData.get(position).get("sname") != null) {
			pinglunren = mData.get(position).get("sname").toString();
		}
		// Appends the reply count in full-width brackets, so HFNUM 3 turns the reply label into
		// the label followed by （3）.
		if (mData.get(position).get("HFNUM") != null) {
			chakanhuifu = chakanhuifu + "（" + mData.get(position).get("HFNUM").toString() + "）";
		}
		if (mData.get(position).get("T_CREATE_DATE") != null) {
			pingluntime = mData.get(position).get("T_CREATE_DATE").toString();
		}
		if (mData.get(position).get("T_YPT_PL_CONTENT") != null) {
			pingluncontent = mData.get(position).get("T_YPT_PL_CONTENT").toString();
		}
		// A DZID means the current user already liked this comment. In that case the label
		// switches to the unlike text with DZNUM in brackets, and a click removes that like by
		// DZID. Otherwise, when there is a DZNUM, the label shows the like text with the count,
		// and a click posts a new like for this comment.
		if (mData.get(position).get("DZID") != null) {
			dianzhan = "取消赞";
			dianzhan = dianzhan + "（"+ mData.get(position).get("DZNUM").toString() + "）";
			holder.dianzhan.setText(dianzhan);
			holder.dianzhan.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					deletedianzhan(mData.get(position).get("DZID").toString());
				}
			});
		} else if (mData.get(position).get("DZNUM") != null) {
			dianzhan = dianzhan + "（" + mData.get(position).get("DZNUM").toString() + "）";
			holder.dianzhan.setText(dianzhan);
			holder.dianzhan.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dianzhan(mData.get(position).get("T_YPT_LM_WZ_ID").toString(), mData.get(position).get("ID").toString());
				}
			});
		}
		// T_PL_TYPE "2" marks the row as an instruction and relabels the author prefix. Any other
		// value, including a missing key, uses the comment prefix. The comparison is against a
		// String, so a numeric 2 in the map takes the else branch.
		if ("2".equals(mData.get(position).get("T_PL_TYPE"))) {
			holder.discuss.setText("批示人：");
		} else {
			holder.discuss.setText("评论人：");
		}

		// User id "1" sees the delete control on every row. Any other user sees it only on rows
		// whose T_USER_ID equals their own id.
		if ("1".equals(App.userid)) {
			holder.delete.setVisibility(View.VISIBLE);
		} else if (!App.userid.equals(mData.get(position).get("T_USER_ID").toString())) {
			holder.delete.setVisibility(View.GONE);
		} else {
			holder.delete.setVisibility(View.VISIBLE);
		}

		// The click handler uses the captured position, not this tag.
		holder.delete.setTag(position);
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion waits for confirmation. The negative button has no action and simply
				// closes the dialog.
				new AlertDialog.Builder(context).setMessage("确定删除！")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The server deletes by the comment's ID, read from the row when
								// the button is pressed.
								RequestParams param = new RequestParams();
								param.put("ID", mData.get(position).get("ID").toString());
								RequstClient.post(HttpUrl.httpurl + "app_wzpl/deletebyid.do", param,
										new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
											public void onSuccess(String data) {
												super.onSuccess(data);
												JSONObject json = JSON.parseObject(data);
												Log.d("", data);
												// Only code "200" changes the list; other codes show
												// nothing. Removal uses the index captured at bind
												// time. The size check stops an out-of-range removal
												// if the list shrank before the response arrived,
												// but a shifted list still loses whatever row is now
												// at position.
												if ("200".equals(json.get("code").toString())) {
													if (mData.size() > position) {
														mData.remove(position);
														notifyDataSetChanged();

													}
													Toast.makeText(context, json.get("msg").toString(), Toast.LENGTH_SHORT).show();
												}
											}

											// Failures show the message as a short toast and leave
											// the list unchanged.
											public void onFailure(String error, String message) {
												super.onFailure(error, message);
												Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
											}
										}));

							}
						}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
			}
		});

		holder.pinglunren.setText(pinglunren);
		holder.chakanhuifu.setText(chakanhuifu);
		holder.pingluntime.setText(pingluntime);
		holder.pingluncontent.setText(pingluncontent);
		// Opens the reply list for this comment, passing its ID as T_WZPL_ID and a huifu flag of
		// "true". A row without ID does nothing.
		holder.chakanhuifu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(context, FpyptQueryWzPlhfActivity.class);
				if (mData.get(position).get("ID") != null) {
					it.putExtra("T_WZPL_ID", mData.get(position).get("ID").toString());
					it.putExtra("huifu", "true");
					context.startActivity(it);
				}

			}
		});
		// A row click opens FpyptActivity for the row's T_YPT_ID and name; rows without T_YPT_ID
		// ignore the click.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(context, FpyptActivity.class);
				if (mData.get(position).get("T_YPT_ID") != null) {
					it.putExtra("T_YPT_ID", mData.get(position).get("T_YPT_ID").toString());
					it.putExtra("T_YPT_NAME", mData.get(position).get("T_YPT_NAME").toString());
					context.startActivity(it);
					System.out.println("T_YPT_ID:" + mData.get(position).get("T_YPT_ID").toString());
				}
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		public TextView pinglunren;
		public TextView chakanhuifu;
		public TextView pingluntime;
		public TextView pingluncontent;
		public TextView dianzhan;
		public TextView delete;
		public TextView discuss;

	}

	/**
	 * Maps null or the literal string "null" to the fallback text and returns any other value as
	 * given.
	 */
	String paduan(String data) {
		String content = data;
		if ("null".equals(data) || data == null) {
			content = "未知";
		}
		return content;
	}

	/**
	 * Posts a like of type "1" for the current user. On "200" it sends SET_NEWSLIST to the handler of
	 * the hosting activity, so the context must be a FpyptQueryWzPlActivity or the cast throws. On
	 * "199" it shows the server's msg; any other code is silent.
	 */
	public void dianzhan(String T_YPT_LM_WZ_ID, String T_WZPL_ID) {
		RequestParams param = new RequestParams();
		param.put("T_YPT_LM_WZ_ID", T_YPT_LM_WZ_ID);
		param.put("T_WZPL_ID", T_WZPL_ID);
		param.put("T_TYPE", "1");
		param.put("T_USER_ID", App.userid);
		RequstClient.post(HttpUrl.httpurl + "app_wzpl/dianzan.do", param,
				new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
					public void onSuccess(String data) {
						super.onSuccess(data);
						JSONObject json = JSON.parseObject(data);
						Log.d("", data);
						// Success does not touch the row here; the count changes only through
						// whatever the activity does with SET_NEWSLIST.
						if ("200".equals(json.get("code").toString())) {
							((FpyptQueryWzPlActivity) context).handler.obtainMessage(FpyptQueryWzPlActivity.SET_NEWSLIST).sendToTarget();
						}else{
							if ("199".equals(json.get("code").toString())) {
								Toast.makeText(context, json.get("msg").toString(), Toast.LENGTH_SHORT).show();
								
							}
						}
					}

					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}
				}));
	}

	/**
	 * Removes the like with the given ID, then handles the response the same way as dianzhan. On
	 * "200" the hosting FpyptQueryWzPlActivity is told to reload through SET_NEWSLIST, on "199"
	 * the server message is shown, and other codes are silent.
	 */
	public void deletedianzhan(String ID) {
		RequestParams param = new RequestParams();
		param.put("ID", ID);
		RequstClient.post(HttpUrl.httpurl + "app_wzpl/deletegzdzbyid.do", param,
				new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
					public void onSuccess(String data) {
						super.onSuccess(data);
						JSONObject json = JSON.parseObject(data);
						Log.d("", data);
						if ("200".equals(json.get("code").toString())) {
							((FpyptQueryWzPlActivity) context).handler.obtainMessage(FpyptQueryWzPlActivity.SET_NEWSLIST).sendToTarget();
						}else{
							if ("199".equals(json.get("code").toString())) {
								Toast.makeText(context, json.get("msg").toString(), Toast.LENGTH_SHORT).show();
							}
						}
					}

					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}
				}));
	}

	/**
	 * Returns the live list itself, so the owner can refill it and then call notifyDataSetChanged.
	 */
	public List<Map<String, Object>> getmData() {
		return mData;
	}
}
