/*
 * Backs a grid or list with one cell per map in the supplied list, showing each map's "sname"
 * value, or 未知 when that key is absent or null. The list is kept by reference, so getCount and
 * every bind read its current contents. A tap on a cell passes that row's whole map to showwindow
 * on the hosting DiaoDuActivity, so the context given to the constructor must be that activity.
 */
package com.lannotix.zyfpapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.activity.DiaoDuActivity;
import com.lannotix.zyfpapp.tool.Options;

import java.util.List;
import java.util.Map;

public class DiaoDuFzzGrideviewAdapter extends BaseAdapter {
	private List<Map<String, Object>> mData;
	private LayoutInflater mInflater;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public DiaoDuFzzGrideviewAdapter(Context context, List<Map<String, Object>> Data) {
		System.out.println("*******************FpyPtAdapter**********************");
		this.mInflater = LayoutInflater.from(context);
		this.mData = Data;
		this.context = context;
		// Initialises the shared ImageLoader singleton with a default configuration built from
		// this context before any cell is bound.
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
		// A recycled cell already carries its holder as its tag, so findViewById runs only once
		// for each inflated view.
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.adapter_list_diaodu_cy, null);

			holder.name = (TextView) convertView.findViewById(R.id.dwname);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String nametext = "未知";
		if (mData.get(position).get("sname") != null) {
			nametext = mData.get(position).get("sname").toString();
		}
		
		holder.name.setText(nametext);

		// A new listener is set on every bind and captures this position, so a recycled cell opens
		// the map of the row it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((DiaoDuActivity) context).showwindow(mData.get(position));
			}
		});
		return convertView;
	}

	/**
	 * Maps null and the literal text "null" to 未知; any other string, including an empty one, is
	 * returned unchanged.
	 */
	String paduan(String str) {
		if ("null".equals(str) || str == null) {
			str = "未知";
		}
		return str;
	}

	public final class ViewHolder {
		public TextView name;

	}
}
