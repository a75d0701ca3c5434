/*
 * Supplies one row per project map to a list view, showing the xmname value, and turns taps on a
 * row into screens for that project. A tap opens the progress query screen with the project id,
 * the unit id and name split from id_name, and the project name. A long press opens the project
 * info screen. The click handlers keep only the row position and read mData again when tapped, so
 * they see the list as it is at that moment.
 */
package com.lannotix.zyfpapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.activity.MsjdXmInfoQueryActivity;
import com.lannotix.zyfpapp.activity.XmJinDuQueryActivity;
import com.lannotix.zyfpapp.tool.Options;

import java.util.List;
import java.util.Map;

public class MsjdXmQueryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Map<String, Object>> mData;
	private Context context;
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();  

	public MsjdXmQueryAdapter(Context context,List<Map<String, Object>> Data) {
		System.out.println("*******************FpyPtAdapter**********************");
		this.mInflater = LayoutInflater.from(context);
		this.mData = Data;
		this.context = context;
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);  
        imageLoader.init(config);  
		//图片展示参数
		options = Options.getListOptions();
	}

	//得到当前View条目的个数
	@Override
	public int getCount() {
		return mData.size();
	}

	//得到指定位置的item条目数据
	@Override
	public Object getItem(int position) {
		// Always null, and getItemId is always 0, so row data is reached only through mData by
		// position.
		return null;
	}

	//得到当前条目的ID
	@Override
	public long getItemId(int position) {
		return 0;
	}

	//重写getView//用于显示和管理每一个条目//int position:当前条目指定位置//View convertView：条目View视图
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view already carries its holder in the tag, set when it was first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_list_msjd_xmlb,
					null);
			holder.xmname = (TextView) convertView.findViewById(R.id.xmname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Copy of position captured by both handlers; they look the row up in mData when tapped
		// instead of keeping the map itself.
		final int i=position;
		String xmname ="未知";
		if(mData.get(position).get("xmname")!=null){
			xmname=mData.get(position).get("xmname").toString();
		}
		holder.xmname.setText(xmname);
		
		// Listeners are set again on every bind, so a recycled view always acts on the row it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("***************setOnClickListener******************");
				Intent it = new Intent(context, XmJinDuQueryActivity.class);		
				Bundle b=new Bundle();
				// xmid is read with toString(), so it must be present in the row map at tap time; a
				// missing xmname is left out.
				b.putString("xmid", mData.get(i).get("xmid").toString());
				// Concatenation turns a missing id_name into the text "null", which has no comma
				// and so takes the else branch.
				String idName=""+mData.get(i).get("id_name");
				if(idName.contains(","))
				{
				// For "12,Town" this gives dwid 12 and dwname Town; with more commas, only the
				// first two pieces are used.
				b.putString("dwid", idName.split(",")[0]);
				b.putString("dwname", idName.split(",")[1]);
				}
				else
				{
					b.putString("dwid", "");
					b.putString("dwname","---");
				}
				if(mData.get(i).get("xmname")!=null){
				b.putString("xmname", mData.get(i).get("xmname").toString());
				}
				
				it.putExtras(b);
				context.startActivity(it);
				System.out.println("***************setOnClickListener******************");
			}
		});
		// A long press opens the project's details with its progress reports, for the unit in id_name.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Intent it = new Intent(context, MsjdXmInfoQueryActivity.class);
				it.putExtra("xmid", mData.get(i).get("xmid").toString());
				String idName=""+mData.get(i).get("id_name");
				it.putExtra("xmt_dw_id", idName.contains(",") ? idName.split(",")[0] : "");
				context.startActivity(it);
				// Returning true consumes the long press, so the ordinary click does not also
				// fire.
				return true;
			}
		});
		System.out.println("***************convertView******************"+convertView.getHeight());
		return convertView;
	}

	String paduan(String data) {
		if ("null".equals(data) || data == null) {
			return "未知";
		} else {
			return data;
		}
	}

	public final class ViewHolder {
		public TextView xmname; 
	}
}
