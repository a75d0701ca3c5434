/*
 * Shows a popup list of maps drawn by OptionsAdapter, with item clicks going to a listener
 * supplied by the caller. The list given to the constructor is the same object the adapter shows,
 * and jdzname refills that object in place from a server query. As a result, the caller's own
 * reference to the list also sees the new rows. The window must be constructed before jdzname is
 * called, because the success callback uses the adapter built in init.
 */
package com.lannotix.zyfpapp.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.RequestParams;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.adapter.OptionsAdapter;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.JSONHelper;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.List;
import java.util.Map;

public class SpinerMsjdJdzWindow<T> extends PopupWindow {

	private Context context;

	private LayoutInflater inflater;
	private ListView mListView;
	
	private OptionsAdapter mAdapter;

	private List<Map<String, Object>> list;
	

	private EditText jdzname;
	private Button sousuo;
	private String t_dq_name;

	/**
	 * list is stored by reference, not copied, and both the adapter and jdzname work on that one
	 * object.
	 */
	public SpinerMsjdJdzWindow(Context context,
			List<Map<String, Object>> list, AdapterView.OnItemClickListener clickListener) {
		super(context);

		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		init(clickListener);
	}

	private void init(AdapterView.OnItemClickListener clickListener) {
		View view = inflater.inflate(R.layout.spiner_window_layout, null);

		setContentView(view);
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00);
		// 设置弹出窗体的背景
		setBackgroundDrawable(dw);
		mListView = (ListView) view.findViewById(R.id.listview);
		mAdapter = new OptionsAdapter(context, list);
		mListView.setAdapter(mAdapter);
		// The caller's listener receives a position in the shared list, so it can look up the
		// clicked map through its own reference.
		mListView.setOnItemClickListener(clickListener);
	}


	
	/**
	 * 按组名查询并刷新列表
	 * 
	 */
	@SuppressWarnings("unchecked")
	public  void jdzname(String groupname)
	{
		System.out.println("**************jdzname***************");
		// Posts groupname to the list endpoint under HttpUrl.httpurl, and the rows arrive later
		// through the callback, so this method returns before the list changes.
		RequestParams param = new RequestParams();
		param.put("groupname",groupname);
		RequstClient.post(HttpUrl.httpurl + "android_msjd/list_Ms_ProjectglByXmzinfozinifo.do",
				param , new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
					
					@Override
					public void onSuccess(String data) {
						JSONArray jsonArray = JSON.parseArray(data);
						Log.e("", data);
						// Clearing happens only on success, so a failed request leaves the
						// previous rows on screen.
						list.clear();
						List<Map<String, Object>> lists = (List<Map<String, Object>>) JSONHelper
								.reflect(jsonArray);
						// Rows are added to the existing list instead of replacing the field,
						// because the adapter and the caller hold this same list object.
						for (int i = 0; i < lists.size(); i++) {
							list.add(lists.get(i));

						}
						// Tells the adapter that the shared list changed, so the ListView redraws
						// with the new rows.
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						System.out.println("***********jdzname爷的************"+ error);
						// On failure the server message is shown as a short toast and the list is
						// left as it was.
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}

				}));
	}


}
