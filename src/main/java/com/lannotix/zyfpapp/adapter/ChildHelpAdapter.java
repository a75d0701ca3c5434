/*
 * Adapter for help records. Each row map supplies the measure (bfcsn) and the situation (bfqk),
 * shown under one fixed name passed to the constructor. Each row's change link carries its map as
 * tag and forwards clicks to the caller's listener. setList swaps the backing list, and the caller
 * must still call notifyDataSetChanged for the view to follow.
 */
package com.lannotix.zyfpapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannotix.zyfpapp.R;

import java.util.List;
import java.util.Map;

/**
 * 帮扶记录列表适配器
 */
public class ChildHelpAdapter extends BaseAdapter  {
	public LayoutInflater mInflater;
	private String helpName="";
	public List<Map<String, Object>> list;
	public Context context;
	private View.OnClickListener clickListener;
	public ChildHelpAdapter(Context context, List<Map<String, Object>> Data,
			View.OnClickListener clickListener, String helpName) {
		mInflater = LayoutInflater.from(context);
		this.list = Data;
		this.context = context;
		this.clickListener=clickListener;
		this.helpName=helpName;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row map; getItemId likewise returns the position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// For a fresh view the holder is built here and stored as tag at the end of getView;
		// recycled views read it back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_data_collection_help, null);
			holder.help_name = (TextView) convertView.findViewById(R.id.help_name);
			holder.help_step = (TextView) convertView.findViewById(R.id.help_step);
			holder.help_result = (TextView) convertView.findViewById(R.id.help_result);
			holder.help_change = (TextView) convertView.findViewById(R.id.help_change);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Missing keys display as empty text.
		String bfcsn="";
		String bfqk="";
		if(list.get(position).get("bfcsn")!=null){
			bfcsn=list.get(position).get("bfcsn").toString();
		}
		if(list.get(position).get("bfqk")!=null){
			bfqk=list.get(position).get("bfqk").toString();
		}
		// helpName is the same for every row.
		holder.help_name.setText(helpName+"");
		holder.help_step.setText(bfcsn+"");
		holder.help_result.setText(bfqk+"");
		
		// The tag is the row map itself, so the listener works on that row's own data.
		holder.help_change.setTag(list.get(position));
		holder.help_change.setOnClickListener(clickListener);
		convertView.setTag(holder);
		return convertView;
	}
	public final class ViewHolder {
		private TextView help_name;//帮扶对象
		private TextView help_step;//帮扶措施
		private TextView help_result;//帮扶情况
		private TextView help_change;// 更改
		}
	public List<Map<String, Object>> getList() {
		return list;
	}

	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}
	
	}
