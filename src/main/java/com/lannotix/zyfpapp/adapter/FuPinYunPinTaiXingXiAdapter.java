/*
 * Shows a list of article rows, each a Map keyed by T_YPT_LM_WZ_* columns, in the layout
 * adapter_list_ypt_xx. The list view asks getCount for the size of mData and getView for each row.
 * getView reuses a row's ViewHolder, fills its text views from the map with defaults for missing
 * keys, and hands the image value to the shared ImageLoader. Tapping a row opens
 * FuPinYunXingXiXQActivity with that row's T_YPT_LM_WZ_ID. The constructor prepares the
 * ImageLoader and the display options before any row is drawn.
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
import com.lannotix.zyfpapp.activity.FuPinYunXingXiXQActivity;
import com.lannotix.zyfpapp.tool.Options;
import com.lannotix.zyfpapp.util.HttpUrl;

import java.util.List;
import java.util.Map;

public class FuPinYunPinTaiXingXiAdapter extends BaseAdapter {
	
    private LayoutInflater mInflater;
    private Context context;
    /**
     * The caller's list object itself is kept, not a copy. getCount and getView read it on each
     * call, so its size and entries at draw time decide what is shown.
     */
    private List< Map<String, Object> > mData;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions	 options;
    
    public FuPinYunPinTaiXingXiAdapter(Context context,List< Map<String, Object> > Data){
    	System.out.println("*******************FuPinYunPinTaiXingXiAdapter**********************");
        this.mInflater = LayoutInflater.from(context);
        this.mData=Data;
        this.context=context;
        
        // ImageLoader is a process-wide singleton, and this check keeps a second adapter from
        // configuring it again.
        if(!imageLoader.isInited()){
  	 	  imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }
        options = Options.getListOptions();
    }

    public int getCount() {
        return this.mData.size();
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(final int index, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no recycled row, so the layout is inflated once and
        // its views are cached in a ViewHolder stored as the tag. Recycled rows get the holder
        // back from the tag instead of repeating findViewById.
        if (convertView == null) {
            holder=new ViewHolder();  
            //获取布局文件的视图  
            convertView = this.mInflater.inflate(R.layout.adapter_list_ypt_xx, null);  
            //获取布局中的控件
            holder.Jimage=(ImageView)convertView.findViewById(R.id.Jimage);
            holder.title=(TextView)convertView.findViewById(R.id.title);
            holder.zhaiyao=(TextView)convertView.findViewById(R.id.zhaiyao);
            holder.pinglun=(TextView)convertView.findViewById(R.id.pinglun);
            holder.fbsj=(TextView)convertView.findViewById(R.id.fbsj);
            holder.yuedus=(TextView)convertView.findViewById(R.id.yuedus);
            //为view设置标签  
            convertView.setTag(holder);  
        }else {   
            //取出holder  
        	holder = (ViewHolder)convertView.getTag();  
        }  
        // Each text starts from the default used when its key is missing or null: empty text, or
        // "0" for the comment count. JimageString stays null so the image branch below can tell
        // that there is no image.
        String JimageString = null,titleString="",zhaiyaoString="",yuedusString="",fbsjString="",pinglunString="0";
        if (mData.get(index).get("T_YPT_LM_WZ_ZYTP")!=null){
        	JimageString=mData.get(index).get("T_YPT_LM_WZ_ZYTP").toString();
        }
        if (mData.get(index).get("T_YPT_LM_WZ_TITLE")!=null){
        	titleString=mData.get(index).get("T_YPT_LM_WZ_TITLE").toString();
        }
        if (mData.get(index).get("T_YPT_LM_WZ_ZY")!=null){
        	zhaiyaoString=mData.get(index).get("T_YPT_LM_WZ_ZY").toString();
        }
        if (mData.get(index).get("T_YPT_LM_WZ_DJL")!=null){
        	yuedusString=mData.get(index).get("T_YPT_LM_WZ_DJL").toString();
        }
        if (mData.get(index).get("T_YPT_LM_WZ_FBSJ")!=null){
        	fbsjString=mData.get(index).get("T_YPT_LM_WZ_FBSJ").toString();
        }
        if (mData.get(index).get("T_YPT_LM_WZ_ZY")!=null){
        	zhaiyaoString=mData.get(index).get("T_YPT_LM_WZ_ZY").toString();
        }
        if (mData.get(index).get("T_YPT_LM_WZ_COUNT")!=null){
        	pinglunString=mData.get(index).get("T_YPT_LM_WZ_COUNT").toString();
        }
        // Every text view is set on each call, because a recycled row still shows the previous
        // row's values.
        holder.pinglun.setText(pinglunString);
        holder.title.setText(titleString);
        holder.zhaiyao.setText(zhaiyaoString);
        holder.yuedus.setText(yuedusString);
        holder.fbsj.setText(fbsjString);
        System.out.println("****************FuPinYunPinTaiXingXiAdapter——getView***************");
        // With an image value the view is made visible and ImageLoader loads that value into it
        // using options. Without one, the launcher drawable is shown.
        if(JimageString!=null){
        	holder.Jimage.setVisibility(View.VISIBLE);
        	System.out.println("HttpUrl.httpurl+JimageString:"+HttpUrl.httpurl+JimageString);
    		imageLoader.displayImage(JimageString, holder.Jimage, options);
        }else{
        	holder.Jimage.setImageResource(R.drawable.ic_launcher);
        }
		// A new listener is set on every bind, so the captured index matches the row shown now.
		// The click reads T_YPT_LM_WZ_ID from mData again, and that value must be non-null at that
		// moment or toString throws.
		convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it=new Intent(context,FuPinYunXingXiXQActivity.class);
					it.putExtra("T_YPT_LM_WZ_ID", mData.get(index).get("T_YPT_LM_WZ_ID").toString());
					context.startActivity(it);
					System.out.println("****************onClick***************");
					System.out.println("T_YPT_LM_WZ_ID:"+mData.get(index).get("T_YPT_LM_WZ_ID").toString());

				}
			});
       
        return convertView;
    }

    String paduan(String d){
    	if("null".equals(d)||d==null){
    		return "未知";
    	}
    	return d;
    }

	 public final class ViewHolder{
		 	public TextView title,zhaiyao,fbsj,pinglun,yuedus;  
			public ImageView Jimage; 
	    }
}
