/*
 * Binds row maps to rows of adapter_list_msjd_jzcm, showing "JZTITLENAME" in one text view and
 * "JZTIME" in the other. Tapping a row opens MsjdJzcmXQActivity with that row's "JZID". Row views
 * are recycled through a ViewHolder kept in the row tag. The click listener is replaced on every
 * bind so it always refers to the current position.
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
import com.lannotix.zyfpapp.activity.MsjdJzcmXQActivity;
import com.lannotix.zyfpapp.tool.Options;

import java.util.List;
import java.util.Map;

public class JzcmNewsAdapter extends BaseAdapter {
	private Context context;

	private LayoutInflater mInflater;
	/**
	 * The backing list is held as given. Its size is the row count, and maps are read by position.
	 */
	private List<Map<String, Object>> mData;

	// 获取图片加载实例
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public JzcmNewsAdapter(Context context, List<Map<String, Object>> data) {
		System.out
				.println("*******************FpyPtAdapter**********************");
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
		this.context = context;
		// Configures the shared ImageLoader singleton with default settings.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = Options.getListOptions();
	}

	/**
	 * 组件集合，对应列表项布局中的控件
	 */
	public final class ViewHolder {
		public TextView CCONTENTNAME;
		public TextView ABSTRACTS;
	}

	/**
	 * 获得行数
	 */
	@Override
	public int getCount() {

		return mData.size();
	}

	/**
	 * 获得某一行的数据
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * 获得某一行的id
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 获得某一行的View
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A row is inflated, and its two TextViews are looked up, only when there is no recycled
		// view. Otherwise the stored holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.adapter_list_msjd_jzcm, null);

			holder.CCONTENTNAME = (TextView) convertView
					.findViewById(R.id.CCONTENTNAME);
			holder.ABSTRACTS = (TextView) convertView
					.findViewById(R.id.ABSTRACTS);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Copied into a final local so the click listener can capture the row position.
		final int index = position;
		// Missing values show as empty text here rather than as a placeholder.
		String CCONTENTNAMEString = "";
		String ABSTRACTSString = "";

		if (mData.get(position).get("JZTITLENAME") != null) {
			CCONTENTNAMEString = mData.get(position).get("JZTITLENAME")
					.toString();
		}

		if (mData.get(position).get("JZTIME") != null) {
			ABSTRACTSString = mData.get(position).get("JZTIME").toString();
		}

		holder.CCONTENTNAME.setText(CCONTENTNAMEString);
		holder.ABSTRACTS.setText(ABSTRACTSString);
		// Replacing the listener on each bind keeps a recycled row from opening the entry it
		// showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent it = new Intent(context, MsjdJzcmXQActivity.class);
				// A row without "JZID" does nothing when tapped, because the activity is started
				// only inside this check.
				if (mData.get(index).get("JZID") != null) {
					it.putExtra("JZID", mData.get(index).get("JZID")
							.toString());
					context.startActivity(it);
				}

			}
		});

		return convertView;
	}

	/**
	 * Returns the placeholder for null or the literal text "null", and otherwise returns the input
	 * unchanged.
	 */
	String paduan(String data) {
		if ("null".equals(data) || data == null) {
			data = "未知";
		}
		return data;
	}

}
