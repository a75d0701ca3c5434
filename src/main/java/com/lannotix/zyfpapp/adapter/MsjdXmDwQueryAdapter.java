/*
 * Lists units in rows of adapter_list_msjd_dwlb, showing each map's "T_DW_NAME". Tapping a row
 * opens MsjdXmQueryActivity with the unit's "T_DW_ID" and the current text of the host activity's
 * area selector. The click handler casts the context to MsjdXmDwQueryActivity, so the adapter must
 * be built with that activity. Row views are recycled through a ViewHolder, and the listener is
 * rebound on every call.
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
import com.lannotix.zyfpapp.activity.MsjdXmDwQueryActivity;
import com.lannotix.zyfpapp.activity.MsjdXmQueryActivity;
import com.lannotix.zyfpapp.tool.Options;

import java.util.List;
import java.util.Map;

public class MsjdXmDwQueryAdapter extends BaseAdapter {
	/**
	 * Used to start the next activity and, after a cast, to read the host activity's selector.
	 */
	private Context context;

	private LayoutInflater mInflater;
	private List<Map<String, Object>> mData;

	// 获取图片加载实例
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public MsjdXmDwQueryAdapter(Context context,
			List<Map<String, Object>> data) {
		System.out
				.println("*******************FpyPtAdapter**********************");
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
		this.context = context;
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// Configures the shared ImageLoader singleton with default settings and loads the list
		// display options.
		options = Options.getListOptions();
	}

	/**
	 * 组件集合，对应列表项布局中的控件
	 */
	public final class ViewHolder {
		public TextView dwname;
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
		// A row is inflated only when there is no recycled view, and its name view is stored in
		// the tag for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.adapter_list_msjd_dwlb, null);
			holder.dwname = (TextView) convertView.findViewById(R.id.dwname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Copied into a final local so the click listener can capture the row position.
		final int index = position;
		// A missing or null unit name shows the placeholder.
		String dwname = "未知";
		if (mData.get(position).get("T_DW_NAME") != null) {
			dwname = mData.get(position).get("T_DW_NAME").toString();
		}

		holder.dwname.setText(dwname);
		System.out.println("***************convertView******************");
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("***************setOnClickListener******************");
				Intent it = new Intent(context, MsjdXmQueryActivity.class);
				// The selector text is read when the row is tapped, not when it is bound, so the
				// value sent as "t_dq_name" reflects the current selection.
				if (((MsjdXmDwQueryActivity) context).getSpinner_di().getText() != null) {
					it.putExtra("t_dq_name", ((MsjdXmDwQueryActivity) context)
							.getSpinner_di().getText().toString());
				}
				// "T_DW_ID" is read without a null check, so every row needs it before it can be
				// tapped.
				it.putExtra("xmt_dw_id", mData.get(index).get("T_DW_ID")
						.toString());

				context.startActivity(it);
				System.out.println("***************setOnClickListener******************");
			}
		});
		System.out.println("***************convertView******************");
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
