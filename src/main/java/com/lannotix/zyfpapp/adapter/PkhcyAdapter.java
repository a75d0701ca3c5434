/*
 * Shows one row per member map in adapter_list_pkhcy with a head image, name, age, sex and
 * relation. The image is loaded through the shared Universal Image Loader singleton. The image
 * link reads as upload or modify depending on whether the map has "t_pkhcy_headimg". Tapping it
 * opens PkhcyHeadImgUpdateActivity with the image, member id and "t_pkhcy_pkhid" extras that are
 * present and non-empty. The row view itself takes taps but does nothing with them.
 */
package com.lannotix.zyfpapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.activity.PkhcyHeadImgUpdateActivity;
import com.lannotix.zyfpapp.tool.Options;

import java.util.List;
import java.util.Map;

public class PkhcyAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater mInflater;
	private List<Map<String, Object>> mData;
	private Context context;
	DisplayImageOptions options;

	public PkhcyAdapter(Context context, List<Map<String, Object>> Data) {
		System.out.println("*******************PkhcyAdapter**********************");
		this.mInflater = LayoutInflater.from(context);
		this.mData = Data;
		this.context = context;
		// The loader is a process-wide singleton, so only the first adapter configures it. Later
		// adapters reuse that configuration.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		options = Options.getListOptions();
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.adapter_list_pkhcy, null);
			holder.Jimage = (ImageView) convertView
					.findViewById(R.id.Jimage);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.updateheadimg = (TextView) convertView.findViewById(R.id.updateheadimg);
			holder.age = (TextView) convertView.findViewById(R.id.age);// 年龄
			holder.sex = (TextView) convertView.findViewById(R.id.sex);// 性别
			holder.hzgx = (TextView) convertView.findViewById(R.id.hzgx);// 户主关系
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String JimageString = null;
		String nameString="--";
		String hzgxString="--";
		String sexString = "--";//性别
		String ageString = "--";//年龄
		// The link text is reset on every bind. Otherwise a recycled row that showed an image
		// would keep the modify label for a member without one.
		holder.updateheadimg.setText("(上传头像)");
		if (mData.get(position).get("t_pkhcy_headimg") != null ) {
			JimageString = mData.get(position).get("t_pkhcy_headimg").toString();
			holder.updateheadimg.setText("(修改头像)");
		}
		if (mData.get(position).get("t_pkhcy_age") != null ) {
			ageString = mData.get(position).get("t_pkhcy_age").toString();
		}
		if (mData.get(position).get("t_pkhcy_name") != null ) {
			nameString = mData.get(position).get("t_pkhcy_name").toString();
		}
		if (mData.get(position).get("t_pkhcy_hzgx") != null ) {
			hzgxString = mData.get(position).get("t_pkhcy_hzgx").toString();
		}
		if (mData.get(position).get("t_pkhcy_sex") != null ) {
			sexString = mData.get(position).get("t_pkhcy_sex").toString();
		}
		// Only "2" or "女" map to 女. Everything else maps to 男, including "1", any other code and
		// the "--" default for a missing value.
		if(sexString.equals("2")||sexString.equals("女")){
			sexString = "女";
		}else{
			sexString = "男";
		}
		holder.age.setText(ageString);
		holder.name.setText(nameString);
		holder.hzgx.setText(hzgxString);
		holder.sex.setText(sexString);
		// Both branches set the ImageView. A row with no image URL shows the erro drawable instead
		// of the previous member's picture. displayImage loads asynchronously, so the catch
		// handles only errors thrown while the load is being started.
		if(JimageString!=null){
			holder.Jimage.setVisibility(View.VISIBLE);
			try{
				imageLoader.displayImage(JimageString, holder.Jimage, options);
			}catch(Exception e){
				e.printStackTrace();
				holder.Jimage.setImageResource(R.drawable.erro);
			}
		}else{
			holder.Jimage.setImageResource(R.drawable.erro);
		}
		//更新图像
		holder.updateheadimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context,PkhcyHeadImgUpdateActivity.class);
				// The empty-string checks compare the raw map value. A missing or empty value adds
				// no extra, so the target activity sees no key at all.
				if(mData.get(position).get("t_pkhcy_headimg")!=null&&!"".equals(mData.get(position).get("t_pkhcy_headimg"))){
					it.putExtra("t_pkhcy_headimg", mData.get(position).get("t_pkhcy_headimg").toString());
				}
				if(mData.get(position).get("t_pkhcy_id")!=null&&!"".equals(mData.get(position).get("t_pkhcy_id"))){
					it.putExtra("t_pkhcy_id", mData.get(position).get("t_pkhcy_id").toString());
				}
				if(mData.get(position).get("t_pkhcy_pkhid")!=null&&!"".equals(mData.get(position).get("t_pkhcy_pkhid"))){
					it.putExtra("t_pkhcy_pkhid", mData.get(position).get("t_pkhcy_pkhid").toString());
				}
				context.startActivity(it);
			}
		});
		// Setting a listener makes the row view clickable. Taps on it then go to this empty
		// handler rather than to any item click listener on the list.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}
	String paduan(String data){
		if("null".equals(data)||data==null)
			return "未知";
		return data;
	}
	/**
	 * Caches the row's views in the view tag so recycled rows skip the findViewById lookups.
	 */
	public final class ViewHolder {
		public ImageView Jimage;//头像
		public TextView name;//姓名
		public TextView updateheadimg;//上传头像
		public TextView hzgx;//户主关系
		public TextView sex;//性别
		public TextView age;
	}
}
