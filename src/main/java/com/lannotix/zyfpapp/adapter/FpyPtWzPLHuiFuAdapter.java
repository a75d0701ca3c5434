/*
 * Binds reply rows for one comment and shows the author, time and content from each row map.
 * getView reuses recycled views through a ViewHolder kept in the view tag. It fills missing keys
 * with fallback text or an empty time, and it installs a row click that opens FpyptActivity when
 * the map has a T_YPT_ID. The caller's list is kept by reference, so the count follows its later
 * changes.
 */
package com.lannotix.zyfpapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.activity.FpyptActivity;
import com.lannotix.zyfpapp.tool.Options;

import java.util.List;
import java.util.Map;

public class FpyPtWzPLHuiFuAdapter extends BaseAdapter {
	private List<Map<String, Object>> mData;
	private LayoutInflater mInflater;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	/**
	 * Holds the caller's list directly and initialises the shared ImageLoader singleton with the
	 * default configuration each time an adapter is constructed.
	 */
	public FpyPtWzPLHuiFuAdapter(Context context, List<Map<String, Object>> Data) {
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
		// Only a new row is inflated and searched; a recycled one returns its holder from getTag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.adapter_list_yptwz_plhuifu, null);
			holder.huifuren = (TextView) convertView.findViewById(R.id.huifuren);
			holder.huifutime = (TextView) convertView.findViewById(R.id.huifutime);
			holder.huifucontent = (TextView) convertView.findViewById(R.id.huifucontent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Defaults are assigned on every bind, so a reply without a name, date or content replaces
		// the text left by the row this view last showed.
		String pinglunren = "未知";
		String pingluntime = "";
		String pingluncontent = "评论内容";
		if (mData.get(position).get("sname") != null) {
			pinglunren = mData.get(position).get("sname").toString();
		}
		if (mData.get(position).get("T_HF_DATE") != null) {
			pingluntime = mData.get(position).get("T_HF_DATE").toString();
		}
		if (mData.get(position).get("T_WZPL_CONTENT") != null) {
			pingluncontent = mData.get(position).get("T_WZPL_CONTENT").toString();
		}
		holder.huifuren.setText(pinglunren);
		holder.huifutime.setText(pingluntime);
		holder.huifucontent.setText(pingluncontent);

		// The listener is set again on each bind with this position captured, so it reads the row
		// the view currently shows.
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
		public TextView huifuren;
		public TextView huifutime;
		public TextView huifucontent;
	}

	/**
	 * Null or "null" turns into the fallback text; anything else comes back unchanged.
	 */
	String paduan(String data) {
		String content = data;
		if ("null".equals(data) || data == null) {
			content = "未知";
		}
		return content;
	}
}
