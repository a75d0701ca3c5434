/*
 * Builds one inflated row per map in the data list and appends it straight to the given
 * LinearLayout, instead of handing rows to a list view on demand. The constructor sets up the
 * shared image loader and display options, then calls getView once, so all rows for the list as it
 * stands exist as soon as the object is made. Each row shows text read from fixed map keys, with a
 * placeholder when a key is missing or empty. It also shows a strip of images whose paths come
 * from the comma-separated JDFIGURE value.
 */
package com.lannotix.zyfpapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.myview.MyImageView;
import com.lannotix.zyfpapp.tool.Options;
import com.lannotix.zyfpapp.util.HttpUrl;

import java.util.List;
import java.util.Map;

/**
 * 适配器
 */
public class MsjdXmJdbgQueryAdapter  {
	private LayoutInflater mInflater;
	private List<Map<String, Object>> mData;
	private Context context;
	/**
	 * Parent layout that receives each inflated row; rows are only ever appended to it, never
	 * cleared here.
	 */
	private LinearLayout xmjdbg;
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();  

	public MsjdXmJdbgQueryAdapter(Context context,List<Map<String, Object>> Data,LinearLayout xmjdbg) {
		System.out.println("*******************FpyPtAdapter**********************");
		this.mInflater = LayoutInflater.from(context);
		this.mData = Data;
		this.context = context;
		this.xmjdbg = xmjdbg;
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);  
        imageLoader.init(config);  
		//图片展示参数
		options = Options.getListOptions();
		// Rows are built once, here, from mData as it is now; later changes to the list show only
		// if getView is called again, which appends another full set.
		getView();
	}

	//为每一条数据生成条目视图并添加到xmjdbg中
	public void getView() {
			for(int position=0;position<mData.size();position++) {
			// Placeholders are reset for each row, so a missing key never shows the previous row's
			// value.
			String XMPROGRESS = "未知";
			String JDREPORTTIME = "（未知）";
			String T_USER_NAME = "（未知）";
			String T_DW_NAME ="未知" ;
			String REPORTPK = "未知";
			String JDFIGURE ="未知";
				ViewHolder holder = null;
				// convertView starts null on every pass, so each row gets a freshly inflated
				// layout and its own holder.
				View convertView = null; 
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.adapter_list_msjd_xmjdbg,null);
					holder.jdbg_XMPROGRESS = (TextView) convertView.findViewById(R.id.jdbg_XMPROGRESS);
					holder.jdbg_JDREPORTTIME = (TextView) convertView.findViewById(R.id.jdbg_JDREPORTTIME);
					holder.jdbg_T_USER_NAME = (TextView) convertView.findViewById(R.id.jdbg_T_USER_NAME);
					holder.jdbg_T_DW_NAME = (TextView) convertView.findViewById(R.id.jdbg_T_DW_NAME);
					holder.jdbg_REPORTPK = (TextView) convertView.findViewById(R.id.jdbg_REPORTPK);
					holder.jdbg_JDFIGURE = (LinearLayout) convertView.findViewById(R.id.jdbg_JDFIGURE);
					convertView.setTag(holder);
				}
				// A key's value is used only when it is neither null nor the empty string; any
				// other object is shown through toString.
				if(mData.get(position).get("XMPROGRESS")!=null&&!"".equals(mData.get(position).get("XMPROGRESS"))) {
					XMPROGRESS = mData.get(position).get("XMPROGRESS").toString();
				}
				if(mData.get(position).get("JDREPORTTIME")!=null&&!"".equals(mData.get(position).get("JDREPORTTIME"))) {
					JDREPORTTIME = mData.get(position).get("JDREPORTTIME").toString();
				}
				if(mData.get(position).get("T_USER_NAME")!=null&&!"".equals(mData.get(position).get("T_USER_NAME"))) {
					T_USER_NAME = mData.get(position).get("T_USER_NAME").toString();
				}
				if(mData.get(position).get("REPORTPK")!=null&&!"".equals(mData.get(position).get("REPORTPK"))) {
					REPORTPK = mData.get(position).get("REPORTPK").toString();
				}
				if(mData.get(position).get("JDFIGURE")!=null&&!"".equals(mData.get(position).get("JDFIGURE"))) {
					JDFIGURE = mData.get(position).get("JDFIGURE").toString();
				}
				if(mData.get(position).get("T_DW_NAME")!=null&&!"".equals(mData.get(position).get("T_DW_NAME"))) {
					T_DW_NAME = mData.get(position).get("T_DW_NAME").toString();
				}
				holder.jdbg_XMPROGRESS.setText(XMPROGRESS);
				holder.jdbg_JDREPORTTIME.setText(JDREPORTTIME);
				holder.jdbg_T_USER_NAME.setText(T_USER_NAME);
				holder.jdbg_T_DW_NAME.setText(T_DW_NAME);
				holder.jdbg_REPORTPK .setText(REPORTPK);
				// Each comma-separated piece becomes one image: for "a.jpg,,b.jpg" the pieces are
				// a.jpg, an empty string and b.jpg, so the middle slot gets the launcher icon.
				// Trailing empty pieces are dropped by split.
				String [] figures=JDFIGURE.split(",");
				for(int i=0;i<figures.length;i++) {
					MyImageView Jimage = new MyImageView(context); 
					// A padded, empty TextView is added before each image as a spacer.
					TextView t=new TextView(context);
					t.setPadding(3,3,3,3);
					if(figures[i]!=null&&!"".equals(figures[i])) {
						Jimage.setVisibility(View.VISIBLE);
						// The loader fetches the picture from the server at the joined URL.
						imageLoader.displayImage(HttpUrl.httpurl+figures[i], Jimage, options); 
					}else {
						Jimage.setImageResource(R.drawable.ic_launcher); 
					}
					holder.jdbg_JDFIGURE.addView(t);
					holder.jdbg_JDFIGURE.addView(Jimage);
				}
				xmjdbg.addView(convertView);
			} 
	}

	public final class ViewHolder { 
		public String html="";
		public TextView jdbg_XMPROGRESS; 
		public TextView jdbg_JDREPORTTIME; 
		public TextView jdbg_T_USER_NAME; 
		public TextView jdbg_T_DW_NAME;  
		public TextView jdbg_REPORTPK;
		public LinearLayout jdbg_JDFIGURE;
	}
}
