/*
 * Adapter for a grid of units on the dispatch screen: each cell shows a row's dwname, or 未知 when
 * it is absent. Tapping a cell stores the row's dwid in the hosting DiaoDuActivity and sends
 * RESETDIAODU to its handler, so the context passed in must be that activity.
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

/**
 * @说明   调度委派 单位列表适配器
 */
public class DiaoDuCyGrideviewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Kept as the list reference given by the caller, so its changes show after
	 * notifyDataSetChanged.
	 */
	private List<Map<String, Object>> mData;
	private Context  context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	public DiaoDuCyGrideviewAdapter(Context context, List<Map<String, Object>> Data) {
		System.out.println("*******************FpyPtAdapter**********************");
		mInflater = LayoutInflater.from(context);
		this.mData =Data;
		this.context = context;
		// Initialises the shared ImageLoader with a default configuration; options are kept, but
		// getView loads no images.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = Options.getListOptions();
	}
	
	
	
    public int getCount() {
        return mData.size();
    }
    
    public Object getItem(int position) {
        // Returns null for every position and getItemId returns 0; row data is reached through
        // mData inside getView.
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

	public View getView(final int position, View convertView, ViewGroup parent) {
		final  ViewHolder holder;
		// Only the name view is looked up, and it is cached in the holder tag for recycled cells.
		if (convertView == null ) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_list_diaodu_dw, null);
			holder.name = (TextView) convertView.findViewById(R.id.dwname);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		String name="未知";
		if(mData.get(position).get("dwname")!=null){
			name=mData.get(position).get("dwname").toString();
		}
		holder.name.setText(name);
		// The click listener below is set on every bind, so a recycled cell selects its current
		// row. dwid is read with toString at click time, so each row needs it. RESETDIAODU tells the
		// activity to reload for the chosen unit.
		System.out.println(mData.get(position));
		//点击选中单位并刷新
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((DiaoDuActivity)context).dwid = mData.get(position).get("dwid").toString();
				((DiaoDuActivity)context).handler.obtainMessage(DiaoDuActivity.RESETDIAODU).sendToTarget();
			}
		});
		return convertView;
	}
	
	 /**
	  * Returns 未知 for null or the text "null", otherwise the input unchanged.
	  */
	 String paduan(String data){
			if("null".equals(data)||data==null){
				return "未知";	
			}
			return data;
		}
	 
	public final class ViewHolder {
		public TextView name; 
	}

}
