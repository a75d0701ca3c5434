/*
 * Lists progress reports, one row per map, showing the JDREPORTTIME value and offering two actions
 * keyed by the report's JDID. Tapping the upload text opens the photo screen to collect images for
 * that report. Tapping elsewhere on the row opens the image viewer for the same report. Both pass
 * JDID as t_image_glid along with the same module name, reading the map at the captured position
 * when tapped.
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
import com.lannotix.zyfpapp.activity.PhotoMainActivity;
import com.lannotix.zyfpapp.activity.ZlSCImgActivity;
import com.lannotix.zyfpapp.tool.Options;

import java.util.List;
import java.util.Map;

/**
 * 项目进度表单适配器
 */
public class MsjdXmjinduQueryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Map<String, Object>> mData;
	private Context context;
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();  

	public MsjdXmjinduQueryAdapter(Context context,List<Map<String, Object>> Data) {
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
		// Inflated views get a holder with both text views; recycled ones take it back from the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_list_msjd_jdlb,
					null);
			holder.xmjindu = (TextView) convertView.findViewById(R.id.xmjindu);
			holder.tupianshangchuan=(TextView) convertView.findViewById(R.id.tupianshangchuan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Captured copy of position; both handlers read the current map at this index when tapped.
		final int i=position;
		String reportTime ="未知";
		System.out.println(mData);
		// Only null is replaced by the placeholder; an empty string is shown as empty text.
		if(mData.get(position).get("JDREPORTTIME")!=null){
			reportTime=mData.get(position).get("JDREPORTTIME").toString();
		}
		holder.xmjindu.setText(reportTime);
		
		// The upload text has its own listener, so a tap on it goes to the photo screen instead of
		// to the row's image viewer.
		holder.tupianshangchuan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("***************setOnClickListener******************");
				//上传/展示图片(项目进度数据采集)
				Intent it = new Intent(context, PhotoMainActivity.class);		
				// Like the row tap below, the upload tap does nothing when the row has no JDID.
				if(mData.get(i).get("JDID")!=null) {
					it.putExtra("t_image_glid", mData.get(i).get("JDID").toString());
					it.putExtra("t_imagemk_name", "项目进度数据采集");
					context.startActivity(it);
				}
				System.out.println("***************setOnClickListener******************");
			}
		});
		// Listeners are replaced on each bind, so a recycled row acts on its current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("***************setOnClickListener******************");
				//查看图片
				Intent it = new Intent(context, ZlSCImgActivity.class);
				
				if(mData.get(i).get("JDID")!=null) {
					it.putExtra("t_image_glid", mData.get(i).get("JDID").toString());
					it.putExtra("t_imagemk_name", "项目进度数据采集");
					context.startActivity(it);
				}
				System.out.println("***************setOnClickListener******************");
			}
		});
		System.out.println("***************convertView******************"+convertView.getHeight());
		return convertView;
	}

	/**
	 * Maps null or the literal text "null" to the placeholder and returns anything else unchanged.
	 */
	String paduan(String data) {
		if ("null".equals(data) || data == null) {
			return "未知";
		} else {
			return data;
		}
	}

	public final class ViewHolder {
		public TextView xmjindu; 
		public TextView tupianshangchuan;
	}
}
