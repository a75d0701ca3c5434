/*
 * Binds a list of household records, one map per row keyed by field name, to rows of the
 * adapter_list_pkh layout, and turns taps on those rows into screen launches or server calls.
 * getView fills each row with the name, address, two coordinate fields, a joined location string
 * and a picture label, then attaches listeners that read the same map at that row's position.
 * Tapping the picture label or the row opens ZlSCImgActivity, the member link opens
 * ZlSCPkhcyInfoActivity, and the coordinate link opens a confirm dialog whose confirm button calls
 * updatejdwd. Server success handlers cast the context to PingKuHuQueryMyActivity, so the adapter
 * must be created with that activity for those calls.
 */
package com.lannotix.zyfpapp.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.lannotix.zyfpapp.activity.PingKuHuQueryMyActivity;
import com.lannotix.zyfpapp.activity.ZlSCImgActivity;
import com.lannotix.zyfpapp.activity.ZlSCPkhcyInfoActivity;
import com.lannotix.zyfpapp.tool.Options;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.List;
import java.util.Map;

public class PkhlbAdapter extends BaseAdapter {
	private Context context;
	private Dialog dialog;

	/**
	 * Keeps the caller's list by reference rather than copying it, and initialises the shared
	 * ImageLoader singleton with a default configuration built from the context.
	 */
	public PkhlbAdapter(Context context, List<Map<String, Object>> Data) {
		super();
		System.out
				.println("*******************FpyPtAdapter**********************");
		this.mInflater = LayoutInflater.from(context);
		this.mData = Data;
		this.context = context;

		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = Options.getListOptions();

	}

	private LayoutInflater mInflater;
	/**
	 * Each map is one household, and its index is the row position used by getCount, getView and
	 * every click listener.
	 */
	private List<Map<String, Object>> mData;

	/**
	 * Caches the row's views and is stored as the row's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	public final class ViewHolder {
		public TextView zbgx;

		public TextView t_pkhcy_name;
		public TextView t_pkh_address;
		public TextView t_pkh_jd;
		public TextView t_pkh_wd;
		public TextView tpzlsc;
		public TextView t_pkh_szd;
		public TextView chakancy;

	}

	@Override
	public int getCount() {
		// One row per record; the list must be non-null.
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

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	/**
	 * Inflates and tags a new row only when no recycled view is given, otherwise reuses its
	 * holder. Texts and listeners are set again on every call, so a recycled row always shows and
	 * acts on the record at its new position.
	 */
	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_list_pkh, null);

			holder.t_pkhcy_name = (TextView) convertView
					.findViewById(R.id.t_pkhcy_name);
			holder.zbgx = (TextView) convertView.findViewById(R.id.zbgx);
			holder.t_pkh_address = (TextView) convertView
					.findViewById(R.id.t_pkh_address);
			holder.t_pkh_jd = (TextView) convertView
					.findViewById(R.id.t_pkh_jd);
			holder.t_pkh_wd = (TextView) convertView
					.findViewById(R.id.t_pkh_wd);
			holder.tpzlsc = (TextView) convertView.findViewById(R.id.tpzlsc);

			holder.t_pkh_szd = (TextView) convertView
					.findViewById(R.id.t_pkh_szd);
			holder.chakancy = (TextView) convertView
					.findViewById(R.id.chakancy);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// Missing display fields show "--". Missing location parts stay empty so they add nothing
		// to the joined location string.
		String t_pkhcy_name = "--";
		String t_pkh_address = "--";
		String t_pkh_jd = "--";
		String t_pkh_wd = "--";
		String xian = "";
		String zhen = "";
		String cun = "";
		String zlsc = "家庭图片";
		if (mData.get(i).get("t_pkhcy_name") != null) {
			t_pkhcy_name = mData.get(i).get("t_pkhcy_name").toString();
		}
		if (mData.get(i).get("t_pkh_address") != null) {
			t_pkh_address = mData.get(i).get("t_pkh_address").toString();
		}
		if (mData.get(i).get("t_pkh_jd") != null) {
			t_pkh_jd = mData.get(i).get("t_pkh_jd").toString();
		}
		if (mData.get(i).get("t_pkh_wd") != null) {
			t_pkh_wd = mData.get(i).get("t_pkh_wd").toString();
		}
		if (mData.get(i).get("xian") != null) {
			xian = mData.get(i).get("xian").toString();
		}
		if (mData.get(i).get("zhen") != null) {
			zhen = mData.get(i).get("zhen").toString();
		}
		if (mData.get(i).get("cun") != null) {
			cun = mData.get(i).get("cun").toString();
		}
		// Join the location levels, skipping a level equal to the one above it
		String t_pkh_szd = xian;
		// Only adjacent levels are compared. For example, xian "A", zhen "A" and cun "B" give
		// "AB", and all three equal to "A" give "A".
		if (!zhen.equals(xian)) {
			t_pkh_szd += zhen;
		}
		if (!cun.equals(zhen)) {
			t_pkh_szd += cun;
		}
		holder.t_pkhcy_name.setText(t_pkhcy_name);
		holder.t_pkh_address.setText(t_pkh_address);
		holder.t_pkh_jd.setText(t_pkh_jd);
		holder.t_pkh_wd.setText(t_pkh_wd);
		holder.t_pkh_szd.setText(t_pkh_szd);

		// A tp_num of 3 turns the label into the base text followed by "(3)".
		if (mData.get(i).get("tp_num") != null) {
			zlsc += "(" + mData.get(i).get("tp_num").toString() + ")";
		}
		holder.tpzlsc.setText(zlsc);
		// The confirm dialog opens only when the record has a t_pkh_id. Otherwise the tap only
		// prints.
		holder.zbgx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("t_pkh_id:" + mData.get(i).get("t_pkh_id"));
				if (mData.get(i).get("t_pkh_id") != null) {
					dialong(mData.get(i).get("t_pkh_id").toString());
				}
			}
		});
		holder.chakancy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent is built before the check but started only when t_pkh_id exists.
				// duixiang is optional, and the id travels under the key t_pkh_id.
				Intent it = new Intent(context, ZlSCPkhcyInfoActivity.class);
				if (mData.get(i).get("t_pkh_id") != null) {
					if (mData.get(i).get("t_pkhcy_name") != null) {
						it.putExtra("duixiang", mData.get(i).get("t_pkhcy_name")
								.toString());
					}
					it.putExtra("t_pkh_id", mData.get(i).get("t_pkh_id")
							.toString());
					it.putExtra("t_imagemk_name", "贫困户数据采集");
					context.startActivity(it);
				}

			}
		});
		// The picture label and the whole row start the same screen, passing the household id
		// under t_image_glid instead of t_pkh_id.
		holder.tpzlsc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, ZlSCImgActivity.class);
				if (mData.get(i).get("t_pkh_id") != null) {
					if (mData.get(i).get("t_pkhcy_name") != null) {
						it.putExtra("duixiang", mData.get(i).get("t_pkhcy_name")
								.toString());
					}
					it.putExtra("t_image_glid", mData.get(i).get("t_pkh_id")
							.toString());
					it.putExtra("t_imagemk_name", "贫困户数据采集");

					context.startActivity(it);
				}

			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, ZlSCImgActivity.class);
				if (mData.get(i).get("t_pkh_id") != null) {
					if (mData.get(i).get("t_pkhcy_name") != null) {
						it.putExtra("duixiang", mData.get(i).get("t_pkhcy_name")
								.toString());
					}
					it.putExtra("t_image_glid", mData.get(i).get("t_pkh_id")
							.toString());
					it.putExtra("t_imagemk_name", "贫困户数据采集");
					context.startActivity(it);
				}

			}
		});

		return convertView;
	}

	/**
	 * Returns a placeholder for null or for the literal text "null", and the input unchanged
	 * otherwise. The constant-first equals makes the null case reach the placeholder branch.
	 */
	String paduan(String data) {
		if ("null".equals(data) || data == null) {
			return "未知";

		} else {
			return data;
		}

	}

	/**
	 * Sends the values currently held in App.lontitude and App.latitude for this household. On
	 * code "200" it shows the message and sends SET_NEWSLIST to the activity's handler. "199" only
	 * shows the message, and any other code shows nothing.
	 */
	public void updatejdwd(String t_pkh_id) {
		System.out.println("*****************updatejdwd***************");

		// The coordinates are read when the user confirms, so the request carries whatever App
		// holds at that moment, turned into text by string concatenation.
		RequestParams param = new RequestParams();
		param.put("t_pkh_id", t_pkh_id);
		param.put("t_pkh_jd", App.lontitude + "");
		param.put("t_pkh_wd", App.latitude + "");
		param.put("usid", App.userid);
		RequstClient.post(
				HttpUrl.httpurl + "t_pkh/update.do", param,
				new LoadCacheResponseLoginouthandler(context,
						new LoadDatahandler() {

							@Override
							public void onSuccess(String data) {

								super.onSuccess(data);
								JSONObject json = JSON.parseObject(data);
								Log.d("", data);
								// The response code is compared as a string, so a numeric or a
								// string code of 200 both match.
								if ("200".equals(json.get("code").toString())) {
									Toast.makeText(context,
											json.get("msg").toString(),
											Toast.LENGTH_SHORT).show();
									((PingKuHuQueryMyActivity) context).handler
											.obtainMessage(PingKuHuQueryMyActivity.SET_NEWSLIST).sendToTarget();

								} else if ("199".equals(json.get("code")
										.toString())) {
									Toast.makeText(context,
											json.get("msg").toString(),
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								Toast.makeText(context, message, Toast.LENGTH_SHORT)
										.show();
							}

						}));
	}

	/**
	 * show() comes before setContentView because an AlertDialog installs its own layout when first
	 * shown, and replacing the window content afterwards is what keeps the custom layout. Cancel
	 * only hides the dialog, while confirm sends the update for this id and then hides it.
	 */
	public void dialong(final String id) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context)
				.create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_xuanzhetishi);
		Button tv_title = (Button) window.findViewById(R.id.negativeButton);
		Button queding = (Button) window.findViewById(R.id.queding);
		TextView contenttxt = ((TextView) window.findViewById(R.id.contenttxt));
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
	 * Posts the ID to the delete endpoint. On "200" it only asks the host activity to reload its
	 * list, with no toast, while "199" and network failures show the message.
	 */
	public void deletedianzhan(String ID) {
		RequestParams param = new RequestParams();
		param.put("ID", ID);
		RequstClient.post(
				HttpUrl.httpurl + "app_wzpl/deletegzdzbyid.do", param,
				new LoadCacheResponseLoginouthandler(context,
						new LoadDatahandler() {

							@Override
							public void onSuccess(String data) {

								super.onSuccess(data);
								JSONObject json = JSON.parseObject(data);
								Log.d("", data);
								if ("200".equals(json.get("code").toString())) {
									((PingKuHuQueryMyActivity) context).handler
											.obtainMessage(PingKuHuQueryMyActivity.SET_NEWSLIST).sendToTarget();

								} else if ("199".equals(json.get("code")
										.toString())) {
									Toast.makeText(context,
											json.get("msg").toString(),
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								Toast.makeText(context, message, Toast.LENGTH_SHORT)
										.show();
							}

						}));
	}

}
