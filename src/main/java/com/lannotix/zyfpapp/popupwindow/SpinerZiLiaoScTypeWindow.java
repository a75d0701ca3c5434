/*
 * Shows a popup list of maps drawn by ZiliaotypeAdapter, with item clicks going to a
 * caller-supplied listener. The constructor binds the caller's list. changelist replaces it by
 * building a new adapter over another list, after which the window shows that list and click
 * positions refer to it.
 */
package com.lannotix.zyfpapp.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.adapter.ZiliaotypeAdapter;

import java.util.List;
import java.util.Map;

public class SpinerZiLiaoScTypeWindow<T> extends PopupWindow {


	private Context context;

	private LayoutInflater inflater;
	private ListView mListView;
	
	private ZiliaotypeAdapter mAdapter;

	private List<Map<String, Object>> list;

	public SpinerZiLiaoScTypeWindow(Context context, List<Map<String, Object>> list,
			AdapterView.OnItemClickListener clickListener) {

		super(context);

		inflater = LayoutInflater.from(context);
		// Kept by reference, so the adapter shows the caller's list object itself.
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
		mAdapter = new ZiliaotypeAdapter(context, list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(clickListener);
	}
	
	/**
	 * 筛选以后改变展开的列表的内容
	 * @param lisst
	 */
	public void changelist(List<Map<String, Object>> lisst) {
		// From here on the field and the new adapter use lisst. A listener that still indexes the
		// old list would read the wrong rows.
		list=lisst;
		mAdapter = new ZiliaotypeAdapter(context, list);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		// Logs the row count of the ListView after the new adapter is set.
		System.out.println(mListView.getCount());

	}

}
