/*
 * Shows a grid of bitmaps taken from each row map's "itemImage" entry, and also sends two requests
 * for a comment list screen. dianzhan posts an article ID and a comment ID to app_wzpl/dianzan.do,
 * and deletedianzhan posts a single ID to app_wzpl/deletegzdzbyid.do. Both requests go through
 * RequstClient.post with a LoadCacheResponseLoginouthandler. On response code "200", each asks
 * FpyptQueryWzPlActivity to refresh by sending SET_NEWSLIST to that activity's handler. Code "199"
 * shows the server's "msg" in a toast, and a failure shows the failure message. For the success
 * path to work, the context must be that activity.
 */
package com.lannotix.zyfpapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.activity.FpyptQueryWzPlActivity;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageUploadAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows, to show toasts, and, after a cast, to reach the host activity's
	 * handler.
	 */
	private Context context;
  
	

    private LayoutInflater mInflater;
    /**
     * Each map is expected to hold a Bitmap under "itemImage", because getView casts that value
     * directly.
     */
    private ArrayList<HashMap<String, Object>> mData;
    
    
    

    DisplayImageOptions options;  

    public ImageUploadAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
    	System.out.println("*******************FpyPtAdapter**********************");
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        // No ImageLoader is set up here, since bitmaps are taken straight from the data.
        this.context=context;
    }

    /**
     * 组件集合，对应列表项布局中的控件
     */
    public final class ViewHolder {
        public ImageView imageView1;
    }

    /**
     * 获得行数
     */
    @Override
    public int getCount() {
    	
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
        // A new row is inflated only when there is no view to recycle, and its ImageView is kept
        // in the tag for later binds.
        if (convertView == null) {
        	holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.gridview_item, null);
            holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only a non-null entry is cast to Bitmap and set on the image view.
        if(mData.get(position).get("itemImage")!=null) {
        	holder.imageView1.setImageBitmap((Bitmap)mData.get(position).get("itemImage"));
        	}
        return convertView;
    }
    /**
     * Returns the placeholder for null or the literal text "null", and otherwise returns the input
     * unchanged.
     */
    String paduan(String data){
    	if("null".equals(data)||data==null){
    		data="未知";
    	}
    	return data;
    }
    /**
     * Sends both IDs together with T_TYPE "1" and the logged-in user ID from App.userid. The
     * result arrives asynchronously in the handler below.
     */
    public void dianzhan(String T_YPT_LM_WZ_ID,String T_WZPL_ID) {
		RequestParams param = new RequestParams();
		param.put("T_YPT_LM_WZ_ID", T_YPT_LM_WZ_ID);
		param.put("T_WZPL_ID", T_WZPL_ID);
		param.put("T_TYPE", "1");
		param.put("T_USER_ID", App.userid);
			
		RequstClient.post(HttpUrl.httpurl + "app_wzpl/dianzan.do",
				param, new LoadCacheResponseLoginouthandler(context,
						new LoadDatahandler() {
							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								// The body is parsed as a JSON object and its "code" is compared
								// as text, so the response must carry a "code" field.
								JSONObject json = JSON.parseObject(data);
								Log.d("", data);
								// On "200" the context is cast to FpyptQueryWzPlActivity and its
								// handler receives SET_NEWSLIST. Codes other than "200" and "199"
								// produce no visible effect.
								if ("200".equals(json.get("code").toString())) {
									
									((FpyptQueryWzPlActivity) context).handler.obtainMessage(FpyptQueryWzPlActivity.SET_NEWSLIST).sendToTarget();
								} else if ("199".equals(json.get("code").toString())) {
									Toast.makeText( context,
											json.get("msg").toString(), Toast.LENGTH_SHORT)
											.show();
								}
							}

							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								// A failed request shows only the message text in a short toast.
								Toast.makeText(context, message,
										Toast.LENGTH_SHORT).show();
							}
						}));

	}
    /**
     * Posts only the given ID. Success and failure handling match dianzhan, including the same
     * refresh message on code "200".
     */
    public void deletedianzhan(String ID) {
    	RequestParams param = new RequestParams();
    	param.put("ID", ID);
  
    	
    	RequstClient.post(HttpUrl.httpurl + "app_wzpl/deletegzdzbyid.do",
				param, new LoadCacheResponseLoginouthandler(context,
						new LoadDatahandler() {
							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								JSONObject json = JSON.parseObject(data);
								Log.d("", data);
								// The same rules apply as in dianzhan: "code" must be present, and
								// only "200" and "199" are acted on.
								if ("200".equals(json.get("code").toString())) {
									
									((FpyptQueryWzPlActivity) context).handler.obtainMessage(FpyptQueryWzPlActivity.SET_NEWSLIST).sendToTarget();
								} else if ("199".equals(json.get("code").toString())) {
									Toast.makeText( context,
											json.get("msg").toString(), Toast.LENGTH_SHORT)
											.show();
								}
							}

							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								Toast.makeText(context, message,
										Toast.LENGTH_SHORT).show();
							}
						}));
    	
    }
}
