/*
 * Shows one row per map in adapter_list_pkhydbq with a name, address, longitude, latitude, a
 * location text joined from three levels, and a photo label with its count. Each row has three tap
 * targets. The coordinate text opens a confirm dialog that posts the app's current coordinates for
 * the row id. The photo text opens PhotoMainActivity. The whole row opens ZlSCImgActivity. All
 * three act only when the row's map has an "id". After the server answers with code "200", the
 * adapter casts its context to YiDiBanQianQueryMyActivity and posts SET_NEWSLIST to its handler,
 * so the adapter must be built with that activity as context.
 */
package com.lannotix.zyfpapp.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.activity.PhotoMainActivity;
import com.lannotix.zyfpapp.activity.YiDiBanQianQueryMyActivity;
import com.lannotix.zyfpapp.activity.ZlSCImgActivity;
import com.lannotix.zyfpapp.tool.Options;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.List;
import java.util.Map;

public class PkhYdbqlbAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater mInflater;
	private List<Map<String, Object>> mData;
	private Context context;
	private Dialog dialog;
	DisplayImageOptions options;

	/**
	 * The list is kept by reference, not copied, so getCount and getView always see the caller's
	 * current contents.
	 */
	public PkhYdbqlbAdapter(Context context, List<Map<String, Object>> Data) {
		System.out.println("*******************FpyPtAdapter**********************");
		this.mInflater = LayoutInflater.from(context);
		this.mData = Data;
		this.context = context;
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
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
		// The click listeners are set again on every bind, so a recycled row always acts on its
		// current item.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_list_pkhydbq, null);
			holder.t_pkhcy_name = (TextView) convertView.findViewById(R.id.t_pkhcy_name);
			holder.zbgx = (TextView) convertView.findViewById(R.id.zbgx);
			holder.t_pkh_address = (TextView) convertView.findViewById(R.id.t_pkh_address);
			holder.t_pkh_jd = (TextView) convertView.findViewById(R.id.t_pkh_jd);// 经度
			holder.t_pkh_wd = (TextView) convertView.findViewById(R.id.t_pkh_wd);// 纬度
			holder.tpzlsc = (TextView) convertView.findViewById(R.id.tpzlsc);// 图片资料
			holder.t_pkh_szd = (TextView) convertView.findViewById(R.id.t_pkh_szd);// 所在地
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A text field whose key is missing or null shows "--". The three location parts start
		// empty, so a missing part adds nothing to the joined location.
		String t_pkhcy_name="--";//姓名
		String t_pkh_address="--";//地址
		String t_pkh_jd = "--";//经度
		String t_pkh_wd = "--";//纬度
		String axian = "";//县
		String axiangzhen = "";//乡镇
		String acun = "";//村
		String t_pkh_szd = "";//所在地
		String tpzlsc="图片资料";//图片资料数量
		if (mData.get(position).get("name") != null) {
			t_pkhcy_name = mData.get(position).get("name").toString();
		}
		if (mData.get(position).get("azdname") != null) {
			t_pkh_address = mData.get(position).get("azdname").toString();
		}
		if (mData.get(position).get("jd") != null) {
			t_pkh_jd = mData.get(position).get("jd").toString();
		}
		if (mData.get(position).get("wd") != null) {
			t_pkh_wd = mData.get(position).get("wd").toString();
		}
		if (mData.get(position).get("axian") != null) {
			axian = mData.get(position).get("axian").toString();
		}
		if (mData.get(position).get("axiangzhen") != null) {
			axiangzhen = mData.get(position).get("axiangzhen").toString();
		}
		if (mData.get(position).get("acun") != null) {
			acun = mData.get(position).get("acun").toString();
		}
		// A level is appended only when it differs from the level above it, so repeated names are
		// dropped. Example: axian "A", axiangzhen "A", acun "B" gives "AB". "A", "B", "C" gives
		// "ABC". "A", "B", "B" gives "AB". The village is compared only with the township, so "A",
		// "B", "A" gives "ABA".
		t_pkh_szd = axian;
		if(!axiangzhen.equals(axian)){
			t_pkh_szd +=axiangzhen;
		}
		if(!acun.equals(axiangzhen)){
			t_pkh_szd +=acun;
		}
		holder.t_pkhcy_name.setText(t_pkhcy_name);
		holder.t_pkh_address.setText(t_pkh_address);
		holder.t_pkh_jd.setText(t_pkh_jd);
		holder.t_pkh_wd.setText(t_pkh_wd);
		holder.t_pkh_szd.setText(t_pkh_szd);
		// With tp_num 3 the label becomes the base text followed by "(3)". With no tp_num it stays
		// the bare base text.
		if (mData.get(position).get("tp_num") != null) {
			tpzlsc += "(" + mData.get(position).get("tp_num").toString() + ")";
		}
		holder.tpzlsc.setText(tpzlsc);

		holder.zbgx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("id:"+mData.get(position).get("id"));
				// A row without an id opens no dialog, so no update request can be sent for it.
				if(mData.get(position).get("id")!=null){
					dialong(mData.get(position).get("id").toString());
				}
			}
		});
		//图片资料扫描
		holder.tpzlsc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it =new Intent(context,PhotoMainActivity.class);
				// The photo screen is started only when the row has an id. The name extra is
				// optional, and the module name extra is always the same fixed text.
				if(mData.get(position).get("id")!=null){
					if(mData.get(position).get("name")!=null){
						it.putExtra("duixiang", mData.get(position).get("name").toString());
					}
					if(mData.get(position).get("id")!=null){
						it.putExtra("t_image_glid", mData.get(position).get("id").toString());
					}
					it.putExtra("t_imagemk_name", "易地搬迁数据采集");
					context.startActivity(it);
				}
			}
		});
		//查看图片资料扫描
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row tap passes the same id and module name as the photo-text tap but starts
				// the image-viewing activity. It also does nothing when the id is missing.
				Intent it =new Intent(context,ZlSCImgActivity.class);
				if(mData.get(position).get("id")!=null){
					it.putExtra("t_image_glid", mData.get(position).get("id").toString());
					it.putExtra("t_imagemk_name", "易地搬迁数据采集");
					context.startActivity(it);
				}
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
	 * Holds the row's views so that a recycled row, found through the view tag, skips the
	 * findViewById lookups.
	 */
	public final class ViewHolder {
		public TextView t_pkhcy_name;//姓名
		public TextView t_pkh_address;//住房地址
		public TextView t_pkh_jd;
		public TextView t_pkh_wd;
		public TextView t_pkh_szd;//所在地
		public TextView zbgx;//更新坐标
		public TextView tpzlsc;
	}
	/**
	 * Sends the row id, the current user id, the static App coordinates as jdvar and wdvar, and
	 * several fixed name strings. It runs only after the user confirms in dialong.
	 */
	public void updatejdwd(String id) {
		System.out.println("*****************updatejdwd***************");
		RequestParams param = new RequestParams();
		param.put("id", id);
		param.put("jd", "jd");
		param.put("wd", "wd");
		param.put("idname", "id");
		param.put("name", "t_ydbq_bqnh");
		// The coordinates are read from App when the confirm button is pressed, not when the
		// dialog opened.
		param.put("jdvar", App.lontitude + "");
		param.put("wdvar", App.latitude + "");
		param.put("usid", App.userid);

		RequstClient.post(HttpUrl.httpurl + "t_ydbq/editSave_t_hqzb.do", param, new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
			@Override
			public void onSuccess(String data) {

				super.onSuccess(data);
				// The reply is parsed as JSON. Code "200" shows msg and asks the activity to
				// reload its list. Code "199" shows msg only. Any other code does nothing visible.
				JSONObject json = JSON.parseObject(data);
				Log.d("", data);
				if ("200".equals(json.get("code").toString())) {
					Toast.makeText(context, json.get("msg").toString(), Toast.LENGTH_SHORT).show();
					((YiDiBanQianQueryMyActivity) context).handler.obtainMessage(YiDiBanQianQueryMyActivity.SET_NEWSLIST).sendToTarget();

				} else if ("199".equals(json.get("code").toString())) {
					Toast.makeText(context, json.get("msg").toString(), Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				// On failure the user sees the message passed to the callback, and the list is not
				// reloaded.
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		}));
	}
	/**
	 * Builds a confirm dialog from dialog_xuanzhetishi. The id is final because both button
	 * listeners capture it.
	 */
	public void dialong(final String id){
		// 使用AlertDialog.Builder构建自定义Dialog
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();    
        // show() comes before setContentView because the dialog builds its own content the first
        // time it is shown. That content would replace a layout set earlier.
        alertDialog.show();    
        Window window = alertDialog.getWindow();    
        //自定义窗口,注意顺序    
        window.setContentView(R.layout.dialog_xuanzhetishi);  
        // Despite its name, this is the cancel button. It only hides the dialog and sends nothing.
        Button tv_title = (Button)window.findViewById(R.id.negativeButton);  
        Button queding = (Button)window.findViewById(R.id.queding);  
        TextView contenttxt = (TextView)window.findViewById(R.id.contenttxt);  
        contenttxt.setText("确定更新贫困户搬迁前家庭地址坐标？");
        tv_title.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
                alertDialog.hide();
            }  
        });  
          
        queding.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
                // The request is asynchronous. The dialog hides at once, and the result arrives
                // later through the callbacks in updatejdwd.
                updatejdwd(id);
                alertDialog.hide();
            } 
        });  
	}
	/**
	 * Posts the given ID to a separate delete endpoint and reuses the same response handling,
	 * except that a "200" reply reloads the list without a toast.
	 */
	public void deletedianzhan(String ID){
		RequestParams param = new RequestParams();
		param.put("ID", ID);
		
		RequstClient.post(HttpUrl.httpurl+"app_wzpl/deletegzdzbyid.do", param, new LoadCacheResponseLoginouthandler(context,new LoadDatahandler() {
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				JSONObject json = JSON.parseObject(data);
				Log.d("", data);
				if("200".equals(json.get("code").toString())){
					((YiDiBanQianQueryMyActivity) context).handler.obtainMessage(YiDiBanQianQueryMyActivity.SET_NEWSLIST).sendToTarget();
				}else if("199".equals(json.get("code").toString())){
					Toast.makeText(context, json.get("msg").toString(), Toast.LENGTH_SHORT).show();
				}
				 
			}
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);  
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		}) );
	}
}
