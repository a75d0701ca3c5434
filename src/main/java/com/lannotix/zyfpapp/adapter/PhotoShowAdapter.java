/*
 * Backs a list or grid of images given as URI strings, loading each one through the shared image
 * loader. A single listener attached to every load drives a progress dialog. Its start and finish
 * counters and the status field form the shared state: the first started load shows the dialog and
 * moves status to loading. The callback that brings the finish count level with the start count
 * dismisses the dialog. The constructor configures the loader only when it is not already set up,
 * and records the screen size.
 */
package com.lannotix.zyfpapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.util.CustomProgress;

import java.util.List;

/**
 * Shows one image per string in list. A single loading dialog stays up until every load that has
 * started has finished.
 */
public class PhotoShowAdapter extends BaseAdapter {
	/**
	 * One dialog shared by all loads; a new one is shown only when none exists or the old one is
	 * no longer showing.
	 */
	private   CustomProgress mCustomProgress;
	private LayoutInflater mInflater;
	private List<String> list;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance(); 
	private ImageLoadingListener listener;
	/**
	 * This field counts loads that have ended in any way (complete, failed or cancelled).
	 */
	private int finishCount = 0;
	/**
	 * Counts loads that have started. Only shown rows start a load, so the dialog waits for these.
	 */
	private int startCount = 0;
	private DisplayImageOptions options ;
	/**
	 * States of the dialog cycle: start until the first load begins, loading while the dialog is
	 * up, and finish after it is dismissed.
	 */
	private static final int getPicStart = 0;
	private static final int getPicing = 1;
	private static final int getPicFinish = 2;
	private int status = getPicStart;
	private int screenWidth = 0;
	private int screenHeigh = 0;
	//得到当前View条目的个数
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are asked for.
		return (list == null) ? 0 : list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	//得到当前条目的ID
	@Override
	public long getItemId(int position) {
		return 0;
	}
	public PhotoShowAdapter(Context context,List<String> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		
		// The loader is a process-wide singleton, so it is configured only the first time.
		if(!imageLoader.isInited()){
			ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
			imageLoader.init(config);
		}
		
		screenWidth = getScreenWidth(context);
		screenHeigh = getScreenHeight(context);
		
		listener = new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				startCount++;
				// Only a start while status is still start opens the dialog; once status is
				// finish, later loads begin without showing it again.
				if(status == getPicStart){
					if(null == mCustomProgress || !mCustomProgress.isShowing()){
						mCustomProgress = CustomProgress.show(context, "加载中...", true, null);
					}
					status = getPicing;
				}
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// With three started loads, the dialog closes on the third finished callback,
				// whether that load succeeded or not.
				finishCount++;
				if(finishCount == startCount&&null!=mCustomProgress){
					mCustomProgress.dismiss();
					status = getPicFinish;
				}
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				finishCount++;				
				if(finishCount == startCount&&null!=mCustomProgress){
					mCustomProgress.dismiss();
					status = getPicFinish;
				}
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				finishCount++;				
				if(finishCount == startCount&&null!=mCustomProgress){
					mCustomProgress.dismiss();
					status = getPicFinish;
				}
			}
		}; 
	}
	//重写getView//用于显示和管理每一个条目//int position:当前条目指定位置//View convertView：条目View视图
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The holder is stored in the tag at the end of this method for both branches, which is
		// what the getTag call relies on for recycled views.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_web_img, null);
			holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);  
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final String JimageString=list.get(position);
		
		// Null or empty strings show the error drawable and start no load, so they never touch the
		// counters.
		if(TextUtils.isEmpty(JimageString)){
			holder.imageView1.setImageResource(R.drawable.erro);
		}else{
			try{				
				imageLoader.displayImage(JimageString, holder.imageView1, options,listener,null);
			}catch(Exception e){
				e.printStackTrace();
				holder.imageView1.setImageResource(R.drawable.erro);
			}
		}
		convertView.setTag(holder);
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
		public ImageView imageView1; 
	}
	/**
	 * 获取屏幕宽度
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Context context){
		// Both size helpers read the default display through the window service each time they are
		// called.
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		Display display = manager.getDefaultDisplay();  
		return display.getWidth();
	}
	/**
	 * 获取屏幕高度
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenHeight(Context context){
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		Display display = manager.getDefaultDisplay();  
		return display.getHeight();
	}
}
