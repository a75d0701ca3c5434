/*
 * Binds a list of row maps to inflated list rows, one map per row, and shows five text fields read
 * from fixed keys. getView reuses recycled views through a ViewHolder stored as the view tag. It
 * fills each text view with the map's value or an empty string, and it installs a click listener
 * that opens FpyptActivity for that row. The list passed to the constructor is held by reference,
 * so the count follows whatever the caller later adds or removes.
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

public class FpyPtAdapter extends BaseAdapter{
	private List<Map<String, Object>> mData;
	private LayoutInflater mInflater;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * Keeps the caller's list rather than a copy, so a null list makes getCount throw. It also
	 * initialises the shared ImageLoader singleton with default settings and loads the list
	 * display options from Options.
	 */
	public FpyPtAdapter(Context context,List<Map<String, Object>> Data) {
		System.out.println("*******************FpyPtAdapter**********************");
		this.mInflater = LayoutInflater.from(context);
		this.mData=Data;
		this.context=context;
		ImageLoaderConfiguration configuration=ImageLoaderConfiguration.createDefault(context);
		imageLoader.init(configuration);
		options=Options.getListOptions();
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
		ViewHolder holder=null;
		// Only a new row is inflated and searched for its five text views. A recycled row brings
		// its holder back through getTag, which saves the findViewById calls.
		if (convertView == null) {
			holder=new ViewHolder();  
			
			convertView = mInflater.inflate(R.layout.adapter_list_ypt, null);
			holder.cjr = (TextView)convertView.findViewById(R.id.cjr);
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.cjsj = (TextView)convertView.findViewById(R.id.cjsj);
			holder.fangwenliang = (TextView)convertView.findViewById(R.id.fangwenliang);
			holder.wzs = (TextView)convertView.findViewById(R.id.wzs);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Each field defaults to an empty string, so a missing key clears text left over from the
		// row this view last showed instead of keeping it.
		String cjr="";
		String title="";
		String cjsj="";
		String fangwenliang="";
		String wzs="";
		if(mData.get(position).get("T_SQR_XM")!=null){
			cjr=mData.get(position).get("T_SQR_XM").toString();
		}
		if(mData.get(position).get("T_YPT_NAME")!=null){
			title=mData.get(position).get("T_YPT_NAME").toString();
		}
		if(mData.get(position).get("T_YPT_CJSJ")!=null){
			cjsj=mData.get(position).get("T_YPT_CJSJ").toString();
		}
		if(mData.get(position).get("T_YPT_FWL")!=null){
			fangwenliang=mData.get(position).get("T_YPT_FWL").toString();
		}
		if(mData.get(position).get("WZNUM")!=null){
			wzs=mData.get(position).get("WZNUM").toString();
		}
		holder.title.setText(title);
		holder.cjr.setText(cjr);
		holder.fangwenliang.setText(fangwenliang);
		holder.cjsj.setText(cjsj);
		holder.wzs.setText(wzs);
		// The listener is replaced on every bind and captures this position. The click does
		// nothing when the row has no T_YPT_ID; otherwise it passes the id and name to
		// FpyptActivity.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it=new Intent(context,FpyptActivity.class);
				if(mData.get(position).get("T_YPT_ID")!=null){
					it.putExtra("T_YPT_ID",mData.get(position).get("T_YPT_ID").toString());
					it.putExtra("T_YPT_NAME",mData.get(position).get("T_YPT_NAME").toString());
					context.startActivity(it);
					System.out.println("T_YPT_ID:"+mData.get(position).get("T_YPT_ID").toString());
				}
			}
		});
			return convertView;
	}
	
	 public final class ViewHolder{
	        public TextView cjr;
	        public TextView title;
	        public TextView cjsj;
	        public TextView fangwenliang;
	        public TextView wzs;
	    }
	
	 /**
	  * Returns the fallback text when data is null or the literal string "null", and returns data
	  * unchanged otherwise.
	  */
	 String paduan(String data){
		String content=data;
			if("null".equals(data)||data==null)
			{
				content="未知";
			}
		return content;
	}
}
