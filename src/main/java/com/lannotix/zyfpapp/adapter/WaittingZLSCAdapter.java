/*
 * Binds queued picture records to rows of adapter_list_waitingzlsc, each showing a module label, a
 * target name and a thumbnail read from a local path. Thumbnails are loaded through an
 * SDCardImageLoader sized to the screen. Binding row 0 hands that row's progress bar to the host,
 * so the context must be a WaittingZlSCActivity for getView to run. deletedianzhan instead casts
 * the context to FpyptQueryWzPlActivity.
 */
package com.lannotix.zyfpapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.activity.FpyptQueryWzPlActivity;
import com.lannotix.zyfpapp.activity.WaittingZlSCActivity;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;
import com.lannotix.zyfpapp.util.SDCardImageLoader;
import com.lannotix.zyfpapp.util.ScreenUtils;

import java.util.List;
import java.util.Map;

public class WaittingZLSCAdapter extends BaseAdapter {
	private Context context;

	public WaittingZLSCAdapter(Context context, List<Map<String, Object>> Data) {
		super();
		System.out
				.println("*******************FpyPtAdapter**********************");
		this.mInflater = LayoutInflater.from(context);
		this.mData = Data;
		this.context = context;
		// The loader is built once per adapter with the screen width and height, and every row's
		// thumbnail goes through it.
		loader = new SDCardImageLoader(ScreenUtils.getScreenW(),
				ScreenUtils.getScreenH());

	}

	private LayoutInflater mInflater;
	/**
	 * Each map is one queued picture, indexed by row position.
	 */
	private List<Map<String, Object>> mData;
	private SDCardImageLoader loader;

	/**
	 * Held in the row's tag so a recycled row reuses its view references.
	 */
	public final class ViewHolder {

		public ImageView Jimage;
		public TextView glname;
		public TextView scmk;
		public ProgressBar progressbar;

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

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	/**
	 * Inflates and tags a new row only when no recycled view is given, then rebinds all fields for
	 * position i.
	 */
	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_list_waitingzlsc,
					null);

			holder.Jimage = (ImageView) convertView.findViewById(R.id.jimage);
			holder.scmk = (TextView) convertView.findViewById(R.id.scmk);
			holder.glname = (TextView) convertView.findViewById(R.id.glname);
			holder.progressbar = (ProgressBar) convertView
					.findViewById(R.id.jindutiao);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// The first row's progress bar is handed to the activity
		if (i == 0) {
			((WaittingZlSCActivity) context).progressbar = holder.progressbar;
		}
		// The label joins t_imagemk_name and t_image_sm with "--". Module "M" and description "S"
		// give "M--S", and with no description only the module, or the placeholder, is shown.
		String path = null;
		String scmk = "未知";
		String glname = "未知";
		if (mData.get(i).get("t_imagemk_name") != null) {
			scmk = mData.get(i).get("t_imagemk_name").toString();
		}
		if (mData.get(i).get("t_image_sm") != null) {

			scmk += "--" + mData.get(i).get("t_image_sm").toString();
		}
		if (mData.get(i).get("path") != null) {
			path = mData.get(i).get("path").toString();
		}
		if (mData.get(i).get("duixiang") != null) {
			glname = mData.get(i).get("duixiang").toString();
		}

		System.out.println("Jimage:" + path);
		System.out.println(holder.Jimage.getTag());
		// The tag is replaced with this row's path on every bind, and becomes null when the record
		// has no path.
		holder.Jimage.setTag(path);
		// A load is requested only for a non-null path.
		if (path != null) {
			loader.loadImage(4, path, holder.Jimage);
		}
		holder.scmk.setText(scmk);
		holder.glname.setText(glname);

		return convertView;
	}

	/**
	 * A successful delete casts the context to FpyptQueryWzPlActivity and sends SET_NEWSLIST to its
	 * handler. Code "199" shows the message, and other codes show nothing.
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
									((FpyptQueryWzPlActivity) context).handler
											.obtainMessage(FpyptQueryWzPlActivity.SET_NEWSLIST).sendToTarget();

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
