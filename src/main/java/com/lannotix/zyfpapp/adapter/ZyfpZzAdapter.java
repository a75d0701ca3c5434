/*
 * Binds article maps (T_ZYTP_* keys and FBRNAME) to adapter_list_dongtai rows showing title,
 * summary, publish date, publisher and a title image. Rows are recycled through a ViewHolder
 * stored as the view tag. The image is loaded by the shared ImageLoader from HttpUrl.httpurl
 * joined to the stored image path, using the list display options. Tapping a row opens
 * ZyfpZaZhiXqActivity with that article's T_ZYTP_ID.
 */
package com.lannotix.zyfpapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.activity.ZyfpZaZhiXqActivity;
import com.lannotix.zyfpapp.tool.Options;
import com.lannotix.zyfpapp.util.HttpUrl;

import java.util.List;
import java.util.Map;

public class ZyfpZzAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Map<String, Object>> mData;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public ZyfpZzAdapter(Context context, List<Map<String, Object>> Data) {
		System.out.println("*******************ZyfpZzAdapter**********************");
		this.mInflater = LayoutInflater.from(context);
		this.mData = Data;
		this.context = context;
		// The shared ImageLoader is only initialized when no earlier code has already done so.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		// These options are what displayImage uses for every title image in the list.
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
		final ViewHolder holder;
		// The first use inflates the row and caches its views in the tag; recycled rows reuse
		// them, so each text is set again below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.adapter_list_dongtai, null);
			holder.Jimage = (ImageView) convertView.findViewById(R.id.Jimage);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.zhaiyao = (TextView) convertView.findViewById(R.id.zhaiyao);
			holder.fbsj = (TextView) convertView.findViewById(R.id.fbsj);
			holder.cjr = (TextView) convertView.findViewById(R.id.cjr);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Text fields default to an empty string, while the image path stays null so that a
		// missing image can be told apart.
		String JimageString = null, titleString="", zhaiyaoString= "", fbsjString= "", cjrString= "";
		if (mData.get(position).get("T_ZYTP_TITLEIMG") != null) {
			JimageString = mData.get(position).get("T_ZYTP_TITLEIMG")
					.toString();
		}
		if (mData.get(position).get("T_ZYTP_TITLE") != null) {
			titleString = mData.get(position).get("T_ZYTP_TITLE")
					.toString();
		}
		if (mData.get(position).get("T_ZYTP_ZHAIYAO") != null) {
			zhaiyaoString = mData.get(position).get("T_ZYTP_ZHAIYAO")
					.toString();
		}
		if (mData.get(position).get("T_ZYTP_FBDATE") != null) {
			fbsjString = mData.get(position).get("T_ZYTP_FBDATE").toString();
		}
		if (mData.get(position).get("FBRNAME") != null) {
			cjrString = mData.get(position).get("FBRNAME").toString();
		}

		holder.title.setText(titleString);
		holder.zhaiyao.setText(zhaiyaoString);
		holder.cjr.setText(cjrString);
		holder.fbsj.setText(fbsjString);
		if (JimageString != null) {
			holder.Jimage.setVisibility(View.VISIBLE);
			System.out.println("HttpUrl.httpurl+JimageString:"+HttpUrl.httpurl+JimageString);
			// The full URL is plain string concatenation, so the stored T_ZYTP_TITLEIMG must be a
			// path that completes HttpUrl.httpurl as it stands.
			imageLoader.displayImage(HttpUrl.httpurl+JimageString, holder.Jimage,
					options);

		} else {
			// Rows without a title image show the launcher icon.
			holder.Jimage.setImageResource(R.drawable.ic_launcher);
		}
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, ZyfpZaZhiXqActivity.class);
				// T_ZYTP_ID is read with toString and no null check, so every entry must carry it;
				// it is read from mData at click time for the captured position.
				it.putExtra("T_ZYTP_ID", mData.get(position).get("T_ZYTP_ID").toString());
				context.startActivity(it);
				System.out.println("****************onClick***************");
				System.out.println("T_ZYTP_ID:"+mData.get(position).get("T_ZYTP_ID").toString());
			}
		});

		return convertView;
	}

	/**
	 * Turns null or the literal text "null" into the unknown placeholder, and returns any other
	 * value unchanged.
	 */
	String paduan(String data) {
		if ("null".equals(data) || data == null) {
			data = "未知";
		}
		return data;

	}

	/**
	 * One holder per inflated row, caching the five views that getView fills for each article.
	 */
	public final class ViewHolder {
		/*
		 * T_ZYTP_TITLEIMG T_ZYTP_TITLE T_ZYTP_ZHAIYAO T_ZYTP_FBDATE FBRNAME
		 */
		public ImageView Jimage;
		public TextView zhaiyao;
		public TextView cjr;
		public TextView fbsj;
		public TextView title;
	}

}
