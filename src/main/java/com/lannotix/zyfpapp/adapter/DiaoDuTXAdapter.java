/*
 * Builds standalone views from one map at a time. getView and getViewdw inflate adapter_diaodu_tx
 * and request an avatar by posting the map's ryid and App.userid to staff/findFace.do. getViewFZZ
 * shows only a name in adapter_list_msjd_dwlb. getViewZY loads an image from the map's title path
 * through the shared ImageLoader. Each method initialises the ImageLoader and options again before
 * binding. Avatar responses arrive later on the request callback, so the returned view can be
 * shown before its picture is set.
 */
package com.lannotix.zyfpapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.tool.Options;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.AsyncBitmapLoader;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.Map;

/**
 * Not a list adapter. Each getView* call inflates a new standalone view from a single map, and the
 * caller decides where it goes. The fields context and map are overwritten by every call.
 */
public class DiaoDuTXAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private Map<String, Object> map;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	/**
	 * Sets the name from sname, or 未知 when it is missing, and sends the avatar request only when
	 * ryid is non-null.
	 */
	public View getView(Map<String, Object> maps, Context contexts) {
		this.context = contexts;
		this.map = maps;
		this.mInflater = LayoutInflater.from(context);
		// Initialises the ImageLoader singleton with a default configuration from the caller's
		// context on every call.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = Options.getListOptions();
		ViewHolder holder = null;

		View convertView = null;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_diaodu_tx, null);
			holder.touxiang = (ImageView) convertView
					.findViewById(R.id.touxiang);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String nametext = "未知";

		if (map.get("sname") != null) {
			nametext = map.get("sname").toString();
		}
		holder.name.setText(nametext);
		if (map.get("ryid") != null) {
			System.out.println("***************getfindface******************");
			// The callback keeps this call's avatar view and loader, so a later call does not
			// take over the response.
			final ImageView touxiang = holder.touxiang;
			RequestParams params = new RequestParams();
			// ryid is sent as its string form under "id", together with the current user.
			params.put("id", map.get("ryid").toString());
			params.put("userid", App.userid);
			final AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader();
			RequstClient.post(HttpUrl.httpurl + "staff/findFace.do", params,
					new LoadCacheResponseLoginouthandler(context,
							new LoadDatahandler() {
								@Override
								public void onSuccess(String data) {
									// A null or empty body leaves the image view unchanged.
									// Otherwise the body itself is the bitmap location, whereas
									// getViewdw puts HttpUrl.httpurl in front of it.
									if (data != null && !"".equals(data)) {
										System.out.println(data);
										asyncBitmapLoader.loadBitmap(touxiang, data);
									}
								}

								@Override
								public void onFailure(String error, String message) {
									// The toast reads the context field when the failure arrives,
									// so it uses the context of the most recent call on this
									// instance.
									super.onFailure(error, message);
									Toast.makeText(context, message,
											Toast.LENGTH_SHORT).show();
								}
							}));
		}
		System.out.println("***************convertView******************");
		return convertView;
	}

	/**
	 * Maps null and the literal text "null" to 未知 and returns every other string as it is.
	 */
	String paduan(String str) {
		if ("null".equals(str) || str == null) {
			str = "未知";
		}
		return str;
	}

	public final class ViewHolder {
		public TextView name;
		public ImageView touxiang;
	}

	/**
	 * Binds only a name, from sname or 未知, into adapter_list_msjd_dwlb, and sends no request.
	 */
	public View getViewFZZ(Map<String, Object> maps, Context contexts) {
		this.context = contexts;
		this.map = maps;
		this.mInflater = LayoutInflater.from(context);
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = Options.getListOptions();
		CyHolder holder = null;

		View convertView = null;
		if (convertView == null) {

			holder = new CyHolder();
			convertView = mInflater.inflate(
					R.layout.adapter_list_msjd_dwlb, null);

			holder.name = (TextView) convertView.findViewById(R.id.dwname);
			convertView.setTag(holder);
		} else {
			holder = (CyHolder) convertView.getTag();
		}

		String nametext = "未知";
		if (map.get("sname") != null) {
			nametext = map.get("sname").toString();
		}
		holder.name.setText(nametext);
		System.out.println("***************convertView******************");
		return convertView;
	}

	public final class CyHolder {
		public TextView name;

	}

	/**
	 * A non-empty title is appended to HttpUrl.httpurl and loaded with the list options. For
	 * example, title "img/a.png" loads HttpUrl.httpurl + "img/a.png". An empty or missing title
	 * shows ic_launcher, and no name is set.
	 */
	public View getViewZY(Map<String, Object> maps, Context contexts) {
		this.context = contexts;
		this.map = maps;
		this.mInflater = LayoutInflater.from(context);
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = Options.getListOptions();
		ViewHolder holder = null;

		View convertView = null;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_diaodu_tx, null);
			holder.touxiang = (ImageView) convertView
					.findViewById(R.id.touxiang);
			convertView.setTag(holder);
		}
		String url = "";
		if (map.get("title") != null) {
			url = map.get("title").toString();
			// The image view is made VISIBLE only when title is present; a missing title changes
			// only the image.
			holder.touxiang.setVisibility(View.VISIBLE);
			if (!"".equals(url)) {
				// 有头像显示头像
				imageLoader.displayImage(
						HttpUrl.httpurl + map.get("title").toString(),
						holder.touxiang, options);
			} else {
				// 显示默认头像
				holder.touxiang.setImageResource(R.drawable.ic_launcher);
			}
		} else {
			holder.touxiang.setImageResource(R.drawable.ic_launcher);
		}
		System.out.println("***************convertView******************");
		return convertView;
	}

	/**
	 * Makes the same avatar request as getView but sets no name, and puts HttpUrl.httpurl in front
	 * of the returned path before loading it.
	 */
	public View getViewdw(Map<String, Object> maps, Context contexts) {
		this.context = contexts;
		this.map = maps;
		this.mInflater = LayoutInflater.from(context);
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = Options.getListOptions();
		ViewHolder holder = null;

		View convertView = null;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_diaodu_tx, null);
			holder.touxiang = (ImageView) convertView
					.findViewById(R.id.touxiang);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (map.get("ryid") != null) {
			System.out.println("***************getfindface******************");
			// The image view is captured in a final local, so the later callback fills the view
			// built by this call.
			final ImageView touxiang = holder.touxiang;
			RequestParams params = new RequestParams();
			params.put("id", map.get("ryid").toString());
			params.put("userid", App.userid);
			final AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader();
			RequstClient.post(HttpUrl.httpurl + "staff/findFace.do", params,
					new LoadCacheResponseLoginouthandler(context,
							new LoadDatahandler() {
								@Override
								public void onSuccess(String data) {
									if (data != null && !"".equals(data)) {
										asyncBitmapLoader.loadBitmap(touxiang, HttpUrl.httpurl + data);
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

		return convertView;
	}
}
