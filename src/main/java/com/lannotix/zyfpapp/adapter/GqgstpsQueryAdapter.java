/*
 * Binds a list of row maps to rows of adapter_list_gqgstps_wzlb, showing each map's "title", "sj"
 * and "djl" values, and opens GqgstpsHtXQActivity with that row's "htid", title and "djl" when the
 * row is tapped. The adapter keeps the list object it was given, so the caller's changes appear
 * after the list view redraws. getView recycles row views through a ViewHolder kept in each row's
 * tag, and it rebinds both the text and the click listener on every call. Rows are looked up by
 * position only, because getItem and getItemId return no row data.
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
import com.lannotix.zyfpapp.activity.GqgstpsHtXQActivity;
import com.lannotix.zyfpapp.tool.Options;

import java.util.List;
import java.util.Map;

public class GqgstpsQueryAdapter extends BaseAdapter {
	/**
	 * Kept so the click listener can build the Intent and start the detail activity.
	 */
	private Context context;
  
    private LayoutInflater mInflater;
    private List<Map<String, Object>> mData;
    
    
    // 获取图片加载实例  
    protected ImageLoader imageLoader = ImageLoader.getInstance();  
    DisplayImageOptions options;  

    public GqgstpsQueryAdapter(Context context, List<Map<String, Object>> data) {
    	System.out.println("*******************FpyPtAdapter**********************");
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context=context;
        // Configures the shared ImageLoader singleton with default settings, and the list display
        // options are loaded next to it.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));  
        options = Options.getListOptions();
    }

    /**
     * 组件集合，对应列表项布局中的控件
     */
    public final class ViewHolder {
        public TextView htname;
        public TextView fbsj;
        public TextView djl;
    }

    /**
     * 获得行数
     */
    @Override
    public int getCount() {
    	
        // The row count follows the size of the backing list, so an empty list shows no rows.
        return mData.size();
    }

    /**
     * 获得某一行的数据
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * 获得某一行的id
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 获得某一行的View
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A null convertView means there is no recycled row to reuse, so a row is inflated and its
        // three TextViews are looked up once and stored in the tag. Later binds read them back
        // from the tag instead of calling findViewById again.
        if (convertView == null) {
        	holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_list_gqgstps_wzlb, null);
            holder.htname = (TextView) convertView.findViewById(R.id.htname);
            holder.fbsj = (TextView) convertView.findViewById(R.id.fbsj);
            holder.djl = (TextView) convertView.findViewById(R.id.djl);
            
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
         // Copied into a final local so the click listener can capture this row's position.
         final int index=position;         
        String htname="未知";
        String fbsj="（未知）";
        String djl="（未知）";
        // Each field falls back to a placeholder when its key is missing or mapped to null.
        if(mData.get(position).get("title")!=null) {
        	htname= mData.get(position).get("title").toString();
        	}

        if(mData.get(position).get("sj")!=null) {
        	fbsj= mData.get(position).get("sj").toString();
        	}
        if(mData.get(position).get("djl")!=null) {
        	// The count is wrapped in parentheses, so a value of 42 shows as "(42)". The fallback
        	// text already has its own parentheses.
        	djl="("+mData.get(position).get("djl").toString()+")";
        	}
        holder.htname.setText(htname);
        holder.fbsj.setText(fbsj);
        holder.djl.setText(djl);
        // A new listener is set on every bind because a recycled view may earlier have been bound
        // to a different position.
        convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				System.out.println("***************setOnClickListener******************");				
			  	Intent it = new Intent(context,GqgstpsHtXQActivity.class);
			  	// "htid" is read without a null check, so every tappable row must carry that key.
			  	// Title and djl are added only when present.
			  	it.putExtra("htid", mData.get(index).get("htid").toString());
			  	if(mData.get(index).get("title")!=null) {
			  		it.putExtra("title", mData.get(index).get("title").toString());
			  	}
			  	if(mData.get(index).get("djl")!=null) {
			  		it.putExtra("djl", mData.get(index).get("djl").toString());
			  	}
			  	context.startActivity(it);
			  	System.out.println("***************setOnClickListener******************");
			}
		});
        System.out.println("***************convertView******************");
        return convertView;
    }
    /**
     * Returns the placeholder when given null or the literal text "null", and otherwise returns
     * the input unchanged.
     */
    String paduan(String data){
    	if("null".equals(data)||data==null){
    		data="未知";
    	}
    	return data;
    }
}
