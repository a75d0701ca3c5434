/*
 * Displays a list of option rows in a wrap-content, transparent popup built from
 * spiner_window_layout. Rows are supplied after construction through changelist, which builds a
 * fresh OptionsAdapter for them and attaches it to the ListView.
 */
package com.lannotix.zyfpapp.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.adapter.OptionsAdapter;

import java.util.List;
import java.util.Map;

public class DiaoDuXqWindow<T> extends PopupWindow{
	private LayoutInflater inflater;

	private ListView mListView;
	private Map<String,Object> map;
	private OptionsAdapter mAdapter;
	private Context context;

	public DiaoDuXqWindow(Context context,Map<String, Object>map) {
		super(context);
		inflater = LayoutInflater.from(context);
		this.map=map;
		this.context=context;
		init();
	}
	
	private void init() {
		View view = inflater.inflate(R.layout.spiner_window_layout, null);
		setContentView(view);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0);
		setBackgroundDrawable(dw);
		mListView = (ListView) view.findViewById(R.id.listview);
		// mAdapter is still null here, so the list starts empty until changelist is called.
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Shows the rows of lisst in the list.
	 */
	public void changelist(List<Map<String,Object>>lisst) {
		// Each call replaces the adapter with a new one over lisst rather than updating the old
		// one.
		mAdapter = new OptionsAdapter(context, lisst);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		System.out.println(mListView.getCount());
	}
}
