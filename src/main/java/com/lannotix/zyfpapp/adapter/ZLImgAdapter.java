/*
 * Shows one image per row at the full screen width, loading each image from the t_image_url of its
 * map entry. Instead of recycling convertView, getView keeps the first row built for each
 * t_image_id in views and returns that same View whenever the id comes up again, so each image is
 * set up only once per adapter. Entries without t_image_id get a blank row that is inflated fresh
 * each time. getScreenWidth supplies the width used to size every image.
 */
package com.lannotix.zyfpapp.adapter;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lannotix.zyfpapp.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZLImgAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Map<String, Object>> mData;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * Maps a t_image_id string to the row built for it; nothing here removes entries, so it grows
	 * with each distinct id shown.
	 */
	private Map<String, View> views = new HashMap<String, View>();	
	public ZLImgAdapter(Context context, List<Map<String, Object>> Data) {
	
		System.out.println("*******************FpyPtAdapter**********************");
		this.mInflater = LayoutInflater.from(context);
		this.mData = Data;
		this.context = context;
		// Initialization is skipped when the shared ImageLoader singleton is already set up, so
		// any configuration made elsewhere is kept.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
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
		final ViewHolder holder;
		final View view;
		// convertView is ignored, so rows are found again by image id rather than recycled between
		// positions.
		if (mData.get(position).get("t_image_id") != null) {
			 if  (views.get(mData.get(position).get("t_image_id").toString()) == null )  {
					holder = new ViewHolder();
					view = mInflater.inflate(R.layout.zl_img_item, null);
					holder.imageView1 = (ImageView) view
							.findViewById(R.id.imageView1);
					view.setTag(holder);
					Object imageUrl = mData.get(position).get("t_image_url");
					// The URL is used exactly as stored, with no base address added.
					String JimageString = imageUrl != null ? imageUrl.toString() : null;
					int screenWidth=getScreenWidth(context);
					LayoutParams lp = holder.imageView1.getLayoutParams();
		            // The width is pinned to the screen width and the height wraps the image up to
		            // five times that width; e.g. a 1080-pixel-wide screen caps the height at
		            // 5400.
		            lp.width =screenWidth;
		            lp.height=LayoutParams.WRAP_CONTENT;
		            holder.imageView1.setLayoutParams(lp);
		            holder.imageView1.setMaxWidth(screenWidth);
		            holder.imageView1.setMaxHeight(5*screenWidth);
					if (JimageString != null) {
						holder.imageView1.setVisibility(View.VISIBLE);

						imageLoader.displayImage(JimageString, holder.imageView1,
								options);
								
					} else {
						// With no URL the row shows the erro drawable instead.
						holder.imageView1.setImageResource(R.drawable.erro);
					}
				
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					 views.put(mData.get(position).get("t_image_id").toString(), view) ;
				}  else   {
					System.out.println("**************list***********");
					view = views.get(mData.get(position).get("t_image_id").toString()) ;
		    }
		} else {
			// This row is not cached, so each call inflates a new, empty one.
			view = mInflater.inflate(R.layout.zl_img_item, null);
		}

		return view;
	}

	String paduan(String data) {
		if ("null".equals(data) || data == null) {
			data = "未知";
		}
		return data;

	}
	

	public final class ViewHolder {
		public ImageView imageView1;
	}
	
	/**
	 * 获取屏幕的宽度
	 */
	public static int getScreenWidth(Context context)
	{
		WindowManager manager = (WindowManager) context
		.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		// Gives the default display's width in pixels, taken through the WindowManager of the
		// given context.
		return display.getWidth();
	}
	
	public static int getScreenHeight(Context context) {
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		return display.getHeight();
	}

}
