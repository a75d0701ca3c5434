/*
 * Binds a list of row maps to rows of adapter_list_grzx_zw, showing each map's "dwname", "bmname"
 * and "zwname" values in three text views. Any missing value is replaced by a placeholder. The
 * rows are display-only: no click listener is set, and getItem and getItemId return no row data.
 * Row views are recycled through a ViewHolder stored in each row's tag.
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
import com.lannotix.zyfpapp.tool.Options;

import java.util.List;
import java.util.Map;

public class GrzxZwAdapter extends BaseAdapter {
	private Context context;
  
    private LayoutInflater mInflater;
    /**
     * The backing list is held as given. Its size sets the row count, and each map is read by
     * position.
     */
    private List<Map<String, Object>> mData;
    
    
    // 获取图片加载实例  
    protected ImageLoader imageLoader = ImageLoader.getInstance();  
    DisplayImageOptions options;  

    public GrzxZwAdapter(Context context, List<Map<String, Object>> data) {
    	System.out.println("*******************FpyPtAdapter**********************");
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context=context;
        // Configures the shared ImageLoader singleton with default settings before the display
        // options are loaded.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));  
        options = Options.getListOptions();
    }

    /**
     * 组件集合，对应列表项布局中的控件
     */
    public final class ViewHolder {
        public TextView dwname;
        public TextView bumen;
        public TextView zhiwu;
    }

    /**
     * 获得行数
     */
    @Override
    public int getCount() {
    	
        // An empty list gives zero rows, so getView is never called for it.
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
        // Only a freshly inflated row needs findViewById. Recycled rows get their views back from
        // the tag, which avoids repeated lookups while scrolling.
        if (convertView == null) {
        	holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_list_grzx_zw, null);
            holder.dwname = (TextView) convertView.findViewById(R.id.dwname);
            holder.bumen = (TextView) convertView.findViewById(R.id.bumen);
            holder.zhiwu = (TextView) convertView.findViewById(R.id.zhiwu);
            
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        System.out.println("dfdfdfdfdfdfdfdfdfdfdfdfdfdfdfdfdfdf"+position);
        // These defaults are shown when a key is absent or mapped to null. The bumen and zhiwu
        // views are filled from the "bmname" and "zwname" keys.
        String dwnamestr="未知";
        String bumenstr="未知";
        String zhiwustr="未知";
        if(mData.get(position).get("dwname")!=null) {
        	dwnamestr= mData.get(position).get("dwname").toString();
        	}

        if(mData.get(position).get("bmname")!=null) {
        	bumenstr= mData.get(position).get("bmname").toString();
        	}
        if(mData.get(position).get("zwname")!=null) {
        	zhiwustr= mData.get(position).get("zwname").toString();
        	}
        
        // All three fields are set on every bind, so a recycled row never keeps text from its
        // earlier position.
        holder.dwname.setText(dwnamestr);
        holder.bumen.setText(bumenstr);
        holder.zhiwu.setText(zhiwustr);
 
        return convertView;
    }

}
