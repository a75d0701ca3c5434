/*
 * Lists content items from a list of maps, each row showing the CCONTENTNAME and ABSTRACTS values,
 * or blanks when they are absent. Tapping a row opens MsjdDjfgXQActivity with the row's CID passed
 * as the "cid" extra. Rows without CID do nothing when tapped. The list is kept by reference, so
 * the count and every bind follow its current contents.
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
import com.lannotix.zyfpapp.activity.MsjdDjfgXQActivity;
import com.lannotix.zyfpapp.tool.Options;

import java.util.List;
import java.util.Map;

public class DjfgNewsAdapter extends BaseAdapter {
	private List<Map<String, Object>> mData;
	private LayoutInflater mInflater;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public DjfgNewsAdapter(Context context, List<Map<String, Object>> Data) {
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
		// A recycled row already carries its holder as its tag, so the two view lookups run only
		// when a row is first inflated.
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.adapter_list_msjd_djfg, null);

			holder.CCONTENTNAME = (TextView) convertView
					.findViewById(R.id.CCONTENTNAME);
			holder.ABSTRACTS = (TextView) convertView.findViewById(R.id.ABSTRACTS);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Missing values show an empty string here rather than the 未知 that paduan returns.
		String CCONTENTNAMEString ="";
		String ABSTRACTSString ="";
		if (mData.get(position).get("CCONTENTNAME") != null) {
			CCONTENTNAMEString = mData.get(position).get("CCONTENTNAME").toString();
		}
		if (mData.get(position).get("ABSTRACTS") != null) {
			ABSTRACTSString = mData.get(position).get("ABSTRACTS").toString();
		}
		holder.CCONTENTNAME.setText(CCONTENTNAMEString);
		holder.ABSTRACTS.setText(ABSTRACTSString);

		// A new listener is set on each bind and captures position, so a recycled row opens the
		// item it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context,
						MsjdDjfgXQActivity.class);
				// Without a CID no activity is started, so the tap is silently ignored.
				if (mData.get(position).get("CID") != null) {
					it.putExtra("cid", mData.get(position).get("CID").toString());
					context.startActivity(it);
				}
			}
		});
		return convertView;
	}

	/**
	 * Returns 未知 for null or the literal text "null"; any other string, including an empty one, is
	 * returned unchanged.
	 */
	String paduan(String str) {
		if ("null".equals(str) || str == null) {
			str = "未知";
		}
		return str;
	}

	public final class ViewHolder {
		public TextView CCONTENTNAME;		
		public TextView ABSTRACTS;

	}
}
